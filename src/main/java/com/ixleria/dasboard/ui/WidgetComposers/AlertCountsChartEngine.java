package com.ixleria.dasboard.ui.WidgetComposers;

import com.ixleria.cwf.model.AlertCounts;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.ui.RectangleInsets;
import org.zkoss.zkex.zul.impl.JFreeChartEngine;
import org.zkoss.zul.Chart;

/**
 * Chart engine for the alert totals widget: one borderless bar per severity with hidden axes and a
 * transparent background. Tooltips stay on, because a click reads the severity from them.
 */
public class AlertCountsChartEngine extends JFreeChartEngine {
	private AlertCounts alertCounts;

	public AlertCountsChartEngine(AlertCounts alertCounts) {
		this.alertCounts = alertCounts;
	}

	@Override
	protected boolean prepareJFreeChart(JFreeChart jfchart, Chart chart) {
		chart.setShowTooltiptext(true);

		jfchart.setBorderVisible(false);
		jfchart.getPlot().setOutlineVisible(false);

		CategoryPlot catPlot = jfchart.getCategoryPlot();
		catPlot.setRangeGridlinesVisible(false);
		catPlot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		catPlot.setBackgroundPaint(new Color(255, 255, 255, 0));

		CategoryAxis categoryAxis = catPlot.getDomainAxis();
		categoryAxis.setLowerMargin(0);
		categoryAxis.setUpperMargin(0);
		categoryAxis.setVisible(false);

		ValueAxis rangeAxis = catPlot.getRangeAxis();
		rangeAxis.setLowerMargin(0);
		rangeAxis.setUpperMargin(0);
		rangeAxis.setVisible(false);

		CategoryItemRenderer renderer = catPlot.getRenderer();
		if (renderer instanceof BarRenderer) {
			((BarRenderer) renderer).setBarPainter(new StandardBarPainter());
		}

		// Same order as the composer adds the series: non-zero counts only, critical, warning,
		// ok, info. With no alerts the only series is the composer's placeholder bar.
		int colorOrder = 0;
		if (alertCounts.getCritical() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.RED);
		}
		if (alertCounts.getWarning() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.YELLOW);
		}
		if (alertCounts.getOk() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.GREEN);
		}
		if (alertCounts.getInfo() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.BLUE);
		}
		if (colorOrder == 0) {
			renderer.setSeriesPaint(0, Color.LIGHT_GRAY);
		}

		return false;
	}
}
