/*
 * Part of the core services stand-in (see CoreServicesStub): tags of every product, with the instances
 * and databases they are put on; creating, renaming, deleting, filtering and importing them.
 */
package com.ixleria.stubs.core;

import static com.ixleria.stubs.core.CoreServicesStub.JSON;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Resources;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.TagOptions;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.TagDatabase;
import com.ixleria.stubs.core.CoreServicesStub.Call;
import com.ixleria.stubs.core.CoreServicesStub.Fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TagsApi
{
    private final Store store;

    TagsApi(CoreServicesStub core)
    {
        store = core.store;
        core.route("GET", "/tags", call -> {
            call.user();
            return sent(call, store.tags);
        });
        core.route("POST", "/tags/search", call -> {
            call.user();
            TagOptions options = call.body(TagOptions.class);
            List<Tag> found = new ArrayList<>();
            for (Tag tag : store.tags)
            {
                if (matches(options.getProductIds(), List.of(tag.getProduct().getProductId()))
                    && matches(options.getInstanceIds(), ids(tag, "instance"))
                    && matches(options.getDatabaseIds(), ids(tag, "database")))
                {
                    found.add(tag);
                }
            }
            return sent(call, found);
        });
        core.route("POST", "/tags", call -> {
            List<CreateTag> creates = call.body(new TypeReference<List<CreateTag>>() {});
            for (CreateTag create : creates)
            {
                int productId = Integer.parseInt(create.getProductID());
                if (store.product(productId) == null)
                {
                    throw new Fail(404, "ProductNotFound");
                }
                tagAdmin(call, productId);
                if (named(productId, create.getName()) != null)
                {
                    throw new Fail(409, "TagAlreadyExists");
                }
            }
            List<Tag> created = new ArrayList<>();
            for (CreateTag create : creates)
            {
                created.add(create(Integer.parseInt(create.getProductID()), create.getName(), new ArrayList<>()));
            }
            return sent(call, created);
        });
        core.route("PUT", "/tags", call -> {
            for (RenameTag rename : call.body(new TypeReference<List<RenameTag>>() {}))
            {
                Tag tag = tag(String.valueOf(rename.getID()));
                tagAdmin(call, tag.getProduct().getProductId());
                Tag other = named(tag.getProduct().getProductId(), rename.getNewName());
                if (other != null && other != tag)
                {
                    throw new Fail(409, "TagAlreadyExists");
                }
                tag.setName(rename.getNewName());
            }
            return null;
        });
        core.route("DELETE", "/tags", call -> {
            List<String> ids = Arrays.asList(String.valueOf(call.query("ids")).split(","));
            for (Tag tag : new ArrayList<>(store.tags))
            {
                if (ids.contains(tag.getID()))
                {
                    tagAdmin(call, tag.getProduct().getProductId());
                    store.tags.remove(tag);
                }
            }
            return null;
        });
        core.route("POST", "/tags/import", call -> {
            call.admin();
            for (Tag tag : call.body(new TypeReference<List<Tag>>() {}))
            {
                String name = tag.getNewTagName() == null || tag.getNewTagName().isEmpty() ? tag.getName() : tag.getNewTagName();
                Tag global = named(1, name);
                if (global == null)
                {
                    global = create(1, name, new ArrayList<>());
                }
                addResources(global, tag.getResources() == null ? List.of() : tag.getResources());
            }
            return null;
        });
        core.route("GET", "/tags/{id}/instances", call -> {
            call.user();
            List<Integer> ids = ids(tag(call.path("id")), "instance");
            List<RestCoreInstance> instances = new ArrayList<>();
            for (Store.StoredInstance instance : store.instances)
            {
                if (ids.contains(instance.getId()))
                {
                    instances.add(sent(call, instance));
                }
            }
            return instances;
        });
        core.route("GET", "/tags/{id}/databases", call -> {
            call.user();
            List<Integer> ids = ids(tag(call.path("id")), "database");
            List<TagDatabase> databases = new ArrayList<>();
            for (TagDatabase database : store.databases)
            {
                if (ids.contains(Integer.parseInt(database.getId())))
                {
                    databases.add(sent(database));
                }
            }
            return databases;
        });
        core.route("POST", "/tags/{id}/resources", call -> {
            Tag tag = tag(call.path("id"));
            tagAdmin(call, tag.getProduct().getProductId());
            List<Resources> resources = call.body(new TypeReference<List<Resources>>() {});
            for (Resources resource : resources)
            {
                boolean instance = "instance".equals(resource.getResourceType());
                if (instance ? instance(resource.getResourceID()) == null : database(resource.getResourceID()) == null)
                {
                    throw new Fail(404, instance ? "InstanceNotFound" : "DatabaseNotFound");
                }
            }
            addResources(tag, resources);
            return null;
        });
        core.route("DELETE", "/tags/{id}/resources", call -> {
            Tag tag = tag(call.path("id"));
            tagAdmin(call, tag.getProduct().getProductId());
            for (Resources resource : call.body(new TypeReference<List<Resources>>() {}))
            {
                tag.getResources().removeIf(r -> same(r, resource));
            }
            return null;
        });
    }

    /** The caller must be a core administrator or the administrator of that product, else 401. */
    private void tagAdmin(Call call, int productId)
    {
        User user = call.user();
        Store.StoredProduct product = store.product(productId);
        if (!user.isCoreAdmin() && (product == null || !user.isProductAdmin(product.getName(), product.getInstanceName())))
        {
            throw new Fail(401, "Unauthorized");
        }
    }

    /** True when the comma-joined id list is empty or holds one of the ids. */
    private static boolean matches(String wanted, List<Integer> ids)
    {
        if (wanted == null || wanted.isEmpty())
        {
            return true;
        }
        for (String id : wanted.split(","))
        {
            if (ids.contains(Integer.parseInt(id.trim())))
            {
                return true;
            }
        }
        return false;
    }

    private static List<Integer> ids(Tag tag, String type)
    {
        List<Integer> ids = new ArrayList<>();
        for (Resources resource : tag.getResources())
        {
            if (type.equals(resource.getResourceType()))
            {
                ids.add(resource.getResourceID());
            }
        }
        return ids;
    }

    private static boolean same(Resources a, Resources b)
    {
        return a.getResourceID() == b.getResourceID() && a.getResourceType().equals(b.getResourceType());
    }

    private static void addResources(Tag tag, List<Resources> resources)
    {
        for (Resources resource : resources)
        {
            if (tag.getResources().stream().noneMatch(r -> same(r, resource)))
            {
                tag.getResources().add(resource);
            }
        }
    }

    private Tag tag(String id)
    {
        for (Tag tag : store.tags)
        {
            if (tag.getID().equals(id))
            {
                return tag;
            }
        }
        throw new Fail(404, "TagNotFound");
    }

    /** The tag of that product with that name (ignoring case), or null. */
    private Tag named(int productId, String name)
    {
        for (Tag tag : store.tags)
        {
            if (tag.getProduct().getProductId() == productId && tag.getName().equalsIgnoreCase(name))
            {
                return tag;
            }
        }
        return null;
    }

    private Tag create(int productId, String name, List<Resources> resources)
    {
        int id = 0;
        for (Tag tag : store.tags)
        {
            id = Math.max(id, Integer.parseInt(tag.getID()));
        }
        Tag tag = new Tag();
        tag.setID(String.valueOf(id + 1));
        tag.setName(name);
        tag.setProduct(new Product());
        tag.getProduct().setProductId(productId);
        tag.setResources(resources);
        store.tags.add(tag);
        return tag;
    }

    private Store.StoredInstance instance(int id)
    {
        return store.instances.stream().filter(i -> i.getId() == id).findFirst().orElse(null);
    }

    private TagDatabase database(int id)
    {
        return store.databases.stream().filter(d -> d.getId().equals(String.valueOf(id))).findFirst().orElse(null);
    }

    /** Copies of the tags as sent: each with its whole product, global when it is the dashboard's. */
    private List<Tag> sent(Call call, List<Tag> tags)
    {
        List<Tag> sent = new ArrayList<>();
        for (Tag tag : tags)
        {
            Store.StoredProduct product = store.product(tag.getProduct().getProductId());
            if (product != null)
            {
                Tag copy = JSON.convertValue(tag, Tag.class);
                copy.setProduct(ProductsApi.toSend(product, call));
                copy.setGlobaltag(product.getProductId() == 1);
                sent.add(copy);
            }
        }
        return sent;
    }

    /** A copy of the instance with its products whole, each with its status for this instance. */
    private RestCoreInstance sent(Call call, Store.StoredInstance instance)
    {
        RestCoreInstance copy = JSON.convertValue(instance, RestCoreInstance.class);
        copy.setProducts(new ArrayList<>());
        for (Product used : instance.getProducts())
        {
            Store.StoredProduct product = store.product(used.getProductId());
            if (product != null)
            {
                Product whole = ProductsApi.toSend(product, call);
                whole.setStatus(used.getStatus());
                copy.getProducts().add(whole);
            }
        }
        copy.setIsInstanceRowVisible(true);
        return copy;
    }

    private static TagDatabase sent(TagDatabase database)
    {
        TagDatabase copy = JSON.convertValue(database, TagDatabase.class);
        copy.setIsDatabaseRowVisible(true);
        return copy;
    }
}
