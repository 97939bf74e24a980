package com.ixleria.dasboard.ui.WidgetComposers;

import java.awt.Color;
import java.awt.Paint;

/**
 * Bar colours of the alert charts, one per severity.
 */
public class ChartColors {
	/** critical */
	public static final Paint RED = new Color(0xD9, 0x34, 0x2B);
	/** warning */
	public static final Paint YELLOW = new Color(0xF2, 0xB7, 0x05);
	/** ok */
	public static final Paint GREEN = new Color(0x3C, 0xA5, 0x4A);
	/** info */
	public static final Paint BLUE = new Color(0x2F, 0x7E, 0xD8);
}
