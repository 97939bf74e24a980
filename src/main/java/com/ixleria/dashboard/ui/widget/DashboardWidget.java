package com.ixleria.dashboard.ui.widget;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zul.Div;

/**
 * Root component of a dashboard widget; its composer extends DashboardBaseWidgetComposer. Each widget
 * is an ID space, so several widgets on a page can use the same component ids.
 */
public class DashboardWidget extends Div implements IdSpace
{
}
