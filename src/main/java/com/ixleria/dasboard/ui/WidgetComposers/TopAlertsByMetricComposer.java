/*
 * Shows a dashboard widget that lists metrics with their alert counts and jumps to the alerts page
 * filtered on a clicked metric. The base composer gets data from getDataURI and passes it, or null
 * on failure, to setWidgetData. setWidgetData builds the display rows and a multi-select list of
 * all metrics, which is loaded once and then cached in metricsModel. The settings popup saves a
 * limit and a list of chosen metrics to both the view's and the user's widget settings. getDataURI
 * later copies the user's settings back into the view's before it builds the request.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.AlertsByMetric;
import com.ixleria.cwf.ui.alerts.AlertsFilterBuilder;
import com.ixleria.cwf.ui.filter.model.Filter;
import com.ixleria.cwf.ui.filter.model.FilterType;
import com.ixleria.cwf.ui.preferences.PreferencesUtil;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.DashboardUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Popup;

public class TopAlertsByMetricComposer extends DashboardBaseWidgetComposer {

	private List<AlertsByMetric> resources;
    private ListModelList<AlertsUIByMetric> model;

    private ListModelList<String> metricsModel;
    
    private Logger logger  = Logger.getLogger(TopAlertsByMetricComposer.class);
    
    @Wire("#topAlertsByMetricListBox")
    private Listbox topAlertsByMetricListBox;
    @Wire("#metrics")
    private Listbox metricsListBox;
    @Wire
    private Intbox limit;
    @Wire
    private Button save;
    
    @Wire
    private Hbox errorContainer;
    
    @Wire
    private Popup widgetSettings;
    private AnnotateDataBinder binder;

    
    public TypeReference<List<AlertsByMetric>> getModelType() {
        return new TypeReference<List<AlertsByMetric>>() {
        };
    }

    @Override
    public void doAfterCompose(DashboardWidget panel) throws Exception {
        super.doAfterCompose(panel);
        
        // Created before any data arrives, because the error path in setWidgetData binds its
        // message through it.
        binder = new AnnotateDataBinder(getSelf());
        
        Map<String, String> setting = config.getSettingsMap();

        // Unlike the other widget, this binds config's own settings map, not a copy.
        binder.bindBean("setting", setting);
       
        topAlertsByMetricListBox.setVisible(false);

    }

    public void setWidgetData(Object obj) {
    	
    	if(obj == null) {
    		String errorMessage = "Error while fetching data. Please check log for more details.";
    		
    		binder.bindBean("message", errorMessage);
    		binder.loadAll();
    		
    		errorContainer.setVisible(true);
    		topAlertsByMetricListBox.setVisible(false);
    	}else {

        resources = (List<AlertsByMetric>) obj;
        // Rows keep the order in which the data arrives; no sorting is done here.
        model = new ListModelList<AlertsUIByMetric>();
        for (AlertsByMetric resource : resources) {
            model.add(new AlertsUIByMetric(resource));
        }	
        ListModelList<String> listToSelect = new ListModelList<String>();
        
        // The metric names are fetched only on the first successful load and then reused on every
        // reload.
        if(metricsModel == null) {
	        CoreRestClient restClient;
			try {
				restClient = CoreRestClient.getInstance();
				metricsModel = new ListModelList<String>(restClient.get("/GetAllMetrics", new TypeReference<List<String>>() {}).getResultObject());
			} catch (RestException e) {
				e.printStackTrace();
				// The rows are still shown, with no metrics to choose from until the page reloads.
				metricsModel = new ListModelList<String>();
			}
        }
        
        Map<String, String> setting = config.getSettingsMap();

        // A stored "metrics" value such as "a,b" is split on commas, and those names are
        // pre-selected. Without the key, nothing is selected.
        if(setting.containsKey("metrics")){
            String metricSettings = setting.get("metrics");
            listToSelect = new ListModelList<String>(Arrays.asList(metricSettings.split(",")));
        }
        // Multiple selection must be on before setSelection, so that more than one stored metric
        // can be selected.
        metricsModel.setMultiple(true);
        metricsModel.setSelection(listToSelect);
        
        errorContainer.setVisible(false);
        topAlertsByMetricListBox.setVisible(true);
        topAlertsByMetricListBox.setModel(model);
        metricsListBox.setModel(metricsModel);
        
    	}

    }

    public String getEventName() {
        return String.format("%d:%s", config.getId(), TopAlertsByMetricComposer.class.getName());
    }

    public String getDataURI() {

       // User-level settings, written by onSave, are copied into the view's widget settings
       // whenever any exist, before the limit is read below.
       Map<String, String> userSettings = DashboardUtils.getUserWidgetSetting(config.getId());
       
       if (!userSettings.isEmpty()) {
          DashboardUtils.updateWidgetSettings(viewId, config.getId(), userSettings);
       }

        Map<String, String> setting = config.getSettingsMap();
        
        // Falls back to 10 when "Limit" is missing or not a number. Only the count goes into the
        // URL; the metrics setting is not part of it.
        int limit = 10;
        if (setting != null && setting.containsKey("Limit")) {
            try {
                limit = Integer.parseInt(setting.get("Limit"));
            } catch (NumberFormatException ex) {
                logger.error(String.format("Unable to parse limit value for widget %s on viewId %d", config.getName(), viewId));
            }
        }
        
        StringBuilder uri = new StringBuilder();
        uri.append(config.getProduct().getRestUrl()).append(config.getDataURI()).append("?count=").append(limit);
        
        return uri.toString();
    }

    @Listen("onClick=#settingsActionButton")
    public void openSettingsPopup(Event event) {
        widgetSettings.open(event.getTarget(), "start_after");
    }

    @Listen("onClick=#save")
    public void onSave(Event event) {

        if (limit.getValue() == null) {
            limit.focus();
            limit.setErrorMessage("Limit can't be empty");
            return;
        }
        if (limit.getValue() > getUpperBound()) {
            limit.focus();
            limit.setErrorMessage("Limit can't be more than " + getUpperBound());
            return;
        }

        // A fresh map, so the settings written below hold only "Limit" and, when present,
        // "metrics".
        Map<String, String> setting = new HashMap<>();
        
        // Choosing every metric is refused with an error on the list, before anything is saved.
        if (metricsListBox.getSelectedItems().size() == metricsModel.size()){
            throw new WrongValueException(metricsListBox, "You can't exclude all metrics");
        }
        // With no selection, no "metrics" key is written, so the next load pre-selects nothing.
        if (metricsListBox.getSelectedItems().size() != 0) {
        	StringBuilder metrics = new StringBuilder();
	        for (Listitem listItem : metricsListBox.getSelectedItems()) {
	            metrics.append(listItem.getValue().toString()).append(',');
	        }
	        // Removes the trailing comma, so choosing "a" and "b" stores "a,b", the form that
	        // setWidgetData splits.
	        metrics.deleteCharAt(metrics.length() - 1);
	        setting.put("metrics", metrics.toString());
        }
        setting.put("Limit", limit.getValue().toString());

        DashboardUtils.updateWidgetSettings(viewId, config.getId(), setting);
        // Saved both per view and per user, which lets getDataURI restore the user's choice into
        // the view.
        DashboardUtils.updateUserWidgetSetting(config.getId(), setting);
        
        widgetSettings.close();
        loadWidgetData();
    }
    
    @Listen("onClick = #topAlertsByMetricListBox")
    public void changeView(Event evt) {
    	if(topAlertsByMetricListBox.getSelectedItem() != null) {
    		AlertsUIByMetric alert = (AlertsUIByMetric) topAlertsByMetricListBox.getSelectedItem().getValue();
    		
    		// Builds a filter on the clicked row's metric name and puts it into the session under
    		// "AlertsPreferencesBean", where the alerts page can pick it up after the redirect.
    		ListModelList<Filter> filters = AlertsFilterBuilder.getInstance().createFilters(FilterType.METRIC,alert.getMetric());

	        PreferencesUtil.getInstance().setAlertsFilterInSession("AlertsPreferencesBean", filters);
    		
    		Executions.sendRedirect("alerts");
    		
    	}
       
    }

    /**
     * A display row holding the metric name, a "metric (product)" label, the total number of
     * occurrences and an icon name.
     */
    public class AlertsUIByMetric{

        private String metric;
        private String metricProduct;
        private int occurrences;
        private String imageName;

        public AlertsUIByMetric(AlertsByMetric alertsByMetric) {
           
            metric = alertsByMetric.getMetric();
            metricProduct = metric + " (" + alertsByMetric.getProductName() +")";

            // Without any positive count, the icon stays "instance-unknown-16x16". Later checks
            // overwrite earlier ones, so the most severe positive count wins: with OK 2 and
            // warning 1 the icon is "warning".
            this.imageName = "instance-unknown-16x16";
            if(alertsByMetric.getOccurrences().getOk() > 0){this.imageName = "ok";}
            if(alertsByMetric.getOccurrences().getInfo() > 0){this.imageName = "information";}
            if(alertsByMetric.getOccurrences().getWarning() > 0){this.imageName = "warning";}
            if(alertsByMetric.getOccurrences().getCritical() > 0){this.imageName = "critical";}
            // The total is the sum of all four counts, so the same OK 2 and warning 1 give 3.
            occurrences = alertsByMetric.getOccurrences().getCritical() + alertsByMetric.getOccurrences().getWarning() + alertsByMetric.getOccurrences().getInfo() + alertsByMetric.getOccurrences().getOk();

        }

        public String getMetric() {
            return metric;
        }

        public void setMetric(String metric) {
            this.metric = metric;
        }
     
        public String getMetricProduct() {
            return metricProduct;
        }

        public void setMetricProduct(String metricProduct) {
            this.metricProduct = metricProduct;
        }

        public int getOccurrences() {
            return occurrences;
        }

        public void setOccurrences(int occurrences) {
            this.occurrences = occurrences;
        }
     
        public String getImageName() {
            return imageName;
        }
        
        public void setImageName(String imageName) {
            this.imageName =  imageName;
        }
     
           
    
    }
	
}
