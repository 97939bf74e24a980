/*
 * Forwards user deletion to the shared CoreRestClient instance without checking or copying the
 * list.
 */
package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.UnauthorizedException;
import com.ixleria.core.user.User;

import java.util.ArrayList;

/**
 * Users of the core services.
 */
public class UserFacade
{
    /**
     * This method catches nothing, so RestException and UnauthorizedException reach the caller as
     * the client throws them.
     */
    public static void deleteUsers(ArrayList<User> users) throws RestException, UnauthorizedException
    {
        CoreRestClient.getInstance().deleteUsers(users);
    }
}
