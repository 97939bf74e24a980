/*
 * Part of the core services stand-in (see CoreServicesStub): service status, sign-in, users, groups,
 * roles and permissions.
 */
package com.ixleria.stubs.core;

import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserPermission;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.UpdateUser;
import com.ixleria.cwf.model.UpdateUserPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Registers route handlers on the given CoreServicesStub that read and change the Store it holds,
 * so every change made through one route is seen by later calls to the others. Every route except
 * GET /status and POST /users/authenticate first calls call.user() or call.admin(), and errors are
 * thrown as CoreServicesStub.Fail with a status and a code. A new user gets an id one above the
 * highest stored id, or 1 when none is stored. Permissions for PUT /users/{id} and POST
 * /permissions are both built by permission(), which fails with 400 in the first case and 404 in
 * the second when the product or role is unknown.
 */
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
        core.route("GET", "/users", call -> {
            call.user();
            return store.users;
        });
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
        core.route("GET", "/users/{id}/members", call -> {
            call.user();
            Store.DirectoryEntry group = store.directoryEntry(storedUser(store, call.pathInt("id")).getAccount());
            List<User> members = new ArrayList<>();
            for (String account : group == null ? List.<String>of() : group.members)
            {
                User member = store.user(account);
                if (member == null)
                {
                    member = new User();
                    member.setAccount(account);
                }
                members.add(member);
            }
            return members;
        });
        core.route("GET", "/roles", call -> {
            call.user();
            return store.roles;
        });
        core.route("POST", "/users", call -> {
            call.admin();
            CreateUser created = call.body(CreateUser.class);
            if (store.user(created.getAccount()) != null)
            {
                throw new CoreServicesStub.Fail(409, "UserAlreadyExists");
            }
            if (!"N".equals(created.getType()))
            {
                Store.DirectoryEntry entry = store.directoryEntry(created.getAccount());
                if (entry == null || !entry.type.equals(created.getType()))
                {
                    throw new CoreServicesStub.Fail(404, "UserDoesNotExist");
                }
                if (!entry.readable)
                {
                    throw new CoreServicesStub.Fail(403, "NoActiveDirectoryAccess");
                }
            }
            Store.StoredUser user = new Store.StoredUser();
            int id = 0;
            for (Store.StoredUser stored : store.users)
            {
                id = Math.max(id, stored.getId());
            }
            user.setId(id + 1);
            user.setAccount(created.getAccount());
            user.setUsername(created.getAccount());
            user.setDisplayName(created.getDisplayName());
            user.setUserType(created.getType());
            user.setEnabled(true);
            user.setPermissions(new ArrayList<>());
            store.users.add(user);
            created.setUserID(user.getId());
            return created;
        });
        core.route("PUT", "/users/{id}", call -> {
            call.admin();
            Store.StoredUser user = storedUser(store, call.pathInt("id"));
            UpdateUser update = call.body(UpdateUser.class);
            if (update.getPermissions() != null)
            {
                List<Permission> permissions = new ArrayList<>();
                for (UpdateUserPermissions wanted : update.getPermissions())
                {
                    permissions.add(permission(store, user.getId(), wanted.getProductId(), wanted.getRoleId(), 400));
                }
                user.setPermissions(permissions);
            }
            if (update.getAccount() != null)
            {
                user.setAccount(update.getAccount());
            }
            if (update.getDisplayName() != null)
            {
                user.setDisplayName(update.getDisplayName());
            }
            if (update.getIsEnabled() != null)
            {
                user.setEnabled(update.getIsEnabled());
            }
            return null;
        });
        core.route("DELETE", "/users", call -> {
            call.admin();
            List<String> ids = Arrays.asList(String.valueOf(call.query("ids")).split(","));
            store.users.removeIf(user -> ids.contains(String.valueOf(user.getId())));
            return null;
        });
        core.route("POST", "/permissions", call -> {
            call.admin();
            Permission wanted = call.body(Permission.class);
            Store.StoredUser user = storedUser(store, wanted.getUserid());
            Permission permission = permission(store, user.getId(), wanted.getProductid(), wanted.getRoleid(), 404);
            if (user.getPermissions().stream().noneMatch(held -> held.getProductid() == permission.getProductid()
                && held.getRoleid() == permission.getRoleid()))
            {
                user.getPermissions().add(permission);
            }
            return null;
        });
    }

    /** The stored user or group of this id, else 404 UserDoesNotExist. */
    private static Store.StoredUser storedUser(Store store, int id)
    {
        Store.StoredUser user = store.user(id);
        if (user == null)
        {
            throw new CoreServicesStub.Fail(404, "UserDoesNotExist");
        }
        return user;
    }

    /** A permission of this user with the product's and the role's names; unknown ones fail with that status. */
    private static Permission permission(Store store, int userId, int productId, int roleId, int status)
    {
        Store.StoredProduct product = store.product(productId);
        if (product == null)
        {
            throw new CoreServicesStub.Fail(status, "ProductNotFound");
        }
        Role role = store.roles.stream().filter(candidate -> candidate.getRoleId() == roleId).findFirst()
            .orElseThrow(() -> new CoreServicesStub.Fail(status, "RoleNotFound"));
        Permission permission = new Permission();
        permission.setUserid(userId);
        permission.setProductid(productId);
        permission.setProduct(product.getName());
        permission.setInstanceName(product.getInstanceName());
        permission.setRoleid(roleId);
        permission.setRole(role.getRoleName());
        return permission;
    }
}
