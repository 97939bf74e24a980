package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;

import java.util.List;

/**
 * Instances known to the core services, each with its products.
 */
public class CoreInstanceFacade
{
    /**
     * The registered instances.
     */
    public static List<CoreInstance> getCoreInstances() throws RestException
    {
        return getCoreInstances(false);
    }

    /**
     * @param allStatuses true for every known instance whatever its status, false for the registered ones
     */
    public static List<CoreInstance> getCoreInstances(boolean allStatuses) throws RestException
    {
        return CoreRestClient.getInstance().getCoreInstances(allStatuses);
    }

    public static List<CoreInstance> getFilteredInstances(InstanceSearchRequest searchRequest) throws RestException
    {
        return CoreRestClient.getInstance().getFilteredInstances(searchRequest);
    }
}
