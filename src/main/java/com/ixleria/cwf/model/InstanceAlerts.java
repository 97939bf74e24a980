/*
 * Pairs an instance name with its AlertCounts, filled by Jackson through the fields only; there
 * are no setters, so Java callers can only read it, and a missing occurrences object yields null.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The alert counts of one instance.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceAlerts {
    private String instanceName;
    private AlertCounts occurrences;

    public String getInstanceName() {
        return instanceName;
    }

    public AlertCounts getOccurrences() {
        return occurrences;
    }
}
