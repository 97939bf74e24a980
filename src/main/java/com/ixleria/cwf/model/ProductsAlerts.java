/*
 * Flattens the alert counts of one product instance into four int fields next to its id, product
 * name and instance name, all read from JSON through the fields. The identity fields are
 * read-only, while each count has a setter, so callers can adjust counts after loading; a count
 * missing from the JSON starts at 0.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The alert counts of one product instance.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductsAlerts {
    private int productId;
    private String productName;
    private String instanceName;
    /**
     * Unlike AlertsByMetric and InstanceAlerts, the counts sit directly on this object rather than
     * in a nested AlertCounts.
     */
    private int critical;
    private int warning;
    private int info;
    private int ok;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public int getCritical() {
        return critical;
    }

    public void setCritical(int critical) {
        this.critical = critical;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }
}
