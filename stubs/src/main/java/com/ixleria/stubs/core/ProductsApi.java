/*
 * Part of the core services stand-in (see CoreServicesStub): products, their tab order and licences.
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.user.Permission;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Setting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ProductsApi
{
    ProductsApi(CoreServicesStub core)
    {
        Store store = core.store;
        core.route("GET", "/products", call -> {
            Store.StoredUser user = call.user();
            List<Product> found = new ArrayList<>();
            for (Store.StoredProduct product : inTabOrder(store))
            {
                if (("false".equals(call.query("includeDashboard")) && product.getProductId() == 1)
                    || (call.query("name") != null && !call.query("name").equals(product.getName()))
                    || (call.query("instance") != null && !call.query("instance").equals(product.getInstanceName()))
                    || (call.query("version") != null && !call.query("version").equals(product.version)))
                {
                    continue;
                }
                Product sent = toSend(product, call);
                sent.setUserHasAccess(user.isCoreAdmin() || holds(user, product.getProductId()));
                found.add(sent);
            }
            return found;
        });
        core.route("PUT", "/dashboard/tab-order", call -> {
            call.user();
            List<Setting> settings = call.body(new TypeReference<List<Setting>>() {});
            settings.sort(Comparator.comparingInt(setting -> Integer.parseInt(setting.getKey())));
            List<Integer> order = new ArrayList<>();
            for (Setting setting : settings)
            {
                if (store.product(Integer.parseInt(setting.getValue())) == null)
                {
                    throw new CoreServicesStub.Fail(400, "ProductNotFound");
                }
                order.add(Integer.valueOf(setting.getValue()));
            }
            store.tabOrder = order;
            return null;
        });
        core.route("DELETE", "/dashboard/tab-order", call -> {
            call.user();
            store.tabOrder = new ArrayList<>();
            return null;
        });
        core.route("GET", "/licenses", call -> {
            call.user();
            return store.licenses;
        });
    }

    /** The dashboard, then the stored tab order, then the other products by id. */
    private static List<Store.StoredProduct> inTabOrder(Store store)
    {
        List<Store.StoredProduct> products = new ArrayList<>(store.products);
        products.sort(Comparator.comparingInt((Store.StoredProduct product) -> {
            int position = store.tabOrder.indexOf(product.getProductId());
            return product.getProductId() == 1 ? -1 : position < 0 ? store.tabOrder.size() : position;
        }).thenComparingInt(Product::getProductId));
        return products;
    }

    private static boolean holds(Store.StoredUser user, int productId)
    {
        for (Permission permission : user.getPermissions())
        {
            if (permission.getProductid() == productId)
            {
                return true;
            }
        }
        return false;
    }

    /** A copy of the stored product to send: no secrets, restUrl made absolute. */
    static Product toSend(Store.StoredProduct product, CoreServicesStub.Call call)
    {
        Store.StoredProduct sent = CoreServicesStub.JSON.convertValue(product, Store.StoredProduct.class);
        sent.setRestUrl(call.baseUrl() + product.getRestUrl());
        return sent;
    }
}
