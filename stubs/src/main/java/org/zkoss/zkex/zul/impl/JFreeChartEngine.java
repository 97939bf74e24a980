/*
 * Stand-in for org.zkoss.zkex.zul.impl.JFreeChartEngine of ZK PE (zkex), which is not served.
 * Written from its callers (AlertChartEngine, AlertCountsChartEngine): a Chart engine that draws the
 * chart's CategoryModel with JFreeChart and lets a subclass adjust the JFreeChart before it is drawn.
 */
package org.zkoss.zkex.zul.impl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.Area;
import org.zkoss.zul.CategoryModel;
import org.zkoss.zul.Chart;
import org.zkoss.zul.impl.ChartEngine;

/**
 * Draws a Chart of type "bar" or "stacked_bar" from its CategoryModel, in the chart's orientation,
 * size, title, axis labels, legend flag and background colour, and returns it as PNG. The chart
 * gets one Area per bar; when the chart shows tooltips, an Area's tooltip text is JFreeChart's
 * standard category tooltip "(series, category) = value".
 */
public class JFreeChartEngine implements ChartEngine {

	public byte[] drawChart(Object data) {
		Chart chart = (Chart) data;
		CategoryModel model = (CategoryModel) chart.getModel();
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (Comparable<?> series : model.getSeries()) {
			for (Comparable<?> category : model.getCategories()) {
				dataset.setValue(model.getValue(series, category), series, category);
			}
		}
		PlotOrientation orientation = "horizontal".equals(chart.getOrient()) ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
		JFreeChart jfchart = Chart.STACKED_BAR.equals(chart.getType())
				? ChartFactory.createStackedBarChart(chart.getTitle(), chart.getXAxis(), chart.getYAxis(), dataset, orientation, chart.isShowLegend(), true, false)
				: ChartFactory.createBarChart(chart.getTitle(), chart.getXAxis(), chart.getYAxis(), dataset, orientation, chart.isShowLegend(), true, false);
		int[] bg = chart.getBgRGB();
		jfchart.setBackgroundPaint(new Color(bg[0], bg[1], bg[2], chart.getBgAlpha()));

		prepareJFreeChart(jfchart, chart);

		ChartRenderingInfo info = new ChartRenderingInfo();
		BufferedImage image = jfchart.createBufferedImage(chart.getIntWidth(), chart.getIntHeight(), BufferedImage.TYPE_INT_ARGB, info);
		chart.getChildren().clear();
		for (Object entity : info.getEntityCollection().getEntities()) {
			if (entity instanceof CategoryItemEntity) {
				ChartEntity bar = (ChartEntity) entity;
				Area area = new Area();
				area.setShape(bar.getShapeType());
				area.setCoords(bar.getShapeCoords());
				if (chart.isShowTooltiptext()) {
					area.setTooltiptext(bar.getToolTipText());
				}
				chart.appendChild(area);
			}
		}
		try {
			return ChartUtilities.encodeAsPNG(image);
		} catch (IOException e) {
			throw UiException.Aide.wrap(e);
		}
	}

	/**
	 * Hook called after the JFreeChart is built from the chart's model and before it is drawn.
	 * This engine does not use the returned value.
	 */
	protected boolean prepareJFreeChart(JFreeChart jfchart, Chart chart) {
		return false;
	}
}
