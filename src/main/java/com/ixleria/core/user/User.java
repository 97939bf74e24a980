/*
 * A user or group with its permissions, bound from JSON by field names. isCoreAdmin and
 * isProductAdmin answer access questions by scanning the permissions list for an exact role name,
 * and both return false when the list is null.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A console user (or group) with its permissions. It is also the Spring Security principal of a
 * signed-in session.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String username;
    private String account;
    private String displayName;
    private String userType;
    private boolean enabled;
    /**
     * Null when the JSON has no permissions key; both checks below treat that as holding no
     * permissions.
     */
    private List<Permission> permissions;
    private boolean disAllowPermissionUpdates;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setDisAllowPermissionUpdates(boolean disAllowPermissionUpdates) {
        this.disAllowPermissionUpdates = disAllowPermissionUpdates;
    }

    /**
     * @return true if the user holds the role "DashboardAdministrator" on the dashboard product
     */
    public boolean isCoreAdmin() {
        if (permissions != null) {
            for (Permission permission : permissions) {
                // The constants come first in each equals call, so a permission with a null role
                // or product gives false instead of throwing. The match is exact and
                // case-sensitive, and a DashboardAdministrator role on any other product does not
                // count.
                if ("DashboardAdministrator".equals(permission.getRole()) && "IxleriaDashboard".equals(permission.getProduct())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if the user holds the role "ProductAdministrator" on that product instance
     */
    public boolean isProductAdmin(String productName, String instanceName) {
        if (permissions != null) {
            for (Permission permission : permissions) {
                // All three values must match exactly. With one permission, ProductAdministrator
                // on product P and instance A, isProductAdmin("P", "A") is true and
                // isProductAdmin("P", "B") is false. A null productName throws
                // NullPointerException once a permission with that role is reached, and a null
                // instanceName once the role and product also match.
                if ("ProductAdministrator".equals(permission.getRole()) && productName.equals(permission.getProduct())
                        && instanceName.equals(permission.getInstanceName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
