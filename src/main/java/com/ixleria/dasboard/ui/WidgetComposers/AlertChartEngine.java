/*
 * Draws a compact, borderless bar chart of alert counts, with hidden axes, no margins and a
 * transparent background, so the bars fill the whole 400x28 px chart. Each severity with a
 * non-zero count gets a fixed colour: red for critical, yellow for warning, green for ok and blue
 * for info. When a positive maximum is supplied, the value axis is fixed from 0 to that maximum,
 * so several charts built with the same maximum share one scale.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import com.ixleria.cwf.model.AlertCounts;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.BarPainter;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.ui.RectangleInsets;
import org.zkoss.zkex.zul.impl.JFreeChartEngine;
import org.zkoss.zul.Chart;

public class AlertChartEngine extends JFreeChartEngine {
	private AlertCounts alertCounts;
	/**
	 * Upper end of the value axis; zero or less leaves the axis range as JFreeChart sets it.
	 */
	private int maxAlertCount;
	
	public AlertChartEngine( AlertCounts alertCounts, int maxAlertCount) {
		this.maxAlertCount = maxAlertCount;
		this.alertCounts = alertCounts;
	}
	
	@Override
	protected boolean prepareJFreeChart(JFreeChart jfchart, Chart chart) {
		chart.setHeight("28px");
		chart.setWidth("400px");
		chart.setShowTooltiptext(true);
		
		jfchart.setBorderVisible(false);
		
		
		Plot plot = jfchart.getPlot();
		plot.setOutlineVisible(false);
		
		
		CategoryPlot catPlot = jfchart.getCategoryPlot();
		catPlot.setRangeGridlinesVisible(false);	
		// Zero axis offset together with the zero margins below lets the bars start and end at the
		// plot edges.
		catPlot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		// Alpha 0 makes the plot background fully transparent, so the page behind shows through.
		catPlot.setBackgroundPaint(new Color(255, 255, 255, 0));
		
		CategoryAxis categoryAxis =catPlot.getDomainAxis();
		categoryAxis.setLowerMargin(0);
		categoryAxis.setUpperMargin(0);
		categoryAxis.setVisible(false);
		
		ValueAxis rangeAxis = catPlot.getRangeAxis();
		rangeAxis.setLowerMargin(0);
		rangeAxis.setUpperMargin(0);
		rangeAxis.setVisible(false);	
		// Only a positive maximum pins the range; for example, 12 gives an axis from 0.0 to 12.0.
		if (this.maxAlertCount > 0) {
			rangeAxis.setRange(0.0, this.maxAlertCount);
		}
		
		CategoryItemRenderer renderer =catPlot.getRenderer();
		// The flat StandardBarPainter is set only when the plot uses a BarRenderer.
		if (renderer instanceof BarRenderer) {
			BarRenderer barRenderer =(BarRenderer) renderer;
			BarPainter bp =new StandardBarPainter();
			barRenderer.setBarPainter(bp);
		}
		
		// Series indexes are handed out in the same order and with the same skip rule that
		// InstancesByAlertsComposer uses when it adds series (critical, warning, ok, info, zeros
		// left out). For example, with counts 0, 3, 5, 0 series 0 becomes yellow and series 1
		// green.
		int colorOrder = 0;
		
		if(alertCounts.getCritical() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.RED);
		}
		
		if(alertCounts.getWarning() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.YELLOW);

		}
		
		if(alertCounts.getOk() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.GREEN);

		}
			
		if(alertCounts.getInfo() > 0) {
			renderer.setSeriesPaint(colorOrder++, ChartColors.BLUE);

		}
		
		return false;
	}
}
