package com.ixleria.common.dashboard.Composers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.Widget;
import com.ixleria.dashboard.ui.widget.DashboardWidget;

import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;

/**
 * Base composer of the dashboard widgets. The page that creates a widget passes its config as the
 * argument "widget" and the dashboard view's id as "viewId". The widget's data is fetched from
 * getDataURI() and reaches setWidgetData through the desktop event queue named getEventName().
 */
public abstract class DashboardBaseWidgetComposer extends SelectorComposer<DashboardWidget> {
	private static final String DATA_EVENT = "onWidgetData";
	private static final int UPPER_BOUND = 50;
	private Logger logger = Logger.getLogger(DashboardBaseWidgetComposer.class);

	protected Widget config;
	protected int viewId;

	/** The Jackson type of the data at getDataURI(). */
	public abstract TypeReference<?> getModelType();

	/** Shows the fetched data; null means the fetch failed. */
	public abstract void setWidgetData(Object data);

	/** Name of this widget's event queue, unique per widget instance. */
	public abstract String getEventName();

	/** Absolute URL of the widget's data. */
	public abstract String getDataURI();

	/**
	 * Wires the components, sets config and viewId, subscribes to the widget's event queue and
	 * fetches the first data. The data is handled after the subclass's doAfterCompose has run.
	 */
	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		super.doAfterCompose(widget);
		Map<?, ?> args = Executions.getCurrent().getArg();
		config = (Widget) args.get("widget");
		viewId = (Integer) args.get("viewId");
		getEventQueue().subscribe(new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				setWidgetData(event.getData());
			}
		});
		loadWidgetData();
	}

	/** Largest "Limit" a widget accepts. */
	public int getUpperBound() {
		return UPPER_BOUND;
	}

	/** Fetches the data and publishes it, or null if the fetch failed, to the widget's queue. */
	public void loadWidgetData() {
		Object data = null;
		try {
			data = CoreRestClient.getInstance().get(getDataURI(), getModelType()).getResultObject();
		} catch (RestException e) {
			logger.error("Unable to fetch data for widget " + config.getName(), e);
		}
		getEventQueue().publish(new Event(DATA_EVENT, null, data));
	}

	private EventQueue<Event> getEventQueue() {
		return EventQueues.lookup(getEventName(), EventQueues.DESKTOP, true);
	}
}
