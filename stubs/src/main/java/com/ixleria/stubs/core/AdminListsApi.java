/*
 * Part of the core services stand-in (see CoreServicesStub): the registered instances and the
 * permission rows that the administration page lists.
 */
package com.ixleria.stubs.core;

import com.ixleria.core.user.Permission;
import com.ixleria.core.user.UserPermission;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;

import java.util.ArrayList;
import java.util.List;

class AdminListsApi
{
    AdminListsApi(CoreServicesStub core)
    {
        Store store = core.store;
        core.route("GET", "/instances", call -> {
            call.user();
            List<RestCoreInstance> registered = new ArrayList<>();
            for (Store.StoredInstance instance : store.instances)
            {
                if (instance.getStatus() != 1 && instance.getStatus() != 2)
                {
                    continue;
                }
                RestCoreInstance sent = CoreServicesStub.JSON.convertValue(instance, RestCoreInstance.class);
                List<Product> products = new ArrayList<>();
                for (Product used : instance.getProducts())
                {
                    Product product = ProductsApi.toSend(store.product(used.getProductId()), call);
                    product.setStatus(used.getStatus());
                    products.add(product);
                }
                sent.setProducts(products);
                registered.add(sent);
            }
            return registered;
        });
        core.route("GET", "/users/permissions", call -> {
            call.user();
            List<UserPermission> rows = new ArrayList<>();
            for (Store.StoredUser user : store.users)
            {
                for (Permission permission : user.getPermissions())
                {
                    UserPermission row = new UserPermission();
                    row.setAccount(user.getAccount());
                    row.setRole(permission.getRole());
                    row.setProduct(permission.getProduct());
                    rows.add(row);
                }
            }
            return rows;
        });
    }
}
