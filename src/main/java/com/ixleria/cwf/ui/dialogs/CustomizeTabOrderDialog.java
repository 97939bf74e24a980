/*
 * Creates the tab-order customizing page from its ZUL file and shows its window in highlighted
 * mode.
 */
package com.ixleria.cwf.ui.dialogs;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class CustomizeTabOrderDialog
{
    private static final String ZUL_FILE= "dialogs/customizeTabOrder.zul";

    public void showDialogbox()
    {
        Window window = (Window)Executions.createComponents(ZUL_FILE, null, null);
        window.doHighlighted();
    }
}
