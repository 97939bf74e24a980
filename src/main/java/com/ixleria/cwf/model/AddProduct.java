/*
 * Carries the settings of a product registration as a value object. The public constructor fills
 * every field for sending, while the private no-argument constructor lets Jackson build one from a
 * response by writing the fields directly, because getter and setter detection is off. Unknown
 * JSON properties are ignored.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The registration request of a product; the core echoes it back once registered.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddProduct {
    private String productName;
    private int port;
    private String displayName;
    private String host;
    private String instanceName;
    private String userName;
    private String password;

    /**
     * For Jackson.
     */
    private AddProduct() {
    }

    /**
     * @param instanceName the instance to register the product as; null lets the core choose
     */
    public AddProduct(String productName, int port, String displayName, String host, String instanceName,
            String userName, String password) {
        // Values are stored as given, with no checks; port is a primitive int, so it can never be
        // null, and a port missing from the JSON reads back as 0.
        this.productName = productName;
        this.port = port;
        this.displayName = displayName;
        this.host = host;
        this.instanceName = instanceName;
        this.userName = userName;
        this.password = password;
    }

    public String getProductName() {
        return productName;
    }

    public int getPort() {
        return port;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHost() {
        return host;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Password is the only field that can change after construction; every other field is fixed by
     * the constructor or by Jackson.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
