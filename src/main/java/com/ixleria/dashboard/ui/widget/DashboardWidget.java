package com.ixleria.dashboard.ui.widget;

import org.zkoss.zul.Div;

/**
 * Root component of a dashboard widget; its composer extends DashboardBaseWidgetComposer.
 */
public class DashboardWidget extends Div
{
}
