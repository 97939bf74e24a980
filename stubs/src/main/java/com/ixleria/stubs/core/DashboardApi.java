/*
 * Part of the core services stand-in (see CoreServicesStub): the dashboard view's widgets and their
 * settings, the widgets' data (computed from the stored alerts), the metrics, the alerts and the
 * alert filters.
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

class DashboardApi
{
    private static final TypeReference<Map<String, String>> SETTINGS = new TypeReference<Map<String, String>>() {};

    /** Severity values of the alerts, in the order of the counts' fields. */
    private static final List<String> SEVERITIES = Arrays.asList("critical", "warning", "informational", "ok");

    private final Store store;

    DashboardApi(CoreServicesStub core)
    {
        store = core.store;
        core.route("GET", "/dashboard/views/{viewId}/widgets", call -> {
            call.user();
            List<Widget> widgets = new ArrayList<>();
            for (Store.StoredWidget stored : view(call.path("viewId")))
            {
                Widget widget = new Widget();
                widget.setId(stored.id);
                widget.setName(stored.name);
                widget.setProduct(ProductsApi.toSend(store.product(stored.productId), call));
                widget.setDataURI(stored.dataURI);
                widget.setSettingsMap(stored.settingsMap);
                widget.setPage(stored.page);
                widgets.add(widget);
            }
            return widgets;
        });
        core.route("PUT", "/dashboard/views/{viewId}/widgets/{widgetId}/settings", call -> {
            call.user();
            for (Store.StoredWidget widget : view(call.path("viewId")))
            {
                if (widget.id == call.pathInt("widgetId"))
                {
                    widget.settingsMap = call.body(SETTINGS);
                    return null;
                }
            }
            throw new CoreServicesStub.Fail(404, "WidgetNotFound");
        });
        core.route("GET", "/users/current/widgets/{widgetId}/settings", call -> store.userWidgetSettings
            .getOrDefault(call.user().getAccount().toLowerCase(), Map.of()).getOrDefault(call.path("widgetId"), Map.of()));
        core.route("PUT", "/users/current/widgets/{widgetId}/settings", call -> {
            store.userWidgetSettings.computeIfAbsent(call.user().getAccount().toLowerCase(), account -> new HashMap<>())
                .put(call.path("widgetId"), call.body(SETTINGS));
            return null;
        });
        core.route("GET", "/GetAllMetrics", call -> {
            call.user();
            TreeSet<String> metrics = new TreeSet<>();
            for (Store.StoredAlert alert : store.alerts)
            {
                metrics.add(alert.metric);
            }
            return metrics;
        });

        // widget data: the alerts of the product, or of every product for the dashboard (product 1)
        core.route("GET", "/products/{productId}/rest/alerts/counts", call -> counts(count(alerts(call), a -> "").getOrDefault("", new int[4])));
        core.route("GET", "/products/{productId}/rest/alerts/instances", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : top(call, count(alerts(call), a -> a.getInstance()), false))
            {
                rows.add(Map.of("instanceName", entry.getKey(), "occurrences", counts(entry.getValue())));
            }
            return rows;
        });
        core.route("GET", "/products/{productId}/rest/alerts/products", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : top(call, count(alerts(call), a -> String.valueOf(a.productId)), true))
            {
                Product product = store.product(Integer.parseInt(entry.getKey()));
                Map<String, Object> row = new HashMap<>(counts(entry.getValue()));
                row.put("productId", product.getProductId());
                row.put("productName", product.getName());
                row.put("instanceName", product.getInstanceName());
                rows.add(row);
            }
            return rows;
        });
        core.route("GET", "/products/{productId}/rest/alerts/metrics", call -> {
            List<String> excluded = new ArrayList<>();
            for (List<Store.StoredWidget> widgets : store.views.values())
            {
                for (Store.StoredWidget widget : widgets)
                {
                    if (widget.productId == call.pathInt("productId") && "/alerts/metrics".equals(widget.dataURI)
                        && widget.settingsMap.containsKey("metrics"))
                    {
                        excluded.addAll(Arrays.asList(widget.settingsMap.get("metrics").split(",")));
                    }
                }
            }
            List<Store.StoredAlert> alerts = alerts(call);
            alerts.removeIf(alert -> excluded.contains(alert.metric));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> entry : top(call, count(alerts, a -> a.metric + "\n" + a.getProductName()), true))
            {
                String[] metricAndProduct = entry.getKey().split("\n");
                rows.add(Map.of("metric", metricAndProduct[0], "productName", metricAndProduct[1],
                    "occurrences", counts(entry.getValue())));
            }
            return rows;
        });

        // the alerts view: every alert, grouped by metric
        core.route("GET", "/alerts", call -> {
            call.user();
            Map<String, List<Store.StoredAlert>> byMetric = new TreeMap<>();
            for (Store.StoredAlert alert : store.alerts)
            {
                byMetric.computeIfAbsent(alert.metric, metric -> new ArrayList<>()).add(named(alert));
            }
            return byMetric;
        });
        core.route("GET", "/alerts/filters/products", call -> {
            User user = call.user();
            List<Map<String, Object>> filters = new ArrayList<>();
            for (Store.StoredProduct product : store.products)
            {
                if (product.getProductId() != 1 && mayUse(user, product.getProductId()))
                {
                    filters.add(Map.of("productId", product.getProductId(), "productName", product.getName(),
                        "instanceName", product.getInstanceName()));
                }
            }
            return filters;
        });
        core.route("GET", "/alerts/filters/tags", call -> {
            call.user();
            List<Map<String, Object>> filters = new ArrayList<>();
            for (Tag tag : store.tags)
            {
                filters.add(Map.of("tagId", Integer.parseInt(tag.getID()), "tagName", tag.getName()));
            }
            return filters;
        });
    }

    private List<Store.StoredWidget> view(String viewId)
    {
        List<Store.StoredWidget> widgets = store.views.get(viewId);
        if (widgets == null)
        {
            throw new CoreServicesStub.Fail(404, "ViewNotFound");
        }
        return widgets;
    }

    private Store.StoredAlert named(Store.StoredAlert alert)
    {
        Product product = store.product(alert.productId);
        alert.setProductName(product.getName());
        alert.setProductInstance(product.getInstanceName());
        return alert;
    }

    /** The alerts whose data the caller reads: it must hold a permission on the product (admins: any). */
    private List<Store.StoredAlert> alerts(CoreServicesStub.Call call)
    {
        int productId = call.pathInt("productId");
        if (store.product(productId) == null)
        {
            throw new CoreServicesStub.Fail(404, "ProductNotFound");
        }
        if (!mayUse(call.user(), productId))
        {
            throw new CoreServicesStub.Fail(401, "Unauthorized");
        }
        List<Store.StoredAlert> alerts = new ArrayList<>();
        for (Store.StoredAlert alert : store.alerts)
        {
            if (productId == 1 || alert.productId == productId)
            {
                alerts.add(named(alert));
            }
        }
        return alerts;
    }

    private static boolean mayUse(User user, int productId)
    {
        if (user.isCoreAdmin())
        {
            return true;
        }
        for (Permission permission : user.getPermissions())
        {
            if (permission.getProductid() == productId)
            {
                return true;
            }
        }
        return false;
    }

    /** Counts of each severity per key, in the order the keys first appear. */
    private static Map<String, int[]> count(List<Store.StoredAlert> alerts, Function<Store.StoredAlert, String> key)
    {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (Store.StoredAlert alert : alerts)
        {
            counts.computeIfAbsent(key.apply(alert), k -> new int[4])[SEVERITIES.indexOf(alert.getSeverity())]++;
        }
        return counts;
    }

    /**
     * The ?count= first entries, most alerts first: by total when byTotal, else by critical, then warning,
     * info and ok counts.
     */
    private static List<Map.Entry<String, int[]>> top(CoreServicesStub.Call call, Map<String, int[]> counts, boolean byTotal)
    {
        List<Map.Entry<String, int[]>> entries = new ArrayList<>(counts.entrySet());
        Comparator<int[]> order = Arrays::compare;
        if (byTotal)
        {
            order = Comparator.comparingInt((int[] c) -> c[0] + c[1] + c[2] + c[3]).thenComparing(order);
        }
        entries.sort(Comparator.comparing(Map.Entry<String, int[]>::getValue, order).reversed());
        String count = call.query("count");
        return count == null ? entries : entries.subList(0, Math.min(entries.size(), Integer.parseInt(count)));
    }

    private static Map<String, Object> counts(int[] counts)
    {
        return Map.of("critical", counts[0], "warning", counts[1], "info", counts[2], "ok", counts[3]);
    }
}
