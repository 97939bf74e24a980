/*
 * One product instance choice for the alert filter, bound from JSON by its field names. compareTo
 * orders choices by product name, then instance name, then id.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A product instance offered in the alert filter; ordered by name, instance name, then id.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductFilter implements Comparable<ProductFilter> {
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

    @Override
    public int compareTo(ProductFilter other) {
        // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
        // before "alpha". A null productName or instanceName throws NullPointerException.
        int result = productName.compareTo(other.productName);
        if (result == 0) {
            result = instanceName.compareTo(other.instanceName);
        }
        if (result == 0) {
            // Integer.compare avoids the overflow that subtracting the ids could cause.
            result = Integer.compare(productId, other.productId);
        }
        return result;
    }
}
