package com.ixleria.cwf.ui.dialogs;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class CustomizeDashboardDialog
{
    /**
     * A relative path, resolved against the page that makes the request, unlike ZUL URLs starting
     * with "/".
     */
    private static final String ZUL_FILE= "dialogs/customizeDashboard.zul";

    /**
     * shows customizeDashboard.zul details in dialog box by calling doHighlighted()
     */
    public void showDialogbox()
    {
        // doHighlighted shows the window as an overlay above the page.
        Window window = (Window)Executions.createComponents(ZUL_FILE, null, null);
        window.doHighlighted();
    }
}
