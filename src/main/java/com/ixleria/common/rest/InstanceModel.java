/*
 * Holds one picker row's state: the instances offered, fixed at construction, and the one picked,
 * which is null until setSelectedInstance is called.
 */
package com.ixleria.common.rest;

import com.ixleria.cwf.model.RestCoreInstance;

import java.util.List;

/**
 * One instance picker row: the instances offered and the instance picked.
 */
public class InstanceModel {
    private List<RestCoreInstance> instances;
    /**
     * Nothing here requires the picked instance to be one of instances.
     */
    private RestCoreInstance selectedInstance;

    public InstanceModel(List<RestCoreInstance> instances) {
        // The caller's list is kept as given, so later changes to it show through getInstances.
        this.instances = instances;
    }

    public List<RestCoreInstance> getInstances() {
        return instances;
    }

    public RestCoreInstance getSelectedInstance() {
        return selectedInstance;
    }

    public void setSelectedInstance(RestCoreInstance selectedInstance) {
        this.selectedInstance = selectedInstance;
    }
}
