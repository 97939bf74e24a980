/*
 * Stand-in for the Ixleria core services REST server, which can't be had here. A small HTTP server
 * (the JDK's com.sun.net.httpserver and Jackson) answering every call that CoreRestClient makes, on an
 * in-memory store loaded at start from stubs/core-data.json. It does the work for real on that store;
 * it cannot reach other machines, so remote hosts and other dashboards are answered from its data.
 * Start it with `mvn -q compile exec:java` (port 8090, or the first argument).
 */
package com.ixleria.stubs.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.user.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreServicesStub
{
    static final ObjectMapper JSON = new ObjectMapper();

    final Store store;

    private final HttpServer server;

    private final List<Route> routes = new ArrayList<>();

    private CoreServicesStub(int port, Store store) throws IOException
    {
        this.store = store;
        new UsersApi(this);
        new ProductsApi(this);
        new AdminListsApi(this);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a stand-in on localhost with the store freshly loaded from the data file. */
    public static CoreServicesStub start(int port) throws IOException
    {
        File data = new File("stubs/core-data.json");
        return new CoreServicesStub(port, JSON.readValue(data, Store.class));
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Core services stand-in listening on http://localhost:" + port);
    }

    /** Handles a call; a null result answers 204, anything else 200 with its JSON. */
    interface Handler
    {
        Object handle(Call call) throws Exception;
    }

    /** Registers a handler for a method and a path such as /products/{id}. */
    void route(String method, String path, Handler handler)
    {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)")), handler));
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        int status = 404;
        Object result = Map.of("message", "NotFound");
        try
        {
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes)
            {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches())
                {
                    synchronized (store)
                    {
                        result = route.handler.handle(new Call(exchange, matcher));
                    }
                    status = result == null ? 204 : 200;
                    break;
                }
            }
        }
        catch (Fail fail)
        {
            status = fail.status;
            result = Map.of("message", fail.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status = 500;
            result = Map.of("message", String.valueOf(e.getMessage()));
        }
        byte[] body = result == null ? new byte[0] : JSON.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static class Route
    {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler)
        {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** An error answer: the status and the message code the client maps. */
    static class Fail extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        final int status;

        Fail(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path and query parameters, its body, and who is calling. */
    class Call
    {
        private final HttpExchange exchange;
        private final Matcher matcher;
        private final Map<String, String> query = new HashMap<>();

        Call(HttpExchange exchange, Matcher matcher)
        {
            this.exchange = exchange;
            this.matcher = matcher;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null)
            {
                for (String pair : raw.split("&"))
                {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        String path(String name)
        {
            return matcher.group(name);
        }

        int pathInt(String name)
        {
            return Integer.parseInt(matcher.group(name));
        }

        /** A query parameter, or null when absent. */
        String query(String name)
        {
            return query.get(name);
        }

        <T> T body(TypeReference<T> type) throws IOException
        {
            return JSON.readValue(exchange.getRequestBody(), type);
        }

        <T> T body(Class<T> type) throws IOException
        {
            return JSON.readValue(exchange.getRequestBody(), type);
        }

        /** http://host:port of this server as the caller reached it. */
        String baseUrl()
        {
            return "http://" + exchange.getRequestHeaders().getFirst("Host");
        }

        /** The calling user (header X-Ixleria-User): stored and enabled, else 401. */
        Store.StoredUser user()
        {
            Store.StoredUser user = store.user(exchange.getRequestHeaders().getFirst("X-Ixleria-User"));
            if (user == null || !user.isEnabled())
            {
                throw new Fail(401, "Unauthorized");
            }
            return user;
        }

        /** The calling user, who must be a core administrator, else 401. */
        User admin()
        {
            User user = user();
            if (!user.isCoreAdmin())
            {
                throw new Fail(401, "Unauthorized");
            }
            return user;
        }
    }
}
