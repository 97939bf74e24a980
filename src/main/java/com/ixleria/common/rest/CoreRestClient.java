package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.alerts.ProductFilter;
import com.ixleria.core.alerts.TagFilter;
import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.TagOptions;
import com.ixleria.core.tags.TagResource;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.core.user.UserPermission;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.InstanceAlreadyExistsException;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.TagDatabase;
import com.ixleria.cwf.model.UpdateProduct;
import com.ixleria.cwf.model.UpdateUser;
import com.ixleria.server.web.session.SessionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.BadCredentialsException;

/**
 * Client of the core services REST API. Every call goes through {@link #request}, which sends the
 * signed-in user's account in the X-Ixleria-User header so the core can check permissions.
 * Error answers carry {"message": "..."}: 401 becomes UnauthorizedException, any other error a
 * RestException with that message, unless a method says otherwise. Methods returning RestResponse
 * throw on an HTTP status only where they say so.
 */
public class CoreRestClient
{
    private static final String USER_HEADER = "X-Ixleria-User";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final CoreRestClient INSTANCE = new CoreRestClient(READ_TIMEOUT);
    private static final CoreRestClient INSTANCE_WITHOUT_TIMEOUT = new CoreRestClient(0);

    private static volatile String serviceUrl;

    private final int readTimeout;

    private CoreRestClient(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    public static CoreRestClient getInstance()
    {
        return INSTANCE;
    }

    /**
     * The client for long calls such as a migration: it waits for the answer as long as it takes.
     */
    public static CoreRestClient getInstanceWithoutTimeout()
    {
        return INSTANCE_WITHOUT_TIMEOUT;
    }

    /**
     * Reads the core-services base URL from the configuration again.
     */
    public static void refreshServiceUrl() throws IOException
    {
        serviceUrl = CoreConfiguration.getServiceUrl();
    }

    public static String getServiceUrl() throws IOException
    {
        if (serviceUrl == null)
        {
            refreshServiceUrl();
        }
        return serviceUrl;
    }

    /**
     * Asks the core to check the password.
     *
     * @return the user with its permissions
     * @throws BadCredentialsException if the core refuses the account or password
     */
    public User authenticate(String account, String password) throws RestException
    {
        Map<String, String> credentials = new LinkedHashMap<String, String>();
        credentials.put("account", account);
        credentials.put("password", password);
        RestResponse<User> response = request("POST", "/users/authenticate", credentials, new TypeReference<User>() {});
        if (response.getHttpReturnCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            throw new BadCredentialsException(response.getMessage());
        }
        return result(response);
    }

    public ServiceStatusResponse getServiceStatus() throws RestException
    {
        return call("GET", "/status", null, new TypeReference<ServiceStatusResponse>() {});
    }

    // ---- products

    /**
     * All products, the dashboard first, then in tab order.
     */
    public List<Product> getAllProducts() throws RestException
    {
        return call("GET", "/products", null, new TypeReference<List<Product>>() {});
    }

    /**
     * The registered products without the dashboard itself.
     */
    public List<Product> getProducts() throws RestException
    {
        return call("GET", "/products?includeDashboard=false", null, new TypeReference<List<Product>>() {});
    }

    /**
     * The products of that name and instance name; a null version matches any version.
     */
    public List<Product> getProductInstances(String productName, String version, String instanceName)
        throws RestException
    {
        return call("GET", query("/products", "name", productName, "version", version, "instance", instanceName),
            null, new TypeReference<List<Product>>() {});
    }

    /**
     * @throws BadCredentialsException if the connection password is wrong
     * @throws InstanceAlreadyExistsException if the new instance name is in use
     * @throws RestException for any other error answer
     */
    public RestResponse<Product> updateSpecificProduct(int productId, UpdateProduct product)
        throws RestException, InstanceAlreadyExistsException
    {
        RestResponse<Product> response = request("PUT", "/products/" + productId, product,
            new TypeReference<Product>() {});
        if ("BadCredentials".equals(response.getMessage()))
        {
            throw new BadCredentialsException(response.getMessage());
        }
        if ("InstanceAlreadyExists".equals(response.getMessage()))
        {
            throw new InstanceAlreadyExistsException(response.getMessage());
        }
        if (response.getHttpReturnCode() >= 400)
        {
            throw new RestException(response.getMessage());
        }
        return response;
    }

    public RestResponse<AddProduct> registerProduct(AddProduct product) throws RestException
    {
        return request("POST", "/products", product, new TypeReference<AddProduct>() {});
    }

    public void unRegisterSpecifiedProduct(int productId) throws RestException
    {
        call("DELETE", "/products/" + productId, null, null);
    }

    public RestResponse<Void> migrateCurrentProduct(String host, Integer port, String user, String password,
        int productId) throws RestException
    {
        Map<String, Object> target = new LinkedHashMap<String, Object>();
        target.put("host", host);
        target.put("port", port);
        target.put("user", user);
        target.put("password", password);
        return request("POST", "/products/" + productId + "/migrate", target, null);
    }

    /**
     * Products installed on the core's host and not registered yet.
     */
    public List<LocalProduct> getLocalProducts() throws RestException
    {
        return call("GET", "/products/unregistered", null, new TypeReference<List<LocalProduct>>() {});
    }

    /**
     * Products installed on the host credentials.getLocation() and not registered yet.
     *
     * @throws CustomRestException with the core's message when the core answers with an error
     */
    public List<LocalProduct> getRemoteProducts(UpdateProduct credentials) throws RestException
    {
        RestResponse<List<LocalProduct>> response = request("POST", "/products/unregistered/remote", credentials,
            new TypeReference<List<LocalProduct>>() {});
        if (response.getHttpReturnCode() >= 400)
        {
            throw new CustomRestException(response.getMessage());
        }
        return response.getResultObject();
    }

    public void updateTabOrder(List<Setting> tabOrder) throws RestException
    {
        call("PUT", "/dashboard/tab-order", tabOrder, null);
    }

    public void resetTabOrder() throws RestException
    {
        call("DELETE", "/dashboard/tab-order", null, null);
    }

    public void updateWidgetSettings(int viewId, int widgetId, Map<String, String> settings) throws RestException
    {
        call("PUT", "/dashboard/views/" + viewId + "/widgets/" + widgetId + "/settings", settings, null);
    }

    public Map<String, String> getUserWidgetSetting(int widgetId) throws RestException
    {
        return call("GET", "/users/current/widgets/" + widgetId + "/settings", null,
            new TypeReference<Map<String, String>>() {});
    }

    public void updateUserWidgetSetting(int widgetId, Map<String, String> settings) throws RestException
    {
        call("PUT", "/users/current/widgets/" + widgetId + "/settings", settings, null);
    }

    public List<LicenseDetail> getLicense() throws RestException
    {
        return call("GET", "/licenses", null, new TypeReference<List<LicenseDetail>>() {});
    }

    // ---- users

    public List<User> getUsersWithPermission() throws RestException
    {
        return call("GET", "/users", null, new TypeReference<List<User>>() {});
    }

    /**
     * The members of a group (a user of type "G").
     */
    public List<User> getGroupMembers(int groupId) throws RestException
    {
        return call("GET", "/users/" + groupId + "/members", null, new TypeReference<List<User>>() {});
    }

    public List<UserPermission> getUsers() throws RestException
    {
        return call("GET", "/users/permissions", null, new TypeReference<List<UserPermission>>() {});
    }

    public List<Role> getRoles() throws RestException
    {
        return call("GET", "/roles", null, new TypeReference<List<Role>>() {});
    }

    /**
     * @return the created user, with its new id
     */
    public CreateUser createUser(CreateUser user) throws RestException, UserAlreadyExistException,
        UserDoesNotExistException, UserHasNoActiveDirectoryAccess
    {
        RestResponse<CreateUser> response = request("POST", "/users", user, new TypeReference<CreateUser>() {});
        String message = response.getMessage();
        if ("UserAlreadyExists".equals(message))
        {
            throw new UserAlreadyExistException(message);
        }
        if ("UserDoesNotExist".equals(message))
        {
            throw new UserDoesNotExistException(message);
        }
        if ("NoActiveDirectoryAccess".equals(message))
        {
            throw new UserHasNoActiveDirectoryAccess(message);
        }
        return result(response);
    }

    public void updateUser(int userId, UpdateUser user) throws RestException, UnauthorizedException,
        UserDoesNotExistException
    {
        RestResponse<Void> response = request("PUT", "/users/" + userId, user, null);
        if ("UserDoesNotExist".equals(response.getMessage()))
        {
            throw new UserDoesNotExistException(response.getMessage());
        }
        result(response);
    }

    public void deleteUsers(List<User> users) throws RestException, UnauthorizedException
    {
        List<Integer> ids = new ArrayList<Integer>();
        for (User user : users)
        {
            ids.add(user.getId());
        }
        call("DELETE", "/users?ids=" + StringUtils.join(ids, ","), null, null);
    }

    public void assignPermission(Permission permission) throws RestException, UnauthorizedException
    {
        call("POST", "/permissions", permission, null);
    }

    // ---- instances and databases

    /**
     * The registered instances with their products, or with allStatuses every known instance whatever
     * its status.
     */
    public List<CoreInstance> getCoreInstances(boolean allStatuses) throws RestException
    {
        return new ArrayList<CoreInstance>(allStatuses ? call("GET", "/instances?allStatuses=true", null,
            new TypeReference<List<RestCoreInstance>>() {}) : getInstances());
    }

    public List<CoreInstance> getFilteredInstances(InstanceSearchRequest searchRequest) throws RestException
    {
        return new ArrayList<CoreInstance>(call("POST", "/instances/search", searchRequest,
            new TypeReference<List<RestCoreInstance>>() {}));
    }

    public List<RestCoreInstance> getInstances() throws RestException
    {
        return call("GET", "/instances", null, new TypeReference<List<RestCoreInstance>>() {});
    }

    public List<RestCoreInstance> getInstancesForCurrentUser() throws RestException
    {
        return call("GET", "/instances?allowedOnly=true", null, new TypeReference<List<RestCoreInstance>>() {});
    }

    public List<RestCoreInstance> getInstacesHavingdatabases() throws RestException
    {
        return call("GET", "/instances?allowedOnly=true&withDatabases=true", null,
            new TypeReference<List<RestCoreInstance>>() {});
    }

    /**
     * @return the instance, or null if there is none of that name or the signed-in user may not see it
     */
    public DetailsViewInstance getInstanceAllowedForCurrentUserByName(String name) throws RestException
    {
        RestResponse<DetailsViewInstance> response = request("GET", query("/instances/details", "name", name), null,
            new TypeReference<DetailsViewInstance>() {});
        return response.getHttpReturnCode() == HttpURLConnection.HTTP_NOT_FOUND ? null : result(response);
    }

    public void updateProductStatus(int instanceId, CoreInstance instance) throws RestException
    {
        call("PUT", "/instances/" + instanceId, instance, null);
    }

    public void deleteInstance(int instanceId) throws RestException
    {
        call("DELETE", "/instances/" + instanceId, null, null);
    }

    public List<TagDatabase> getDatabases() throws RestException
    {
        return call("GET", "/databases", null, new TypeReference<List<TagDatabase>>() {});
    }

    public List<TagDatabase> getInstanceDatabses(int instanceId) throws RestException
    {
        return call("GET", "/instances/" + instanceId + "/databases", null,
            new TypeReference<List<TagDatabase>>() {});
    }

    // ---- tags

    public List<Tag> getAllTags() throws RestException
    {
        return call("GET", "/tags", null, new TypeReference<List<Tag>>() {});
    }

    public List<Tag> getFilteredTags(TagOptions options) throws RestException
    {
        return call("POST", "/tags/search", options, new TypeReference<List<Tag>>() {});
    }

    /**
     * @return the created tags
     */
    public List<Tag> addTags(List<CreateTag> tags) throws RestException
    {
        return call("POST", "/tags", tags, new TypeReference<List<Tag>>() {});
    }

    public void renameTag(List<RenameTag> tags) throws RestException
    {
        call("PUT", "/tags", tags, null);
    }

    public void deleteTags(List<Tag> tags) throws RestException
    {
        List<String> ids = new ArrayList<String>();
        for (Tag tag : tags)
        {
            ids.add(tag.getID());
        }
        call("DELETE", "/tags?ids=" + StringUtils.join(ids, ","), null, null);
    }

    public RestResponse<Void> importTags(List<Tag> tags) throws RestException
    {
        return request("POST", "/tags/import", tags, null);
    }

    public List<RestCoreInstance> getTaggedInstances(int tagId) throws RestException
    {
        return call("GET", "/tags/" + tagId + "/instances", null, new TypeReference<List<RestCoreInstance>>() {});
    }

    public List<TagDatabase> getTaggedDatabases(int tagId) throws RestException
    {
        return call("GET", "/tags/" + tagId + "/databases", null, new TypeReference<List<TagDatabase>>() {});
    }

    public void addResourcesToTag(TagResource tagResource) throws RestException
    {
        call("POST", "/tags/" + tagResource.getTagID() + "/resources", tagResource.getResources(), null);
    }

    public void deleteInstanceAssociatedWithTag(TagResource tagResource) throws RestException
    {
        call("DELETE", "/tags/" + tagResource.getTagID() + "/resources", tagResource.getResources(), null);
    }

    // ---- alerts

    public List<ProductFilter> getProductFilters() throws RestException
    {
        return call("GET", "/alerts/filters/products", null, new TypeReference<List<ProductFilter>>() {});
    }

    public List<TagFilter> getTagFilters() throws RestException
    {
        return call("GET", "/alerts/filters/tags", null, new TypeReference<List<TagFilter>>() {});
    }

    /**
     * GET of a path of the core, or of an absolute URL (a product's REST data).
     */
    public <T> RestResponse<T> get(String path, TypeReference<T> type) throws RestException
    {
        return request("GET", path, null, type);
    }

    // ---- the request

    private <T> T call(String method, String path, Object body, TypeReference<T> type) throws RestException
    {
        return result(request(method, path, body, type));
    }

    /**
     * @return the answer's result, after turning an error status into an exception
     */
    private static <T> T result(RestResponse<T> response)
    {
        if (response.getHttpReturnCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            throw new UnauthorizedException(response.getMessage());
        }
        if (response.getHttpReturnCode() >= 400)
        {
            throw new RestException(response.getMessage());
        }
        return response.getResultObject();
    }

    /**
     * Sends one request: the body, if any, as JSON; a path starting with "http" is used as it is, any other
     * is appended to the core's base URL. The answer is read into a RestResponse: an error status gives its
     * message, a success the body read as type (nothing is read when type is null).
     *
     * @throws RestException if the core cannot be reached or the JSON cannot be written or read
     */
    private <T> RestResponse<T> request(String method, String path, Object body, TypeReference<T> type)
        throws RestException
    {
        HttpURLConnection connection = null;
        try
        {
            String url = path.startsWith("http") ? path : getServiceUrl() + path;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Accept", "application/json");
            String account = SessionUtil.getCurrentUsername();
            if (account != null)
            {
                connection.setRequestProperty(USER_HEADER, account);
            }
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream())
                {
                    MAPPER.writeValue(out, body);
                }
            }

            RestResponse<T> response = new RestResponse<T>();
            int code = connection.getResponseCode();
            response.setHttpReturnCode(code);
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] content = in == null ? new byte[0] : in.readAllBytes();
            if (code >= 400)
            {
                response.setMessage(errorMessage(content, code));
            }
            else if (type != null && content.length > 0)
            {
                response.setResultObject(MAPPER.readValue(content, type));
            }
            return response;
        }
        catch (JsonProcessingException e)
        {
            throw new RestException("Messages.generic-error", e);
        }
        catch (IOException e)
        {
            throw new RestException("Labels.ixleria-core-services-service-not-available", e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * The "message" of a JSON error answer, else the answer's text, else "HTTP code".
     */
    private static String errorMessage(byte[] content, int code)
    {
        try
        {
            JsonNode message = MAPPER.readTree(content).get("message");
            if (message != null)
            {
                return message.asText();
            }
        }
        catch (IOException e)
        {
            // not JSON: the text itself is the message
        }
        return content.length > 0 ? new String(content, StandardCharsets.UTF_8) : "HTTP " + code;
    }

    /**
     * The path with the query parameters given as name, value, name, value...; null values are left out.
     */
    private static String query(String path, String... namesAndValues)
    {
        StringBuilder url = new StringBuilder(path);
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            if (namesAndValues[i + 1] != null)
            {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
            }
        }
        return url.toString();
    }
}
