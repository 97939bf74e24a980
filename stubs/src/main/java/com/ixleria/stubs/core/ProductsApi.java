/*
 * Part of the core services stand-in (see CoreServicesStub): products, their tab order and licences;
 * the products installed on this host and on remote hosts, registration, unregistration and migration
 * to another dashboard (known only from the store).
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.user.Permission;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.UpdateProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class ProductsApi
{
    /** A product installed on a host and not registered, with its administrator's password. */
    static class InstalledProduct extends LocalProduct
    {
        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public String password;
    }

    /** A host the core can scan with these credentials. */
    static class RemoteHost
    {
        public String host;
        public String user;
        public String password;
        public List<InstalledProduct> products = new ArrayList<>();
    }

    /** Another dashboard products can be migrated to; notifies false: its users can't be notified. */
    static class Dashboard
    {
        public String host;
        public int port;
        public String user;
        public String password;
        public boolean notifies = true;
    }

    private final Store store;

    ProductsApi(CoreServicesStub core)
    {
        store = core.store;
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
        core.route("PUT", "/products/{id}", call -> {
            call.admin();
            Store.StoredProduct product = found(call.pathInt("id"));
            UpdateProduct update = call.body(UpdateProduct.class);
            if (!Objects.equals(product.connectionPassword, update.getConnectionPassword()))
            {
                throw new CoreServicesStub.Fail(400, "BadCredentials");
            }
            if (update.getInstanceName() != null && store.products.stream().anyMatch(p -> p != product
                && p.getName().equals(product.getName()) && p.getInstanceName().equals(update.getInstanceName())))
            {
                throw new CoreServicesStub.Fail(409, "InstanceAlreadyExists");
            }
            product.setLocation(Objects.requireNonNullElse(update.getLocation(), product.getLocation()));
            product.setConnectingUser(Objects.requireNonNullElse(update.getConnectionUser(), product.getConnectingUser()));
            product.setShortName(Objects.requireNonNullElse(update.getShortName(), product.getShortName()));
            product.setInstanceName(Objects.requireNonNullElse(update.getInstanceName(), product.getInstanceName()));
            return toSend(product, call);
        });
        core.route("DELETE", "/products/{id}", call -> {
            call.admin();
            if (call.pathInt("id") == 1)
            {
                throw new CoreServicesStub.Fail(400, "CannotRemoveDashboard");
            }
            Store.StoredProduct product = remove(found(call.pathInt("id")));
            InstalledProduct installed = new InstalledProduct();
            installed.setName(product.getName());
            installed.setDisplayName(product.getShortName());
            installed.setServiceHost(product.getLocation());
            installed.setServicePort(product.servicePort);
            installed.setAdministrator(product.getConnectingUser());
            installed.password = product.connectionPassword;
            store.localProducts.add(installed);
            return null;
        });
        core.route("POST", "/products", call -> {
            call.admin();
            AddProduct add = call.body(AddProduct.class);
            List<InstalledProduct> list = store.localProducts;
            InstalledProduct installed = installed(list, add);
            for (RemoteHost host : store.remoteHosts)
            {
                if (installed == null)
                {
                    installed = installed(list = host.products, add);
                }
            }
            if (installed == null)
            {
                throw new CoreServicesStub.Fail(404, "ProductNotFound");
            }
            if (!installed.getAdministrator().equals(add.getUserName()) || !installed.password.equals(add.getPassword()))
            {
                throw new CoreServicesStub.Fail(401, "InvalidCredentials");
            }
            String instance = add.getInstanceName() != null ? add.getInstanceName() : add.getDisplayName();
            if (instance == null || store.products.stream()
                .anyMatch(p -> p.getName().equals(add.getProductName()) && p.getInstanceName().equals(instance)))
            {
                throw new CoreServicesStub.Fail(400, "RegistrationFailed");
            }
            list.remove(installed);
            Store.StoredProduct product = new Store.StoredProduct();
            product.setProductId(store.products.stream().mapToInt(Product::getProductId).max().orElse(0) + 1);
            product.setName(add.getProductName());
            product.setInstanceName(instance);
            product.setLocation(add.getHost());
            product.setConnectingUser(add.getUserName());
            product.setShortName(add.getDisplayName());
            product.setStatus(1);
            product.setRestUrl("/products/" + product.getProductId() + "/rest");
            product.servicePort = add.getPort();
            product.connectionPassword = add.getPassword();
            store.products.add(product);
            add.setPassword(null);
            return add;
        });
        core.route("POST", "/products/{id}/migrate", call -> {
            refused(call, "You are not allowed to migrate products.");
            Map<?, ?> target = call.body(Map.class);
            if (call.pathInt("id") == 1)
            {
                throw new CoreServicesStub.Fail(400, "InvalidProductId");
            }
            if (store.product(call.pathInt("id")) == null)
            {
                throw new CoreServicesStub.Fail(400, "ProductNotFound");
            }
            Dashboard dashboard = store.dashboards.stream().filter(d -> d.host.equalsIgnoreCase(
                String.valueOf(target.get("host"))) && Objects.equals(d.port, target.get("port"))).findFirst()
                .orElseThrow(() -> new CoreServicesStub.Fail(400, "DashboardUnreachable"));
            if (!dashboard.user.equals(target.get("user")) || !dashboard.password.equals(target.get("password")))
            {
                throw new CoreServicesStub.Fail(400, "UnableToMigrate");
            }
            remove(store.product(call.pathInt("id")));
            if (!dashboard.notifies)
            {
                throw new CoreServicesStub.Fail(400, "NotificationFailed");
            }
            return Map.of();
        });
        core.route("GET", "/products/unregistered", call -> {
            call.user();
            return store.localProducts;
        });
        core.route("POST", "/products/unregistered/remote", call -> {
            refused(call, "You are not allowed to scan hosts.");
            UpdateProduct credentials = call.body(UpdateProduct.class);
            RemoteHost host = store.remoteHosts.stream().filter(h -> h.host.equalsIgnoreCase(
                String.valueOf(credentials.getLocation()))).findFirst().orElseThrow(() -> new CoreServicesStub.Fail(
                400, "Host '" + credentials.getLocation() + "' cannot be reached."));
            if (!host.user.equals(credentials.getConnectionUser())
                || !host.password.equals(credentials.getConnectionPassword()))
            {
                throw new CoreServicesStub.Fail(400, "Invalid user name or password for host '" + host.host + "'.");
            }
            return host.products;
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

    private Store.StoredProduct found(int id)
    {
        Store.StoredProduct product = store.product(id);
        if (product == null)
        {
            throw new CoreServicesStub.Fail(404, "ProductNotFound");
        }
        return product;
    }

    /** Removes the product with the permissions on it, its tags, its widgets and its entries in the instances. */
    private Store.StoredProduct remove(Store.StoredProduct product)
    {
        int id = product.getProductId();
        store.products.remove(product);
        store.tabOrder.remove(Integer.valueOf(id));
        store.users.forEach(u -> u.getPermissions().removeIf(p -> p.getProductid() == id));
        store.tags.removeIf(t -> t.getProduct().getProductId() == id);
        store.instances.forEach(i -> i.getProducts().removeIf(p -> p.getProductId() == id));
        store.views.values().forEach(widgets -> widgets.removeIf(w -> w.productId == id));
        return product;
    }

    private static InstalledProduct installed(List<InstalledProduct> list, AddProduct add)
    {
        return list.stream().filter(p -> p.getName().equals(add.getProductName())
            && p.getServiceHost().equalsIgnoreCase(String.valueOf(add.getHost()))
            && p.getServicePort() == add.getPort()).findFirst().orElse(null);
    }

    /** A caller who is not an admin gets a 400 with this text. */
    private static void refused(CoreServicesStub.Call call, String text)
    {
        try
        {
            call.admin();
        }
        catch (CoreServicesStub.Fail fail)
        {
            throw new CoreServicesStub.Fail(400, text);
        }
    }
}
