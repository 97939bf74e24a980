/*
 * Part of the core services stand-in (see CoreServicesStub): service status, sign-in, users, groups,
 * roles and permissions.
 */
package com.ixleria.stubs.core;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UsersApi
{
    UsersApi(CoreServicesStub core)
    {
        Store store = core.store;
        core.route("GET", "/status", call -> {
            List<Map<String, Object>> statuses = new ArrayList<>();
            boolean canRun = true;
            for (Store.Service service : store.services)
            {
                canRun &= !"DOWN".equals(service.state);
                statuses.add(service.fault == null ? Map.of("state", service.state)
                    : Map.of("state", service.state, "restFault", Map.of("message", service.fault)));
            }
            return Map.of("canRun", canRun, "serviceStatuses", statuses);
        });
        core.route("POST", "/users/authenticate", call -> {
            Map<?, ?> login = call.body(Map.class);
            Store.StoredUser user = store.user((String)login.get("account"));
            if (user == null || !user.isEnabled() || user.password == null || !user.password.equals(login.get("password")))
            {
                throw new CoreServicesStub.Fail(401, "BadCredentials");
            }
            return user;
        });
    }
}
