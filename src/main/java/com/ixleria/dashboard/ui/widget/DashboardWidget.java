package com.ixleria.dashboard.ui.widget;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zul.Div;

/**
 * Root component of a dashboard widget; its composer extends DashboardBaseWidgetComposer. Each widget
 * is its own ID space, so several widgets on one page may use the same component ids.
 */
public class DashboardWidget extends Div implements IdSpace
{
}
