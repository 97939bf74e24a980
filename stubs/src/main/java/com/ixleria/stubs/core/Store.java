/*
 * Part of the core services stand-in (see CoreServicesStub): the in-memory store, read from
 * stubs/core-data.json at start. Secrets in it are read from the file and never sent.
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.core.user.User;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store
{
    /** The services whose state GET /status reports; one DOWN means the console can't run. */
    public List<Service> services = new ArrayList<>();

    public List<StoredUser> users = new ArrayList<>();

    public static class Service
    {
        public String name;
        public String state;
        public String fault;
    }

    public static class StoredUser extends User
    {
        private static final long serialVersionUID = 1L;

        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public String password;
    }

    /** The stored user of this account (ignoring case), or null. */
    StoredUser user(String account)
    {
        for (StoredUser user : users)
        {
            if (user.getAccount().equalsIgnoreCase(String.valueOf(account)))
            {
                return user;
            }
        }
        return null;
    }
}
