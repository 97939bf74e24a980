package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.ServiceStatusResponse;

import java.io.IOException;

/**
 * Where the core services are, and whether they can run.
 */
public class CoreServiceFacade
{
    /**
     * Reads the core-services URL from the configuration again.
     */
    public static void refreshServiceBaseUrl() throws IOException
    {
        CoreRestClient.refreshServiceUrl();
    }

    public static String getServiceUrl() throws IOException
    {
        return CoreRestClient.getServiceUrl();
    }

    public static ServiceStatusResponse getServiceStatus() throws RestException
    {
        return CoreRestClient.getInstance().getServiceStatus();
    }
}
