/*
 * Holds a product name, licence key and expiration date as read from JSON through the fields; the
 * date stays a String, so nothing here parses or checks it, and the object has no setters.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A product licence.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseDetail {
    private String productName;
    private String licenseKey;
    private String expirationDate;

    public String getProductName() {
        return productName;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
