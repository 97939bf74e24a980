package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The core's answer to a status query: whether the console can run, and otherwise the state of
 * each service.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
        isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceStatusResponse {
    private boolean canRun;
    private List<ServiceStatus> serviceStatuses;

    public boolean canRun() {
        return canRun;
    }

    public List<ServiceStatus> getServiceStatuses() {
        return serviceStatuses;
    }
}
