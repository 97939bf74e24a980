/*
 * Holds four severity counters that Jackson fills from JSON through the fields, since the class
 * has no setters and getter detection is off; a count missing from the JSON stays 0, and unknown
 * properties are ignored.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Alert counts by severity.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertCounts {
    private int critical;
    private int warning;
    private int info;
    private int ok;

    public int getCritical() {
        return critical;
    }

    public int getWarning() {
        return warning;
    }

    public int getInfo() {
        return info;
    }

    public int getOk() {
        return ok;
    }
}
