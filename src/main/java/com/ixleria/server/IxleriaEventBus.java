package com.ixleria.server;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueues;

/**
 * Broadcasts events to every signed-in user. The events go through the application-scope ZK event
 * queue {@link #QUEUE_NAME}; the main page subscribes to it and handles:
 * <ul>
 * <li>{@link #ON_NOTIFICATION}: data is the administrator's message text, to be shown;</li>
 * <li>{@link #ON_LOGOUT}: data is the account to sign out (ignoring case), or null for every user;</li>
 * <li>{@link #ON_INSTANCE_REFRESH}: no data; the product instances or their tab order changed.</li>
 * </ul>
 */
public final class IxleriaEventBus
{
    public static final String QUEUE_NAME = "ixleriaNotifications";

    public static final String ON_NOTIFICATION = "onNotification";

    public static final String ON_LOGOUT = "onLogout";

    public static final String ON_INSTANCE_REFRESH = "onInstanceRefresh";

    private static final IxleriaEventBus INSTANCE = new IxleriaEventBus();

    private IxleriaEventBus()
    {
    }

    public static IxleriaEventBus getInstance()
    {
        return INSTANCE;
    }

    /**
     * Sends the administrator's notification text to all subscribers.
     */
    public void publishEventToSubscribers(String message)
    {
        publish(ON_NOTIFICATION, message);
    }

    /**
     * Publishes the named event with its data on the application queue. It must be called while
     * a ZK execution is active (from an event handler).
     */
    public void publish(String eventName, Object data)
    {
        EventQueues.lookup(QUEUE_NAME, EventQueues.APPLICATION, true).publish(new Event(eventName, null, data));
    }
}
