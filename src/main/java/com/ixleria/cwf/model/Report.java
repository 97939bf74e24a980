/*
 * Identifies a report by product id, product name and instance name, all filled by Jackson through
 * the fields; with no setters and no constructor arguments, Java callers can only read what the
 * JSON supplied.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A report of a product instance.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Report {
    private int productId;
    private String productName;
    private String instanceName;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getInstanceName() {
        return instanceName;
    }
}
