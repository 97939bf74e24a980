/*
 * Part of the core services stand-in (see CoreServicesStub): instances and databases.
 */
package com.ixleria.stubs.core;

import com.ixleria.core.tags.Resources;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.TagDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class InstancesApi
{
    private final Store store;

    InstancesApi(CoreServicesStub core)
    {
        store = core.store;
        core.route("GET", "/instances", call -> {
            User user = call.user();
            List<RestCoreInstance> list = new ArrayList<>();
            for (Store.StoredInstance instance : store.instances)
            {
                if (("true".equals(call.query("allStatuses")) || instance.getStatus() <= 2)
                    && (call.query("allowedOnly") == null || allowed(user, instance))
                    && (call.query("withDatabases") == null || !databases(instance.getId()).isEmpty()))
                {
                    list.add(send(call, instance));
                }
            }
            return list;
        });
        core.route("GET", "/instances/details", call -> {
            User user = call.user();
            for (Store.StoredInstance instance : store.instances)
            {
                if (instance.getName().equalsIgnoreCase(call.query("name")) && allowed(user, instance))
                {
                    return Map.of("id", instance.getId());
                }
            }
            throw new CoreServicesStub.Fail(404, "InstanceNotFound");
        });
        core.route("POST", "/instances/search", call -> {
            call.user();
            InstanceSearchRequest request = call.body(InstanceSearchRequest.class);
            List<RestCoreInstance> list = new ArrayList<>();
            for (Store.StoredInstance instance : store.instances)
            {
                if (matches(request, instance))
                {
                    list.add(send(call, instance));
                }
            }
            return list;
        });
        core.route("PUT", "/instances/{id}", call -> {
            User user = call.user();
            Store.StoredInstance instance = instance(call.pathInt("id"));
            List<Product> changed = call.body(RestCoreInstance.class).getProducts();
            int status = 2;
            for (Product stored : instance.getProducts())
            {
                for (Product sent : changed)
                {
                    if (sent.getProductId() == stored.getProductId() && sent.getStatus() != stored.getStatus())
                    {
                        if (!mayChange(user, stored.getProductId()))
                        {
                            throw new CoreServicesStub.Fail(401, "Unauthorized");
                        }
                        stored.setStatus(sent.getStatus());
                    }
                }
                status = stored.getStatus() == 1 ? 1 : status;
            }
            instance.setStatus(status);
            return null;
        });
        core.route("DELETE", "/instances/{id}", call -> {
            call.admin();
            Store.StoredInstance instance = instance(call.pathInt("id"));
            List<TagDatabase> gone = databases(instance.getId());
            store.instances.remove(instance);
            store.databases.removeAll(gone);
            for (Tag tag : store.tags)
            {
                tag.getResources().removeIf(r -> "instance".equals(r.getResourceType()) ? r.getResourceID() == instance.getId()
                    : gone.stream().anyMatch(d -> Integer.parseInt(d.getId()) == r.getResourceID()));
            }
            return null;
        });
        core.route("GET", "/instances/{id}/databases", call -> {
            call.user();
            return databases(instance(call.pathInt("id")).getId());
        });
        core.route("GET", "/databases", call -> {
            call.user();
            return store.databases;
        });
    }

    private Store.StoredInstance instance(int id)
    {
        for (Store.StoredInstance instance : store.instances)
        {
            if (instance.getId() == id)
            {
                return instance;
            }
        }
        throw new CoreServicesStub.Fail(404, "InstanceNotFound");
    }

    private List<TagDatabase> databases(int instanceId)
    {
        List<TagDatabase> list = new ArrayList<>();
        for (TagDatabase database : store.databases)
        {
            if (database.getInstance().getId() == instanceId)
            {
                list.add(database);
            }
        }
        return list;
    }

    /** A registered instance using a product the user holds a permission on (admins: any registered). */
    private boolean allowed(User user, Store.StoredInstance instance)
    {
        boolean allowed = user.isCoreAdmin();
        for (Product product : instance.getProducts())
        {
            for (Permission permission : user.getPermissions())
            {
                allowed |= permission.getProductid() == product.getProductId();
            }
        }
        return allowed && instance.getStatus() <= 2;
    }

    /** Admins change any product's status; product administrators and users the products they hold. */
    private static boolean mayChange(User user, int productId)
    {
        boolean may = user.isCoreAdmin();
        for (Permission permission : user.getPermissions())
        {
            may |= permission.getProductid() == productId
                && (permission.getRole().equals("ProductAdministrator") || permission.getRole().equals("ProductUser"));
        }
        return may;
    }

    private boolean matches(InstanceSearchRequest request, Store.StoredInstance instance)
    {
        boolean tagged = empty(request.getTags());
        for (Tag tag : store.tags)
        {
            for (Resources resource : tag.getResources())
            {
                tagged |= "instance".equals(resource.getResourceType()) && resource.getResourceID() == instance.getId()
                    && ids(request.getTags()).contains(tag.getID());
            }
        }
        boolean product = empty(request.getProductId());
        for (Product used : instance.getProducts())
        {
            product |= String.valueOf(used.getProductId()).equals(request.getProductId());
        }
        return tagged && product
            && (empty(request.getInstanceName())
                || instance.getName().toLowerCase().contains(request.getInstanceName().toLowerCase()))
            && (empty(request.getStatus()) || ids(request.getStatus()).contains(String.valueOf(instance.getStatus())))
            && (empty(request.getMysqlVersions()) || request.getMysqlVersions().equals(instance.getVersion()))
            && within(instance.discovered, request.getDiscoveredAfter(), request.getDiscoveredBefore())
            && within(instance.lastSeen, request.getLastSeenAfter(), request.getLastSeenBefore());
    }

    private static boolean empty(String text)
    {
        return text == null || text.isEmpty();
    }

    private static List<String> ids(String csv)
    {
        return Arrays.asList(csv.split(","));
    }

    private static boolean within(long time, Date after, Date before)
    {
        return (after == null || time >= after.getTime()) && (before == null || time <= before.getTime());
    }

    /**
     * A copy of the instance whose products are full products with their status for it, each
     * telling whether the caller may change that status.
     */
    private RestCoreInstance send(CoreServicesStub.Call call, Store.StoredInstance instance)
    {
        RestCoreInstance copy = CoreServicesStub.JSON.convertValue(instance, RestCoreInstance.class);
        List<Product> products = new ArrayList<>();
        for (Product used : instance.getProducts())
        {
            if (store.product(used.getProductId()) != null)
            {
                Product product = ProductsApi.toSend(store.product(used.getProductId()), call);
                product.setStatus(used.getStatus());
                product.setUserHasAccess(mayChange(call.user(), used.getProductId()));
                products.add(product);
            }
        }
        copy.setProducts(products);
        return copy;
    }
}
