/*
 * Request and reply body for creating a user or group. The console fills type, account and
 * displayName, and Jackson binds all four fields under their own names.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user or group to create; type is "N" (user), "U" or "G" (group). The core returns it with
 * its new userID.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateUser {
    /**
     * Stays 0 on a new object until setUserID or the core's reply sets it.
     */
    private int userID;
    /**
     * Stored as given; nothing here limits it to "N", "U" or "G".
     */
    private String type;
    private String account;
    private String displayName;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
