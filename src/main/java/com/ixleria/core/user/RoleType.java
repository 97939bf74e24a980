package com.ixleria.core.user;

/**
 * The kind of a role, used to group a user's permissions.
 */
public enum RoleType {
    Administrator, User, Guest;

    /**
     * @param roleName a role name such as "DashboardAdministrator", "ProductUser" or "DashboardGuest"
     * @return Administrator or Guest for names ending so, User for any other name
     */
    public static RoleType getRoleType(String roleName) {
        if (roleName.endsWith("Administrator")) {
            return Administrator;
        }
        if (roleName.endsWith("Guest")) {
            return Guest;
        }
        return User;
    }
}
