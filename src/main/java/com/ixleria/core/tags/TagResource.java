/*
 * Request body pairing a tag id with a list of resources. The same shape serves both adding and
 * removing, and nothing in it says which of the two is meant.
 */
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Resources to add to, or remove from, a tag.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagResource {
    /**
     * Bound under the JSON key "tagID", the field's own name.
     */
    private int tagID;
    /**
     * The setter keeps the caller's list itself rather than a copy.
     */
    private List<Resources> resources;

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public List<Resources> getResources() {
        return resources;
    }

    public void setResources(List<Resources> resources) {
        this.resources = resources;
    }
}
