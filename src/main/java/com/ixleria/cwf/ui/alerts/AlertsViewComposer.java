/*
 * Runs once the window is composed and builds two read-only panels in order. First comes the
 * filter panel, whose checked severity and metric labels are gathered into two sets; then comes
 * the alert list fetched from the core, where those sets decide which alerts each metric keeps.
 * Both panels are appended to the wired Vlayouts, so the page must supply components with the ids
 * filters and alertMetrics.
 */
package com.ixleria.cwf.ui.alerts;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.core.alerts.Alert;
import com.ixleria.core.alerts.AlertMetadata;
import com.ixleria.cwf.ui.filter.model.Filter;
import com.ixleria.cwf.ui.filter.model.FilterChild;
import com.ixleria.cwf.ui.filter.model.FilterType;
import com.ixleria.cwf.ui.preferences.PreferencesUtil;
import com.ixleria.server.web.ELFunctions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * The alert dashboard view in its plainest form: the filters kept in the session (fresh ones when
 * there are none) with the checked ones checked, and the core's alerts grouped by metric, one
 * AlertMetric row per metric, keeping the alerts of the checked severities and metrics.
 */
public class AlertsViewComposer extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;

    @Wire
    Vlayout filters;

    @Wire
    Vlayout alertMetrics;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        // Reads the filters stored in the session under the AlertsPreferencesBean key; a null
        // result means none were saved, so defaults are built instead.
        List<Filter> filterList = PreferencesUtil.getInstance().getAlertsFilterFromSession("AlertsPreferencesBean");
        if (filterList == null)
        {
            filterList = AlertsFilterBuilder.getInstance().createFilters();
        }
        Set<String> severities = new HashSet<String>();
        Set<String> metrics = new HashSet<String>();
        for (Filter filter : filterList)
        {
            Label title = new Label(ELFunctions.getLabel(filter.getLabelKey()));
            title.setStyle("font-weight:bold");
            filters.appendChild(title);
            for (FilterChild child : filter.getChildren())
            {
                Checkbox checkbox = new Checkbox(child.getLabel());
                checkbox.setChecked(child.isChecked());
                // The boxes are disabled, so they only show the saved state; the user cannot
                // change which alerts are listed from here.
                checkbox.setDisabled(true);
                filters.appendChild(checkbox);
                // Filters of any other type are drawn but add nothing to either set.
                if (child.isChecked() && filter.getType() == FilterType.SEVERITY)
                {
                    severities.add(child.getLabel());
                }
                if (child.isChecked() && filter.getType() == FilterType.METRIC)
                {
                    metrics.add(child.getLabel());
                }
            }
        }

        Map<String, List<Alert>> alertsByMetric = CoreRestClient.getInstance()
            .get("/alerts", new TypeReference<Map<String, List<Alert>>>() {}).getResultObject();
        for (Map.Entry<String, List<Alert>> metric : alertsByMetric.entrySet())
        {
            List<Alert> alerts = new ArrayList<Alert>();
            for (Alert alert : metric.getValue())
            {
                // An empty set lets everything through. For example, with severities holding one
                // label L and no metric checked, every metric passes and only alerts whose
                // severity's label equals L are kept, so checkbox labels must match the
                // AlertSeverity labels exactly.
                if ((metrics.isEmpty() || metrics.contains(metric.getKey()))
                    && (severities.isEmpty() || severities.contains(AlertSeverity.getByValue(alert.getSeverity()).getLabel())))
                {
                    alerts.add(alert);
                }
            }
            // A metric whose alerts were all filtered out gets no line at all.
            if (!alerts.isEmpty())
            {
                // Each row is built from a new AlertMetadata and from the filtered alerts alone,
                // never from the metric's full list.
                AlertMetric row = new AlertMetric(new AlertMetadata(), alerts);
                Label severity = new Label(row.getSeverity().getLabel());
                severity.setStyle("font-weight:bold");
                Hlayout line = new Hlayout();
                line.appendChild(severity);
                line.appendChild(new Label(row.getTitleMessage()));
                line.appendChild(new Label(row.getTitlePreview()));
                alertMetrics.appendChild(line);
            }
        }
    }
}
