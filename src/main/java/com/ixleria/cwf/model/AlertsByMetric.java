/*
 * Pairs a metric name and a product name with an AlertCounts for that pair; Jackson fills all
 * three fields directly, as there are no setters, and a JSON without an occurrences object leaves
 * getOccurrences returning null.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The alert counts of one metric of a product.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertsByMetric {
    private String metric;
    private String productName;
    private AlertCounts occurrences;

    public String getMetric() {
        return metric;
    }

    public String getProductName() {
        return productName;
    }

    public AlertCounts getOccurrences() {
        return occurrences;
    }
}
