package com.ixleria.server.registry;

import com.ixleria.core.user.User;

import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistryImpl;

/**
 * The registry of active HTTP sessions (Spring bean "sessionRegistry"). Its principals are the
 * signed-in {@link User}s. An expired session is signed out by Spring Security's
 * ConcurrentSessionFilter on its next request.
 */
public class IxleriaSessionRegistry extends SessionRegistryImpl
{
    /**
     * Expires every session signed in with this account (ignoring case).
     */
    public void expireSessionsOfAccount(String account)
    {
        for (Object principal : getAllPrincipals())
        {
            if (((User) principal).getAccount().equalsIgnoreCase(account))
            {
                expireSessionsOf(principal);
            }
        }
    }

    /**
     * Expires every session of every user.
     */
    public void expireAllSessions()
    {
        for (Object principal : getAllPrincipals())
        {
            expireSessionsOf(principal);
        }
    }

    private void expireSessionsOf(Object principal)
    {
        // null when the principal's last session ended meanwhile
        SessionInformation[] sessions = getAllSessions(principal, false);
        if (sessions != null)
        {
            for (SessionInformation session : sessions)
            {
                session.expireNow();
            }
        }
    }
}
