/*
 * Extends CoreInstance with a status code and two UI flags, selection and row visibility, all of
 * which callers can set. Jackson fills both the inherited and the added fields directly, and
 * because the class is Serializable through CoreInstance, the added fields are serialized too.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A core instance as the REST services return it, with its status and row state.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestCoreInstance extends CoreInstance {
    private static final long serialVersionUID = 1L;

    private int status;
    private boolean selected;
    private boolean isInstanceRowVisible;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The accessors use getIs and setIs names, but as accessor detection is off, the JSON property
     * stays isInstanceRowVisible, the field's name.
     */
    public boolean getIsInstanceRowVisible() {
        return isInstanceRowVisible;
    }

    public void setIsInstanceRowVisible(boolean isInstanceRowVisible) {
        this.isInstanceRowVisible = isInstanceRowVisible;
    }
}
