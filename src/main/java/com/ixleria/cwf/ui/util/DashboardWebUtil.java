package com.ixleria.cwf.ui.util;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserSessionExpiryException;
import com.ixleria.core.user.Users;
import com.ixleria.server.IxleriaEventBus;
import com.ixleria.server.registry.IxleriaSessionRegistry;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * Dialog, URL and session helpers of the console screens. The dialogs are those of
 * {@link WebUtil}. Session expiry marks sessions expired in the registry, and Spring Security
 * signs them out on their next request; the logout notifications tell the open main pages (see
 * {@link IxleriaEventBus#ON_LOGOUT}) to sign out at once.
 */
public final class DashboardWebUtil
{
    /** User type of a group account. */
    private static final String GROUP_USER_TYPE = "G";

    /** Whether the DBA dashboard is shown; cleared at sign-in. */
    public static Boolean dbaVisible;

    private DashboardWebUtil()
    {
    }

    /**
     * The absolute URL of a path of this web application, e.g.
     * http://host:8080/detailsview?id=3.
     */
    public static String buildAbsoluteURL(ServletRequest request, String path)
    {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
            + request.getServletContext().getContextPath() + path;
    }

    /**
     * Error box with the label of {@code labelKey} followed by what went wrong: the label of a
     * RestException's key, otherwise the message of the innermost cause.
     */
    public static void showErrorboxWithException(Exception exception, String labelKey)
    {
        String details;
        if (exception instanceof RestException)
        {
            details = ELFunctions.getMessage(((RestException) exception).getMsgKey());
        }
        else
        {
            details = RestException.getRootException(exception).getMessage();
        }
        String message = ELFunctions.getMessage(labelKey);
        if (details != null)
        {
            message = message + "\n" + details;
        }
        WebUtil.showErrorbox(message, "", false);
    }

    public static void showErrorbox(String message, String title, boolean isKey)
    {
        WebUtil.showErrorbox(message, title, isKey);
    }

    public static boolean showInfobox(String message, String title, boolean isKey)
    {
        return WebUtil.showInfobox(message, title, isKey);
    }

    /**
     * Returns true when the user pressed Yes.
     */
    public static boolean showConfirmationBoxWithYesNo(String message, String title, boolean isKey)
    {
        return WebUtil.showQuestionboxWithYesNo(message, title, isKey);
    }

    public static void triggerInstanceRefreshEvent()
    {
        WebUtil.triggerInstanceRefreshEvent();
    }

    /**
     * The users whose sessions end when these users go: each group (type "G") stands for its
     * members, as the core services list them, and any other user for itself. Read the members
     * before a group is deleted.
     *
     * @throws UserSessionExpiryException if a group's members cannot be read
     */
    public static Users extractUsersFromGroupUsers(ArrayList<User> users)
    {
        List<User> sessionUsers = new ArrayList<User>();
        for (User user : users)
        {
            if (GROUP_USER_TYPE.equals(user.getUserType()))
            {
                try
                {
                    sessionUsers.addAll(CoreRestClient.getInstance().getGroupMembers(user.getId()));
                }
                catch (RestException e)
                {
                    UserSessionExpiryException expiryException = new UserSessionExpiryException(
                        "Unable to read the members of group " + user.getAccount());
                    expiryException.initCause(e);
                    throw expiryException;
                }
            }
            else
            {
                sessionUsers.add(user);
            }
        }
        Users sessionUsersHolder = new Users();
        sessionUsersHolder.setUsers(sessionUsers);
        return sessionUsersHolder;
    }

    /**
     * Expires the sessions of these users.
     */
    public static void expireUserSession(IxleriaSessionRegistry sessionRegistry, Users users)
    {
        for (User user : users.getUsers())
        {
            sessionRegistry.expireSessionsOfAccount(user.getAccount());
        }
    }

    /**
     * Expires the sessions of the user's account, or of its members when the user is a group.
     */
    public static void expireSessionBasedOnUserAccount(IxleriaSessionRegistry sessionRegistry, User user)
    {
        ArrayList<User> users = new ArrayList<User>();
        users.add(user);
        expireUserSession(sessionRegistry, extractUsersFromGroupUsers(users));
    }

    /**
     * Expires every active session, of every user.
     */
    public static void expireAllActiveSession(IxleriaSessionRegistry sessionRegistry)
    {
        sessionRegistry.expireAllSessions();
    }

    /**
     * Tells the open main pages of this account to sign out.
     */
    public static void sendLogoutNotificationForSingleUser(String account)
    {
        IxleriaEventBus.getInstance().publish(IxleriaEventBus.ON_LOGOUT, account);
    }

    /**
     * Tells every open main page to sign out.
     */
    public static void sendLogoutNotificationForAllUsers()
    {
        IxleriaEventBus.getInstance().publish(IxleriaEventBus.ON_LOGOUT, null);
    }
}
