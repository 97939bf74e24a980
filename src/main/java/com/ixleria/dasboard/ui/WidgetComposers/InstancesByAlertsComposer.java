/*
 * ZK widget composer that lists instances, each with a small bar chart of its alert counts, and
 * opens an instance's details view when its row is selected. setWidgetData first finds the largest
 * alert total in the data, then builds one row object per instance with that shared maximum, so
 * every row's chart uses the same value scale. getDataURI sends the row limit as the count
 * parameter, taken from the "Limit" setting or defaulting to 10. onSave checks the limit in the
 * settings popup, saves it and reloads the data. doAfterCompose must run before setWidgetData,
 * because it creates the binder that the error path uses.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.cwf.model.AlertCounts;
import com.ixleria.cwf.model.InstanceAlerts;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.CategoryModel;
import org.zkoss.zul.ChartModel;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Popup;
import org.zkoss.zul.SimpleCategoryModel;

public class InstancesByAlertsComposer extends DashboardBaseWidgetComposer {

    private List<InstanceAlerts> resources;
    /**
     * Rebuilt from scratch on every successful load.
     */
    private ListModelList<UIInstanceAlerts> model;

    private Logger logger = Logger.getLogger(InstancesByAlertsComposer.class);

    @Wire("#topInstancesByAlerts")
    private Listbox topInstancesByAlerts;

    @Wire
    private Intbox limit;

    @Wire
    private Button save;
    
    @Wire
	private Hbox errorContainer;
    
    @Wire
	private Popup widgetSettings;
    
    private AnnotateDataBinder binder;
    
    /**
     * Row model for one instance: its name, its total alert count, and the chart model and engine
     * that draw its bar.
     */
    public class UIInstanceAlerts {

        private String instanceName;
        private int occurrences;
        private ChartModel model;
        private AlertChartEngine engine;

        public UIInstanceAlerts(InstanceAlerts instanceAlerts, int maxAlertCount) {
            this.instanceName = instanceAlerts.getInstanceName();

            AlertCounts alertCounts =instanceAlerts.getOccurrences();

            // The total counts all four severities together.
            this.occurrences = alertCounts.getCritical() + alertCounts.getWarning() + alertCounts.getInfo() + alertCounts.getOk();

            // Passing the shared maximum pins this row's axis; with totals 4 and 10 in the data,
            // every row's axis runs from 0 to 10.
            this.engine = new AlertChartEngine(alertCounts, maxAlertCount);

            CategoryModel categoryModel = new SimpleCategoryModel();

            // Series are added in the order AlertChartEngine assigns colours, and zero counts are
            // skipped in both places so indexes match. Unlike AlertCountsComposer, there is no
            // placeholder bar, so a row with no alerts gets an empty model.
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
            this.model = categoryModel;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public AlertChartEngine getEngine() {
            return engine;
        }

        public void setEngine(AlertChartEngine engine) {
            this.engine = engine;
        }

        public ChartModel getModel() {
            return model;
        }

        public void setModel(ChartModel model) {
            this.model = model;
        }

        public int getOccurrences() {
            return occurrences;
        }

        public void setOccurrences(int occurrences) {
            this.occurrences = occurrences;
        }
    }

    @Override
    public TypeReference<List<InstanceAlerts>> getModelType() {
        return new TypeReference<List<InstanceAlerts>> () {

        };
    }

    @Override
    public void setWidgetData(Object data) {
    	// A null value means the fetch failed: the message is shown and the list is hidden.
    	if(data == null) {
    		String errorMessage = "Error while fetching data. Please check log for more details.";
    		binder.bindBean("message", errorMessage);
    		binder.loadAll();
    		errorContainer.setVisible(true);
    		topInstancesByAlerts.setVisible(false);
    		return;
    	}
    	
        // Each element is expected to be an InstanceAlerts; the loops below read them as such.
        resources = (List<InstanceAlerts>) data;
        model = new ListModelList<UIInstanceAlerts>();

        // Stays 0 for an empty list or all-zero totals, and then each engine leaves its axis range
        // unset.
        int maxAlertCount = 0;

        // Largest total so that all bars share the same scale
        for(InstanceAlerts instanceAlerts : resources) {
            int temp = instanceAlerts.getOccurrences().getCritical()
                    + instanceAlerts.getOccurrences().getWarning()
                    + instanceAlerts.getOccurrences().getInfo()
                    + instanceAlerts.getOccurrences().getOk();

            if(temp > maxAlertCount) {
                maxAlertCount = temp;
            }
        }

        // This second pass is needed because every row requires the final maximum, which is only
        // known after the first loop.
        for(InstanceAlerts instanceAlerts : resources) {
            model.add(new UIInstanceAlerts(instanceAlerts, maxAlertCount));
        }
        errorContainer.setVisible(false);
        topInstancesByAlerts.setVisible(true);
        topInstancesByAlerts.setModel(model);
    }

    @Override
    public String getEventName() {
        return String.format("%d:%s",this.config.getId(), InstancesByAlertsComposer.class.getName());
    }

    @Override
    public String getDataURI() {
    	Map<String, String> setting = this.config.getSettingsMap();
    	
    	// Used when the setting is missing or cannot be parsed as an integer.
    	int limit = 10;
    	
		if (setting != null && setting.containsKey("Limit")) {
			try {
				limit = Integer.parseInt(setting.get("Limit"));
			} catch (IllegalFormatConversionException | NumberFormatException e) {
				logger.error(String.format("Unable to parse limit value for widget %s on viewId %d", this.config.getName(), this.viewId));
			}
		}
        // For example, a REST URL "R", a data URI "/top" and a limit of 25 give "R/top?count=25".
        return String.format("%s%s?count=%d", this.config.getProduct().getRestUrl(), this.config.getDataURI(), limit);
    }

    @Override
    public void doAfterCompose(DashboardWidget panel) throws Exception {
        super.doAfterCompose(panel);
        binder = new AnnotateDataBinder(getSelf());		
        // The binder gets a copy, so changes made through the binding do not write into the
        // config's own map.
        Map<String, String> settings = new HashMap<>(this.config.getSettingsMap());
		binder.bindBean("setting", settings);
        topInstancesByAlerts.setVisible(false);
    }
    
    @Listen("onClick=#settingsActionButton")
	public void openSettingsPopup(Event event) {
		// The popup opens beside the clicked button.
		widgetSettings.open(event.getTarget(),"start_after");
	}
    
    @Listen("onClick=#save")
	public void onSave(Event event) {		
    	// An empty value or one above the upper bound keeps the popup open with an error on the
    	// field and saves nothing.
    	if(limit.getValue() == null) {
    		limit.focus();
    		limit.setErrorMessage("Limit can't be empty");
    		return;
    	}
    	// No lower bound is checked here.
    	if(limit.getValue() > getUpperBound()) {
    		limit.focus();
    		limit.setErrorMessage("Limit can't be more than " + getUpperBound());
    		return;    		
    	}
    	    	
		// The limit is read from the Intbox and written into the config's own map, not the bound
		// copy. It is then saved, and the reload makes the new count take effect.
		Map<String, String> setting = config.getSettingsMap();
		setting.put("Limit", limit.getValue().toString());
		
		DashboardUtils.updateWidgetSettings(viewId, config.getId(), setting);
		widgetSettings.close();		
		loadWidgetData();
	}

    @Listen("onSelect = #topInstancesByAlerts")
    public void sendRedirect(SelectEvent event) throws UnsupportedEncodingException, URISyntaxException {
        // Events without a selected item are ignored.
        if(topInstancesByAlerts.getSelectedItem() !=null){
            UIInstanceAlerts instanceAlerts = (UIInstanceAlerts)topInstancesByAlerts.getSelectedItem().getValue();

            DetailsViewInstance detailsViewInstance = null;

            try {
                // The lookup is by name, limited to the instances the current user may see. After
                // a RestException the error box is shown and the result stays null, so the
                // not-found alert below is shown as well.
                detailsViewInstance = CoreRestClient.getInstance().getInstanceAllowedForCurrentUserByName(instanceAlerts.getInstanceName());
            } catch (RestException e) {
                WebUtil.showErrorBox(e.getMsgKey());
            }

            if (detailsViewInstance != null) {
                // The absolute URL is built from the current servlet request, with the instance id
                // as the query parameter.
                Executions.sendRedirect(DashboardWebUtil.buildAbsoluteURL((ServletRequest) Executions.getCurrent().getNativeRequest(), "/detailsview?id=" + detailsViewInstance.getId()));
            } else {
                WebUtil.showAlertBox(ELFunctions.getLabel("Messages.instance-is-not-found"), ELFunctions.getLabel("Labels.warning"), "/images/warning_white.svg", false);
            }
        }
    }
}
