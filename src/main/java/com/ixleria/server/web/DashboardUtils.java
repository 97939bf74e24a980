package com.ixleria.server.web;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.core.tags.Tag;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.Widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Dashboard widget settings, kept by the core services, and the screens' filter state, kept in
 * the session. Filter state lives in a map held by a session attribute ({@code sessionKey}),
 * one entry per {@code dataKey}.
 */
public final class DashboardUtils
{
    /** Desktop attribute of the main page's widget configs, as handed to each widget (MainPageComposer). */
    public static final String PAGE_WIDGETS = "pageWidgets";

    /** Session attribute of the tag screen's filtered tags. */
    private static final String FILTERED_TAGS_SESSION_KEY = "filteredTags";

    /**
     * Session attributes cleared after a product changes: the instance and tag screens' filter
     * results and their inputs (which hold copies of product data), and the cache flag set
     * before the product update.
     */
    private static final String[] PRODUCT_CACHE_ATTRIBUTES = { "filteredInstancesSessionKey", FILTERED_TAGS_SESSION_KEY,
        "tagSearchString", "selectedProductIds", "selectedInstancesIds", "selectedDatabasesIds",
        "InvalidateCacheProduct" };

    private DashboardUtils()
    {
    }

    /**
     * Stores the settings of a widget on a dashboard view, and puts them in the settings map of
     * the page's own config of that widget, which the widget reads them from.
     */
    @SuppressWarnings("unchecked")
    public static void updateWidgetSettings(int viewId, int widgetId, Map<String, String> settings)
    {
        CoreRestClient.getInstance().updateWidgetSettings(viewId, widgetId, settings);
        List<Widget> widgets = (List<Widget>) Executions.getCurrent().getDesktop().getAttribute(PAGE_WIDGETS);
        for (Widget widget : widgets == null ? List.<Widget>of() : widgets)
        {
            if (widget.getId() == widgetId && widget.getSettingsMap() != settings)
            {
                widget.getSettingsMap().clear();
                widget.getSettingsMap().putAll(settings);
            }
        }
    }

    /**
     * The signed-in user's own settings of a widget; empty when the user saved none.
     */
    public static Map<String, String> getUserWidgetSetting(int widgetId)
    {
        return CoreRestClient.getInstance().getUserWidgetSetting(widgetId);
    }

    /**
     * Stores the signed-in user's own settings of a widget.
     */
    public static void updateUserWidgetSetting(int widgetId, Map<String, String> settings)
    {
        CoreRestClient.getInstance().updateUserWidgetSetting(widgetId, settings);
    }

    /**
     * The filtered instances stored by {@link #updateFilteredInstancesInSession}, or null.
     */
    @SuppressWarnings("unchecked")
    public static List<CoreInstance> getFilteredInstancesFromSession(String sessionKey, String dataKey)
    {
        return (List<CoreInstance>) getFromSession(sessionKey, dataKey);
    }

    public static void updateFilteredInstancesInSession(String sessionKey, String dataKey, List<CoreInstance> instances)
    {
        putInSession(sessionKey, dataKey, instances);
    }

    /**
     * The filtered tags stored by {@link #updateFilteredTagsInSession} under the "filteredTags"
     * session key, or null.
     */
    @SuppressWarnings("unchecked")
    public static List<Tag> getFilteredTagsFromSession(String dataKey)
    {
        return (List<Tag>) getFromSession(FILTERED_TAGS_SESSION_KEY, dataKey);
    }

    public static void updateFilteredTagsInSession(String sessionKey, String dataKey, List<Tag> tags)
    {
        putInSession(sessionKey, dataKey, tags);
    }

    /**
     * The text stored by {@link #updateTextInSession}, or null.
     */
    public static String getFilterStringFromSession(String sessionKey, String dataKey)
    {
        return (String) getFromSession(sessionKey, dataKey);
    }

    public static void updateTextInSession(String sessionKey, String dataKey, String text)
    {
        putInSession(sessionKey, dataKey, text);
    }

    /**
     * Forgets everything stored under the session key.
     */
    public static void removeFilterSessionAttributes(String sessionKey)
    {
        Sessions.getCurrent().removeAttribute(sessionKey);
    }

    /**
     * Clears the session data that holds product details, after a product was updated.
     */
    public static void removeSessionAttributes()
    {
        Session session = Sessions.getCurrent();
        for (String attribute : PRODUCT_CACHE_ATTRIBUTES)
        {
            session.removeAttribute(attribute);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object getFromSession(String sessionKey, String dataKey)
    {
        Map<String, Object> data = (Map<String, Object>) Sessions.getCurrent().getAttribute(sessionKey);
        return data == null ? null : data.get(dataKey);
    }

    @SuppressWarnings("unchecked")
    private static void putInSession(String sessionKey, String dataKey, Object value)
    {
        Session session = Sessions.getCurrent();
        Map<String, Object> data = (Map<String, Object>) session.getAttribute(sessionKey);
        if (data == null)
        {
            data = new HashMap<String, Object>();
        }
        data.put(dataKey, value);
        // set again so that a replicated session sees the change
        session.setAttribute(sessionKey, data);
    }
}
