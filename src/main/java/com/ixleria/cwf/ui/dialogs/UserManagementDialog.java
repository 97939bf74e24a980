/*
 * Opens the user management screen: builds userManagement.zul with no parent, passing the caller's
 * users as its one argument, and shows the resulting Window modally.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.core.user.UserPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class UserManagementDialog
{
    private static final String ZUL_FILE = "/dialogs/userManagement.zul";

    /**
     * shows the user management dialog with the given users as argument "users"
     */
    public void showDialogbox(List<UserPermission> users)
    {
        Map<String, Object> args = new HashMap<String, Object>();
        // The page reads this list under the argument name "users".
        args.put("users", users);
        Window window = (Window)Executions.createComponents(ZUL_FILE, null, args);
        window.doModal();
    }
}
