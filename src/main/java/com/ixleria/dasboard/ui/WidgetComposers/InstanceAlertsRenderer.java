package com.ixleria.dasboard.ui.WidgetComposers;

import com.ixleria.dasboard.ui.WidgetComposers.InstancesByAlertsComposer.UIInstanceAlerts;

import org.zkoss.zul.Chart;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;

/**
 * A row of the instances-by-alerts widget: the instance, its total and its chart. The chart's engine is
 * set here because a template's engine="${...}" is not reliably given to the overloaded Chart.setEngine.
 */
public class InstanceAlertsRenderer implements ListitemRenderer<UIInstanceAlerts> {
	@Override
	public void render(Listitem item, UIInstanceAlerts row, int index) {
		item.setValue(row);
		item.appendChild(new Listcell(row.getInstanceName()));
		item.appendChild(new Listcell(String.valueOf(row.getOccurrences())));
		Chart chart = new Chart();
		chart.setType("stacked_bar");
		chart.setOrient("horizontal");
		chart.setShowLegend(false);
		chart.setWidth("400px");
		chart.setHeight("28px");
		chart.setEngine(row.getEngine());
		chart.setModel(row.getModel());
		Listcell cell = new Listcell();
		cell.appendChild(chart);
		item.appendChild(cell);
	}
}
