/*
 * Opens the licence management screen by building manageLicenses.zul with no parent and no
 * arguments, then showing its root Window modally.
 */
package com.ixleria.cwf.ui.dialogs;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class ManageLicencesDialog
{
    private static final String ZUL_FILE = "/dialogs/manageLicenses.zul";

    /**
     * shows manageLicenses.zul in a modal dialog
     */
    public void showDialogbox()
    {
        Window window = (Window)Executions.createComponents(ZUL_FILE, null, null);
        window.doModal();
    }
}
