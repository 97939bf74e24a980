package com.ixleria.server.web;

import com.ixleria.cwf.ui.dialogs.AboutDialog;
import com.ixleria.server.IxleriaEventBus;
import com.ixleria.server.web.session.SessionUtil;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * The main page: the signed-in user, the links to every screen, and the notifications that
 * IxleriaEventBus publishes while the page is open.
 */
public class MainPageComposer extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;

    @Wire
    Label userName;

    @Wire
    Vlayout notifications;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        userName.setValue(SessionUtil.getCurrentUser().getDisplayName());
        // Events arrive by server push, outside this user's requests: keep the account for the check below.
        final String account = SessionUtil.getCurrentUsername();
        EventQueues.lookup(IxleriaEventBus.QUEUE_NAME, EventQueues.APPLICATION, true).subscribe(new EventListener<Event>()
        {
            public void onEvent(Event event)
            {
                if (IxleriaEventBus.ON_NOTIFICATION.equals(event.getName()))
                {
                    notifications.appendChild(new Label((String)event.getData()));
                }
                else if (IxleriaEventBus.ON_LOGOUT.equals(event.getName())
                    && (event.getData() == null || ((String)event.getData()).equalsIgnoreCase(account)))
                {
                    Executions.sendRedirect("/j_spring_security_logout");
                }
            }
        });
    }

    @Listen("onClick = #aboutLink")
    public void showAbout()
    {
        ((Window)Executions.createComponents(AboutDialog.ZUL_URL, null, null)).doModal();
    }
}
