/*
 * Builds the signed-in user's main page. It shows the display name, loads the widget list of
 * dashboard view 1 from the core services, and creates each widget's page inside the widgets
 * layout, passing that widget and the view id. It then subscribes this desktop to the application
 * event queue. Notification events add their text to the page, and logout events for this account,
 * or for everyone, redirect the page to the logout URL. The widget list is also stored on the
 * desktop, so that saving settings updates the very objects the widgets read.
 */
package com.ixleria.server.web;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.cwf.model.Widget;
import com.ixleria.cwf.ui.dialogs.AboutDialog;
import com.ixleria.server.IxleriaEventBus;
import com.ixleria.server.web.session.SessionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * The main page: the signed-in user, the links to every screen, the notifications that
 * IxleriaEventBus publishes while the page is open, and the widgets of the core's dashboard view.
 */
public class MainPageComposer extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;

    /** The console's one dashboard view. */
    private static final int VIEW_ID = 1;

    /**
     * Wired by matching the field name to a component id in the page.
     */
    @Wire
    Label userName;

    @Wire
    Vlayout notifications;

    @Wire
    Hlayout widgets;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        userName.setValue(SessionUtil.getCurrentUser().getDisplayName());
        // Events arrive by server push, outside this user's requests: keep the account for the check below.
        final String account = SessionUtil.getCurrentUsername();
        // The result is null when the core returns nothing; the loop below then creates no
        // widgets.
        List<Widget> view = CoreRestClient.getInstance().get("/dashboard/views/" + VIEW_ID + "/widgets",
            new TypeReference<List<Widget>>() {}).getResultObject();
        // DashboardUtils.updateWidgetSettings finds these same Widget objects here to refresh
        // their settings maps.
        comp.getDesktop().setAttribute(DashboardUtils.PAGE_WIDGETS, view);
        for (Widget widget : view == null ? List.<Widget>of() : view)
        {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("widget", widget);
            args.put("viewId", VIEW_ID);
            // Widgets appear in the order the core lists them; each page receives "widget" and
            // "viewId" as arguments.
            Executions.createComponents(widget.getPage(), widgets, args);
        }
        // Passing true creates the queue if no one has published yet. Each open main page adds its
        // own listener, so one published event reaches every page.
        EventQueues.lookup(IxleriaEventBus.QUEUE_NAME, EventQueues.APPLICATION, true).subscribe(new EventListener<Event>()
        {
            public void onEvent(Event event)
            {
                if (IxleriaEventBus.ON_NOTIFICATION.equals(event.getName()))
                {
                    // Messages accumulate; nothing removes older labels.
                    notifications.appendChild(new Label((String)event.getData()));
                }
                else if (IxleriaEventBus.ON_LOGOUT.equals(event.getName())
                    && (event.getData() == null || ((String)event.getData()).equalsIgnoreCase(account)))
                {
                    // Null data signs out every page. Otherwise only pages whose account matches,
                    // ignoring case, are signed out. Any other event name, such as an instance
                    // refresh, is ignored here.
                    Executions.sendRedirect("/j_spring_security_logout");
                }
            }
        });
    }

    /**
     * Opens the About dialog modally on each click of the aboutLink component.
     */
    @Listen("onClick = #aboutLink")
    public void showAbout()
    {
        ((Window)Executions.createComponents(AboutDialog.ZUL_URL, null, null)).doModal();
    }
}
