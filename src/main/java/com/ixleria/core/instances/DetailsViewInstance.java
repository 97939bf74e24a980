/*
 * Holds only the id of an instance that has a details view, bound from the JSON key "id". It has
 * no setter, so Java code can read the id but not change it.
 */
package com.ixleria.core.instances;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An instance that has a details view.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailsViewInstance {
    private int id;

    public int getId() {
        return id;
    }
}
