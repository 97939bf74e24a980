/*
 * Part of the core services stand-in (see CoreServicesStub): the in-memory store, read from
 * stubs/core-data.json at start. Secrets in it are read from the file and never sent.
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.core.alerts.Alert;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.TagDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store
{
    /** The services whose state GET /status reports; one DOWN means the console can't run. */
    public List<Service> services = new ArrayList<>();

    public List<StoredUser> users = new ArrayList<>();

    public List<Role> roles = new ArrayList<>();

    /** Registered products, the dashboard (id 1) first. */
    public List<StoredProduct> products = new ArrayList<>();

    /** Every instance; each one's products hold the product id and its status for that instance. */
    public List<StoredInstance> instances = new ArrayList<>();

    public List<TagDatabase> databases = new ArrayList<>();

    /** Tags of every product; each one's product holds only the product id. */
    public List<Tag> tags = new ArrayList<>();

    /** Product ids in tab order (positions 2, 3, ...); empty = the default order, by id. */
    public List<Integer> tabOrder = new ArrayList<>();

    public List<LicenseDetail> licenses = new ArrayList<>();

    /** The directory the core reads "U" and "G" accounts from; a group lists its members' accounts. */
    public List<DirectoryEntry> directory = new ArrayList<>();

    /** Dashboard views by id: their widgets in display order, each with the view's settings of it. */
    public Map<String, List<StoredWidget>> views = new HashMap<>();

    /** Each user's own widget settings: account (lower case) to widget id to settings. */
    public Map<String, Map<String, Map<String, String>>> userWidgetSettings = new HashMap<>();

    /** The alerts of every product, the data of the dashboard widgets and the alerts view. */
    public List<StoredAlert> alerts = new ArrayList<>();

    public static class StoredWidget
    {
        public int id;
        public String name;
        public int productId;
        public String dataURI;
        public String page;
        public Map<String, String> settingsMap = new HashMap<>();
    }

    /** An alert of a product (productName and productInstance are filled from the product when sent). */
    public static class StoredAlert extends Alert
    {
        public int productId;
        public String metric;
    }

    /** Products installed on the core's own host and not registered. */
    public List<ProductsApi.InstalledProduct> localProducts = new ArrayList<>();

    /** Hosts the core can scan, with their credentials and unregistered products. */
    public List<ProductsApi.RemoteHost> remoteHosts = new ArrayList<>();

    /** Other dashboards products can be migrated to. */
    public List<ProductsApi.Dashboard> dashboards = new ArrayList<>();

    public static class Service
    {
        public String name;
        public String state;
        public String fault;
    }

    public static class StoredUser extends User
    {
        private static final long serialVersionUID = 1L;

        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public String password;
    }

    public static class DirectoryEntry
    {
        public String account;
        public String type;
        public boolean readable;
        public List<String> members = new ArrayList<>();
    }

    public static class StoredProduct extends Product
    {
        private static final long serialVersionUID = 1L;

        public String version;

        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public String connectionPassword;

        public int servicePort = 8085;
    }

    public static class StoredInstance extends RestCoreInstance
    {
        private static final long serialVersionUID = 1L;

        /** Epoch milliseconds. */
        public long discovered;

        public long lastSeen;
    }

    /** The registered product of this id, or null. */
    StoredProduct product(int id)
    {
        for (StoredProduct product : products)
        {
            if (product.getProductId() == id)
            {
                return product;
            }
        }
        return null;
    }

    /** The stored user (or group) of this id, or null. */
    StoredUser user(int id)
    {
        for (StoredUser user : users)
        {
            if (user.getId() == id)
            {
                return user;
            }
        }
        return null;
    }

    /** The directory entry of this account (ignoring case), or null. */
    DirectoryEntry directoryEntry(String account)
    {
        for (DirectoryEntry entry : directory)
        {
            if (entry.account.equalsIgnoreCase(account))
            {
                return entry;
            }
        }
        return null;
    }

    /** The stored user of this account (ignoring case), or null. */
    StoredUser user(String account)
    {
        for (StoredUser user : users)
        {
            if (user.getAccount().equalsIgnoreCase(String.valueOf(account)))
            {
                return user;
            }
        }
        return null;
    }
}
