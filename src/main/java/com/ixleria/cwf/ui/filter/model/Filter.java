package com.ixleria.cwf.ui.filter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert filter: its type, the label key of its title and its children.
 */
public class Filter {
    private String id;
    private FilterType type;
    private String labelKey;
    private List<FilterChild> children = new ArrayList<FilterChild>();

    public Filter(String id, FilterType type, String labelKey) {
        this.id = id;
        this.type = type;
        this.labelKey = labelKey;
    }

    public String getId() {
        return id;
    }

    public FilterType getType() {
        return type;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public List<FilterChild> getChildren() {
        return children;
    }

    public void addFilterChild(FilterChild filterChild) {
        children.add(filterChild);
    }

    /**
     * Adds a checked child whose label and value are the text.
     */
    public void addTextFilterChild(String text) {
        FilterChild filterChild = new FilterChild(id + text, text, text);
        filterChild.setChecked(true);
        children.add(filterChild);
    }

    /**
     * @return the first child whose value (or label, when it has no value) equals the given value
     *         ignoring case, or null
     */
    public FilterChild getFilterChildForValue(String value) {
        for (FilterChild filterChild : children) {
            if (filterChild.matches(value)) {
                return filterChild;
            }
        }
        return null;
    }
}
