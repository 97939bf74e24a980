package com.ixleria.server.web;

import com.ixleria.server.IxleriaEventBus;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.zkoss.mesg.Messages;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Separator;
import org.zkoss.zul.Window;
import org.zkoss.zul.mesg.MZul;

/**
 * Message boxes, cookies and page events of the web console. ZK runs with event-processing
 * threads, so the boxes block until the user answers; call them from event handlers. When
 * {@code isKey} is true the message and title are label keys.
 */
public final class WebUtil
{
    private WebUtil()
    {
    }

    /**
     * The request's cookie of that name, or null.
     */
    public static Cookie getCookieByName(HttpServletRequest request, String name)
    {
        Cookie[] cookies = request.getCookies();
        if (cookies != null)
        {
            for (Cookie cookie : cookies)
            {
                if (cookie.getName().equals(name))
                {
                    return cookie;
                }
            }
        }
        return null;
    }

    public static void showErrorbox(String message, String title, boolean isKey)
    {
        Messagebox.show(text(message, isKey), text(title, isKey), Messagebox.OK, Messagebox.ERROR);
    }

    /**
     * Error box for a label key, with no title.
     */
    public static void showErrorBox(String msgKey)
    {
        showErrorbox(msgKey, "", true);
    }

    /**
     * Returns true when the user pressed OK (false when the box was closed otherwise).
     */
    public static boolean showInfobox(String message, String title, boolean isKey)
    {
        return Messagebox.show(text(message, isKey), text(title, isKey), Messagebox.OK,
            Messagebox.INFORMATION) == Messagebox.OK;
    }

    /**
     * Returns true when the user pressed Yes.
     */
    public static boolean showQuestionboxWithYesNo(String message, String title, boolean isKey)
    {
        return Messagebox.show(text(message, isKey), text(title, isKey), Messagebox.YES | Messagebox.NO,
            Messagebox.QUESTION) == Messagebox.YES;
    }

    /**
     * A modal box showing the image beside the text, closed with OK. (Messagebox takes only a
     * style class as its icon, not an image.)
     */
    public static void showAlertBox(String message, String title, String imageUrl, boolean isKey)
    {
        final Window box = new Window(text(title, isKey), "normal", true);
        box.setWidth("350px");
        box.setSclass("z-messagebox-window");

        Hbox content = new Hbox();
        content.setAlign("center");
        content.appendChild(new Image(imageUrl));
        Label label = new Label(text(message, isKey));
        label.setMultiline(true);
        content.appendChild(label);
        box.appendChild(content);
        box.appendChild(new Separator());

        Button ok = new Button(Messages.get(MZul.OK));
        ok.addEventListener(Events.ON_CLICK, new EventListener<Event>()
        {
            public void onEvent(Event event)
            {
                box.detach();
            }
        });
        Hbox buttons = new Hbox();
        buttons.setStyle("margin-left:auto; margin-right:auto");
        buttons.appendChild(ok);
        box.appendChild(buttons);

        box.setPage(Executions.getCurrent().getDesktop().getFirstPage());
        box.doModal();
    }

    /**
     * Tells every open main page that the product instances (or their tab order) changed, so it
     * reloads them.
     */
    public static void triggerInstanceRefreshEvent()
    {
        IxleriaEventBus.getInstance().publish(IxleriaEventBus.ON_INSTANCE_REFRESH, null);
    }

    private static String text(String value, boolean isKey)
    {
        return isKey ? ELFunctions.getMessage(value) : value;
    }
}
