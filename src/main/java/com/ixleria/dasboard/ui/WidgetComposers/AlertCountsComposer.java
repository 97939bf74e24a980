/*
 * ZK widget composer that shows a single bar chart of an alert-count summary and sends the user to
 * the filtered alerts page when a bar is clicked. doAfterCompose must run first: it creates the
 * binder, which setWidgetData uses on both its paths, and it hides the chart until data arrives.
 * setWidgetData either shows an error message or rebuilds the chart model and engine through
 * initChart. getModelType and getDataURI state the AlertCounts type the widget expects and the URL
 * it reads from.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.cwf.model.AlertCounts;
import com.ixleria.cwf.ui.alerts.AlertsFilterBuilder;
import com.ixleria.cwf.ui.filter.model.Filter;
import com.ixleria.cwf.ui.filter.model.FilterType;
import com.ixleria.cwf.ui.preferences.PreferencesUtil;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.ELFunctions;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Area;
import org.zkoss.zul.CategoryModel;
import org.zkoss.zul.Chart;
import org.zkoss.zul.ChartModel;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Panel;
import org.zkoss.zul.SimpleCategoryModel;

public class AlertCountsComposer extends DashboardBaseWidgetComposer {
 	private Logger logger = Logger.getLogger(AlertCountsComposer.class);
 	
 	@Wire
	private Hlayout chartContainer;
 	
 	@Wire
	private Hbox errorContainer;
 	
	@Wire
	private Panel mainPanel;
	
	@Wire
	private Chart alertCountChart;

	private AlertCounts alertCounts;
	private ChartModel model;
	/**
	 * Besides holding the current engine, a null value marks the first load for initChart.
	 */
	private AlertCountsChartEngine engine;
	private AnnotateDataBinder binder;

	@Override
	public TypeReference<AlertCounts> getModelType() {
		return new TypeReference<AlertCounts>() {

		};
	}

	@Override
	public void setWidgetData(Object data) {
		// A null value means the fetch failed: the bound message is shown, the chart is hidden,
		// and the previous chart model stays unchanged.
		if(data == null) {
			String errorMessage = "Error while fetching data. Please check log for more details.";
			binder.bindBean("message", errorMessage);
			binder.loadAll();
			errorContainer.setVisible(true);
			chartContainer.setVisible(false);
			return;
		}
		// Any non-null data that is not an AlertCounts fails here with a ClassCastException.
		alertCounts = (AlertCounts) data;
		initChart();		
		errorContainer.setVisible(false);
		chartContainer.setVisible(true);
		binder.loadAll();
	}

	@Override
	public String getEventName() {
		// The id prefix keeps the event names of two instances of this widget apart; for example,
		// id 7 gives "7:" followed by the class name.
		return String.format("%d:%s",this.config.getId(), AlertCountsComposer.class.getName());
	}

	@Override
	public String getDataURI() {
		// Plain concatenation, so any separator between the two parts must come from the values
		// themselves.
		return this.config.getProduct().getRestUrl() + config.getDataURI();
	}

	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		super.doAfterCompose(widget);
		binder = new AnnotateDataBinder(getSelf());
		// Hidden until setWidgetData receives valid data.
		chartContainer.setVisible(false);
	}

	private void initChart() {
		// Keeps the chart as wide as the panel after each resize. The listener is added on the
		// first load only, before engine is set, so later refreshes do not add more.
		if(engine == null) {
			mainPanel.addEventListener(Events.ON_AFTER_SIZE, new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					alertCountChart.setWidth(Integer.toString(((AfterSizeEvent) event).getWidth()) + "px");
				}
			});
		}

		// A new engine is built on every load, so the colours follow the current counts.
		engine = new AlertCountsChartEngine(alertCounts);
		
		CategoryModel categoryModel = new SimpleCategoryModel();
		
		// Placeholder bar so the chart is still drawn when there are no alerts
		if(alertCounts.getCritical() + alertCounts.getWarning() + alertCounts.getInfo() + alertCounts.getOk() == 0) {
			categoryModel.setValue("", "ALERTS", 1);
		}
		
		// Zero counts add no series, which keeps the series order critical, warning, ok, info for
		// the present severities only.
		if (alertCounts.getCritical() > 0) {
			categoryModel.setValue(ELFunctions.getLabel("Labels.critical"), "ALERTS", alertCounts.getCritical());
		}
		if (alertCounts.getWarning() > 0) {
			categoryModel.setValue(ELFunctions.getLabel("Labels.warning-upper-case"), "ALERTS", alertCounts.getWarning());
		}
		if (alertCounts.getOk() > 0) {
			categoryModel.setValue(ELFunctions.getLabel("Messages.ok"), "ALERTS", alertCounts.getOk());
		}
		if (alertCounts.getInfo() > 0) {
			categoryModel.setValue(ELFunctions.getLabel("Labels.info"), "ALERTS", alertCounts.getInfo());
		}
		model = categoryModel;
		// The model is set before the engine, so the engine's colours apply to the new series.
		alertCountChart.setModel(model);
		alertCountChart.setEngine(engine);
	}
	
	@Listen("onClick = #alertCountChart")
	public void sendRedirect(Event event) {
		MouseEvent mouseEvent =(MouseEvent)event;
		// The cast assumes the onClick event is a MouseEvent.
		Area clickedArea = (Area) mouseEvent.getAreaComponent();
		// A click outside every bar has no area and is ignored.
		if(clickedArea == null) {
			return;
		}
		String tooltipText = clickedArea.getTooltiptext();
		
		if(tooltipText == null) {
			return;
		}
		
		// Without a comma, the whole tooltip is used as the severity.
		String alertSeverity = tooltipText;

		// Severity is the text between the leading character and the first comma
		if(tooltipText.contains(",")) {
			// For example, "(Critical, ALERTS) = 3" yields "Critical".
			alertSeverity = tooltipText.substring(1, tooltipText.indexOf(','));
		}
		
		ListModelList<Filter> filters = AlertsFilterBuilder.getInstance().createFilters(FilterType.SEVERITY, alertSeverity);
		// The severity filter is stored in the session under this key before the redirect.
		PreferencesUtil.getInstance().setAlertsFilterInSession("AlertsPreferencesBean", filters);
		Executions.sendRedirect("alerts");
	}

}
