package com.ixleria.cwf.ui.preferences;

import com.ixleria.cwf.ui.filter.model.Filter;

import org.zkoss.zk.ui.Sessions;
import org.zkoss.zul.ListModelList;

/**
 * Keeps the user's screen preferences in the session.
 */
public final class PreferencesUtil
{
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    private PreferencesUtil()
    {
    }

    public static PreferencesUtil getInstance()
    {
        return INSTANCE;
    }

    /**
     * Stores the alert filters in the session under {@code key}, for the alerts page to apply.
     */
    public void setAlertsFilterInSession(String key, ListModelList<Filter> filters)
    {
        Sessions.getCurrent().setAttribute(key, filters);
    }

    /**
     * The alert filters stored in the session under {@code key}, or null.
     */
    @SuppressWarnings("unchecked")
    public ListModelList<Filter> getAlertsFilterFromSession(String key)
    {
        return (ListModelList<Filter>) Sessions.getCurrent().getAttribute(key);
    }
}
