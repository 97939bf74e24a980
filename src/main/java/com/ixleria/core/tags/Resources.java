/*
 * Identifies one tagged resource by a numeric id and a type string. Binding goes through the
 * fields, so the JSON keys are "resourceId" and "resourceType" whatever the capitals of
 * getResourceID and setResourceId.
 */
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An instance or database put on a tag; the type is a {@link TagsResourceIdentifier} value.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resources {
    private int resourceId;
    /**
     * Any string is accepted; nothing here checks it against TagsResourceIdentifier's "instance"
     * and "database".
     */
    private String resourceType;

    public int getResourceID() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
