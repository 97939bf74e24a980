package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.Setting;

import java.util.List;

/**
 * The order of the product tabs.
 */
public class DashboardViewFacade
{
    /**
     * @param tabOrder one setting per product tab: key = position ("2", "3", ...), value = product id
     */
    public static void UpdateTabOrder(List<Setting> tabOrder) throws RestException
    {
        CoreRestClient.getInstance().updateTabOrder(tabOrder);
    }

    /**
     * Goes back to the default order.
     */
    public static void ResetTabOrder() throws RestException
    {
        CoreRestClient.getInstance().resetTabOrder();
    }
}
