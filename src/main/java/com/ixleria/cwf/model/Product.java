/*
 * Holds one registered product as Jackson reads it from JSON through the fields, plus flags that
 * callers set afterwards, such as access, selection and status. The redirect flag, root context
 * and default page have getters only, so only Jackson sets them, while location, connecting user,
 * short name and REST URL can be changed. Being Serializable, all of these fields travel with it
 * when Java serialization is used.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A registered product instance (e.g. the dashboard itself, "IxleriaDashboard" on "firstinstance").
 * {@code name} is the product name without the instance name.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;

    private int productId;
    private String name;
    private String instanceName;
    /**
     * With field visibility ANY, Jackson maps this field to the JSON property isredirectable,
     * spelled exactly as here, and never goes through the getter.
     */
    private boolean isredirectable;
    private String rootContext;
    private String defaultPage;
    /**
     * A plain int whose values are given no meaning here; it is 0 when absent from the JSON.
     */
    private int status;
    private boolean userHasAccess;
    private boolean selected;
    private String location;
    private String connectingUser;
    private String shortName;
    private String restUrl;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Returns the flag Jackson filled; getter detection is off, so this method name has no effect
     * on the JSON.
     */
    public boolean getIsredirectable() {
        return isredirectable;
    }

    public String getRootContext() {
        return rootContext;
    }

    public String getDefaultPage() {
        return defaultPage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUserHasAccess() {
        return userHasAccess;
    }

    public void setUserHasAccess(boolean userHasAccess) {
        this.userHasAccess = userHasAccess;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getConnectingUser() {
        return connectingUser;
    }

    public void setConnectingUser(String connectingUser) {
        this.connectingUser = connectingUser;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getRestUrl() {
        return restUrl;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    /**
     * Returns the same name field as getName, with nothing stripped, so the two always agree; the
     * instance name is kept only in instanceName.
     */
    public String getProductNameWithoutInstanceName() {
        return name;
    }
}
