/*
 * Carries a user update with account, display name, enabled flag and permissions, set through
 * setters and serialized from the fields. isEnabled is a Boolean rather than a boolean, so an
 * unset flag stays null instead of defaulting to false, and the JSON property keeps the field name
 * isEnabled.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Changes to a user: account, display name, enabled flag and the full permission list.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUser {
    private String account;
    private String displayName;
    private Boolean isEnabled;
    /**
     * Each entry pairs one product id with one role id; the list is stored as given, not checked
     * for duplicates, and stays null if never set.
     */
    private List<UpdateUserPermissions> permissions;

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

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public List<UpdateUserPermissions> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<UpdateUserPermissions> permissions) {
        this.permissions = permissions;
    }
}
