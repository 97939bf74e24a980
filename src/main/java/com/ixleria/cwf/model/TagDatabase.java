/*
 * Describes a taggable database by id, name and owning Instance, read from JSON through the
 * fields, plus selection and row-visibility flags that callers toggle. Id and name have no
 * setters, while the instance can be replaced; a database whose JSON has no instance returns null
 * from getInstance.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A database that can be tagged.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagDatabase {
    private String id;
    private String name;
    private Instance instance;
    private boolean selected;
    private boolean isDatabaseRowVisible;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The JSON property is the field name isDatabaseRowVisible, since Jackson ignores this getter.
     */
    public boolean getIsDatabaseRowVisible() {
        return isDatabaseRowVisible;
    }

    public void setIsDatabaseRowVisible(boolean isDatabaseRowVisible) {
        this.isDatabaseRowVisible = isDatabaseRowVisible;
    }
}
