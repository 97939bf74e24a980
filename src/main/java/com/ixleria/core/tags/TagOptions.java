/*
 * Search criteria for tags, fixed at construction. The public constructor stores the three strings
 * as given, without parsing the comma-separated lists or rejecting null, and the class has no
 * setters.
 */
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Tag search options: comma-separated product, instance and database ids.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagOptions {
    private String productIds;
    private String instanceIds;
    private String databaseIds;

    /**
     * For Jackson.
     */
    private TagOptions() {
    }

    /**
     * Example: new TagOptions("3,8", "12", null) serializes to productIds "3,8", instanceIds "12"
     * and databaseIds null.
     */
    public TagOptions(String productIds, String instanceIds, String databaseIds) {
        this.productIds = productIds;
        this.instanceIds = instanceIds;
        this.databaseIds = databaseIds;
    }

    public String getProductIds() {
        return productIds;
    }

    public String getInstanceIds() {
        return instanceIds;
    }

    public String getDatabaseIds() {
        return databaseIds;
    }
}
