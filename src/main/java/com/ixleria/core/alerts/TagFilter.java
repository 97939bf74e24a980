/*
 * One tag choice in the alert filter, bound from the JSON keys tagId and tagName.
 */
package com.ixleria.core.alerts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A tag offered in the alert filter; ordered by name, then id.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagFilter implements Comparable<TagFilter> {
    private int tagId;
    private String tagName;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public int compareTo(TagFilter other) {
        // Equal names fall back to the id, so two tags named "prod" with ids 7 and 3 sort as 3,
        // then 7. A null tagName throws NullPointerException.
        int result = tagName.compareTo(other.tagName);
        if (result == 0) {
            result = Integer.compare(tagId, other.tagId);
        }
        return result;
    }
}
