package com.ixleria.server.web.session;

import com.ixleria.core.user.User;

import java.util.Locale;

import javax.servlet.ServletRequest;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.zkoss.zk.ui.Executions;

/**
 * The signed-in user and the browser of the current request.
 */
public final class SessionUtil
{
    private SessionUtil()
    {
    }

    /**
     * The browser's preferred locale (the Accept-Language header of the current ZK request).
     */
    public static Locale getBrowserLocale()
    {
        return ((ServletRequest) Executions.getCurrent().getNativeRequest()).getLocale();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static User getCurrentUser()
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof User)
        {
            return (User) authentication.getPrincipal();
        }
        return null;
    }

    /**
     * The account of the signed-in user, or null when nobody is signed in.
     */
    public static String getCurrentUsername()
    {
        User user = getCurrentUser();
        return user == null ? null : user.getAccount();
    }
}
