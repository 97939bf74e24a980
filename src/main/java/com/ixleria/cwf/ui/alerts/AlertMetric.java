/*
 * Groups the alerts raised for one metric with that metric's metadata and derives what a row
 * shows: a severity, a title message and a title preview. The two-argument constructor does the
 * work. It takes severity from the first alert and builds singular text for one alert or
 * count-prefixed plural text for several, with each empty alert field falling back to the
 * metadata. The detailsVisible and refreshing flags hold view state, and their setters notify ZK
 * bindings.
 */
package com.ixleria.cwf.ui.alerts;

import com.google.common.base.Strings;
import com.ixleria.core.alerts.Alert;
import com.ixleria.core.alerts.AlertMetadata;

import java.text.MessageFormat;
import java.util.List;

import org.zkoss.bind.annotation.NotifyChange;

/**
 *
 * A Metric can have zero to many alert instances and an AlertsMetadata item for the metric that caused the alerts.
 *
 */
public class AlertMetric {
	protected AlertSeverity severity;
    protected AlertMetadata alertMetadata;
    protected List<Alert> alerts;
    protected boolean detailsVisible = false;
    protected boolean refreshing = false;
    protected String titleMessage;
    protected String titlePreview;

    /**
     * Leaves alerts, titles and severity null, so getSeverity reports INFO.
     */
    public AlertMetric(AlertMetadata alertMetadata){
    	this.alertMetadata = alertMetadata;
	}

    
	public AlertMetric(AlertMetadata alertMetadata, List<Alert> alerts){
        this.alertMetadata = alertMetadata;
        this.alerts = alerts;
        // An empty list leaves both titles null and severity unset; a null list would throw here.
        if(!alerts.isEmpty()){
        	// An unknown or missing severity string maps to INFO through getByValue.
        	setSeverity(AlertSeverity.getByValue(alerts.get(0).getSeverity()));

            if(alerts.size() == 1) {
                Alert alert = alerts.iterator().next();

                // Later checks overwrite earlier ones, so instance beats database and database
                // beats table. Table T and database D with no instance give D, and all three empty
                // give an empty string.
                String object = "";
                if(!Strings.isNullOrEmpty(alert.getTable())) {
                    object = alert.getTable();
                }
                if(!Strings.isNullOrEmpty(alert.getDatabase())) {
                    object = alert.getDatabase();
                }
                if(!Strings.isNullOrEmpty(alert.getInstance())) {
                    object = alert.getInstance();
                }

                Object[] args = {object};
                String modifiedMessage;
                if(Strings.isNullOrEmpty(alert.getMessage())) {
                    // The chosen text is a MessageFormat pattern whose {0} receives the object.
                    // For example, "Low space on {0}" with object D becomes "Low space on D".
                    modifiedMessage = new MessageFormat(alertMetadata.getMessage()).format(args);
                } else {
                    modifiedMessage = new MessageFormat(alert.getMessage()).format(args);
                }

                // Produces text such as " Low space on D (P - i1)", starting with a space. The " -
                // instance" part is dropped when the instance is empty.
                StringBuilder titleMessageBuilder = new StringBuilder();
                titleMessageBuilder.append(" ").append(modifiedMessage).append(" (").append(alert.getProductName());
                if(!Strings.isNullOrEmpty(alert.getProductInstance())) {
                    titleMessageBuilder.append(" - ").append(alert.getProductInstance());
                }
                titleMessageBuilder.append(")");
                titleMessage = titleMessageBuilder.toString();

                // Uses the alert's own preview when set, otherwise the metadata preview.
                if(Strings.isNullOrEmpty(alert.getPreview())) {
                    titlePreview = alertMetadata.getPreview();
                } else {
                    titlePreview = alert.getPreview();
				}

                // Copies the alert's detail fields into the metadata only after the title text has
                // been built.
                updateMetricDetails(alert);
            } else {
                StringBuilder titleMessageBuilder = new StringBuilder();

                // Only the first alert supplies the plural text, product name and instance. Three
                // alerts with plural text "disks low" on product P, instance i1, give "3 disks low
                // (P - i1)", without the leading space of the single case.
                Alert alert = alerts.iterator().next();
                if(Strings.isNullOrEmpty(alert.getPluralMessage())) {
                    titleMessageBuilder.append(alerts.size()).append(" ").append(alertMetadata.getPluralMessage()).append(" (").append(alert
							.getProductName());
                } else {
                    titleMessageBuilder.append(alerts.size()).append(" ").append(alert.getPluralMessage()).append(" (").append(alert
								.getProductName());
				}

                if(!Strings.isNullOrEmpty(alert.getProductInstance())) {
                    titleMessageBuilder.append(" - ").append(alert.getProductInstance());
                }
                titleMessageBuilder.append(")");
                titleMessage = titleMessageBuilder.toString();

                if(Strings.isNullOrEmpty(alert.getPluralPreview())) {
					titlePreview = alertMetadata.getPluralPreview();
				} else {
					titlePreview = alert.getPluralPreview();
				}

                updateMetricDetails(alert);
			}
        }
    }

    /**
     * Changes the metadata object passed to the constructor, so every holder of that object sees
     * the new values. An empty alert field leaves the existing metadata value in place.
     */
    void updateMetricDetails(Alert alert) {
		if(!Strings.isNullOrEmpty(alert.getLinkToDetails())) {
			alertMetadata.linkToDetails = alert.getLinkToDetails();
		}
		if(!Strings.isNullOrEmpty(alert.getKb())) {
			alertMetadata.kb = alert.getKb();
		}
		if(!Strings.isNullOrEmpty(alert.getLinkToDashboard())) {
			alertMetadata.linkToDashboard = alert.getLinkToDashboard();
		}

		if(!Strings.isNullOrEmpty(alert.getPluralMessage())) {
			alertMetadata.pluralMessage = alert.getPluralMessage();
		}

		if(!Strings.isNullOrEmpty(alert.getPluralPreview())) {
			alertMetadata.pluralPreview = alert.getPluralPreview();
		}
	}

    public AlertSeverity getSeverity() {
		// Falls back to INFO whenever no severity was set, as with an empty alert list or the
		// one-argument constructor.
		return severity == null ? AlertSeverity.INFO : severity;
    }

    public void setSeverity(AlertSeverity severity) {
        this.severity = severity;
    }

    public AlertMetadata getAlertMetadata() {
		return alertMetadata;
    }

    public List<Alert> getAlerts() {
		return alerts;
    }

    public boolean isRefreshing() {
		return refreshing;
    }

    @NotifyChange("refreshing")
    public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
    }

    public boolean isDetailsVisible() {
		return detailsVisible;
    }

    @NotifyChange("detailsVisible")
    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public String getTitlePreview() {
        return titlePreview;
    }
}
