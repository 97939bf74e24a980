/*
 * Part of the core services stand-in (see CoreServicesStub): the permission rows that the
 * administration page lists.
 */
package com.ixleria.stubs.core;

import com.ixleria.core.user.Permission;
import com.ixleria.core.user.UserPermission;

import java.util.ArrayList;
import java.util.List;

class AdminListsApi
{
    AdminListsApi(CoreServicesStub core)
    {
        Store store = core.store;
        core.route("GET", "/users/permissions", call -> {
            call.user();
            List<UserPermission> rows = new ArrayList<>();
            for (Store.StoredUser user : store.users)
            {
                for (Permission permission : user.getPermissions())
                {
                    UserPermission row = new UserPermission();
                    row.setAccount(user.getAccount());
                    row.setRole(permission.getRole());
                    row.setProduct(permission.getProduct());
                    rows.add(row);
                }
            }
            return rows;
        });
    }
}
