/*
 * Backs a ZK MVVM product-administration screen that lists registered products, edits one
 * product's connection details, registers a new product from a local or remote host, and
 * unregisters products through CoreRestClient. init loads the product and local-product lists, and
 * afterCompose then wires the page components and fills the search box, so every @Wire field stays
 * null until afterCompose has run. Editing works on a serialized deep copy of the chosen row, kept
 * in product, while tempProduct and originalProduct hold the unedited snapshot for reset and for
 * fallback values. Registration goes in this order: pick Local or Remote in assignHostType,
 * optionally fetch remote products with onOKRemoteDetails, pick a product, then call regProduct.
 * The add and edit panels show or hide through the showAddProduct and showEditProduct flags, which
 * the commands below set and announce with @NotifyChange.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.CustomRestException;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.InstanceAlreadyExistsException;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.UpdateProduct;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.registry.IxleriaSessionRegistry;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.BadCredentialsException;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.GlobalCommand;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.VariableResolver;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.spring.DelegatingVariableResolver;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

@VariableResolver(DelegatingVariableResolver.class)
public class ProductMangementViewModel
{
    protected static final Logger          log                             = Logger.getLogger(ProductMangementViewModel.class);
    public final static String             ZUL_URL                         = "/dialogs/editProductDialog.zul";
    /**
     * Binding-parameter name under which the remote-credentials dialog passes its product list to
     * the onValidateCredentials global command.
     */
    public final static String             ALL_UNREGISTERED_PRODUCTS_MAP_KEY = "allUnregisteredProducts";

    /**
     * Accepts a domain-qualified account: word characters or hyphens, one literal backslash, then
     * more word characters or hyphens, for example CORP\admin. The Java literal holds four
     * backslashes so the regex receives an escaped backslash.
     */
    private final String                   domainConstraint                = "[A-Za-z0-9_\\-]+" + "\\\\"
                                                                                   + "[A-Za-z0-9_\\-]+";
    /**
     * This accepts four groups of one to three digits separated by dots, for example 10.0.0.1.
     */
    private final String                   locationConstraint              = "([0-9]{1,3}\\.){3}([0-9]{1,3})";
    private final String                   instanceConstraint              = "[A-Za-z0-9]+";
    /**
     * Unlike the other patterns this one is anchored, so it allows only letters, digits and
     * hyphens from start to end.
     */
    private final String                   displayText                     = "^[a-zA-Z0-9\\-]+$";
    private final String                   hostText                         = "[A-Za-z0-9]+";
    private final String                   portText                         = "[0-9]+";
    private final String                   userText                         = "[A-Za-z0-9]+";
    private final String                   passwordText                   = "[A-Za-z0-9]+";

    /**
     * The bound copy that the edit form changes; showEditableProduct sets it and
     * resetSelectedProduct replaces it.
     */
    private Product                        product;
    /**
     * Points to the same object as tempProduct; saveProduct reads its values back into fields that
     * were left empty.
     */
    private Product                        originalProduct;
    private String                         helpEdit;
    private List<Product>                  products;
    /**
     * Source for the product picker in the add panel; it holds either the local host's products
     * or, after remote validation, the remote host's products.
     */
    private List<LocalProduct>             allLocalProducts                = new ArrayList<LocalProduct>();
    private LocalProduct                   localProduct;
    private Boolean                        showAddProduct                  = false;
    private Boolean                        showEditProduct                 = false;
    private AddProduct                     addProduct;
    /**
     * Set only by unregisterProduct, to the id of the product being removed.
     */
    public int                             selectedProductID;
    public String                          migrateHost;
    public int                             migratePort;
    public String                          migrateUsername;
    public String                          migratePassword;
    public int                             migrateProductId;
    public static final String             ZUL_FILE                        = "products/migrateProductMVVMDialog.zul";

    private String                         connectionPassword;

    private String                         name;
    private String                         displayName;
    private String                         host;
    private String                         port;
    private String                         userName;
    private String                         password;
    private String                         version;
    private String                         productName;
    private Product                        tempProduct;
    private String                         remoteHostName;
    private String                         remoteUserName;
    private String                         remotePassword;
    /**
     * Starts at 1, the same id that showEditableProduct refuses to edit.
     */
    private int                            cwfId                            = 1;
    /**
     * Starts true and becomes false on the first keystroke in the user-name or location box,
     * before that input is validated.
     */
    public boolean                         disableSave                     = true;

    @Wire("#incl #marker")
    private Div                            markerDiv;

    /**
     * Rows per page for the bound product list; 15 unless the view sets another value.
     */
    private int                            pageSize                        = 15;

    @Wire("#manageProduct #manageProductsDialogWindow #productSearchBox")
    private IxleriaSearch                    productSearchBox;

    @Wire("#addProductInclude #instanceSearchPopUp")
    private Popup                          instanceSearchPopUp;

    @Wire("#addProductIncl #registerProduct #radioButtonLocal")
    private Radio                          radioButtonLocal;

    @Wire("#addProductIncl #registerProduct #hostInformationnWrapper")
    private Div                            hostInformationnWrapper;

    @Wire("#addProductIncl #registerProduct #remoteUserNameVerified")
    private Div                            remoteUserNameVerified;

    @Wire("#addProductIncl #registerProduct #remoteHostVerified")
    private Div                            remoteHostVerified;

    @Wire("#addProductIncl #registerProduct #remotePasswordVerified")
    private Div                            remotePasswordVerified;

    @WireVariable
    private IxleriaSessionRegistry           sessionRegistry;

    public void setAllLocalProducts(List<LocalProduct> allLocalProducts)
    {
        this.allLocalProducts = allLocalProducts;
    }

    public List<LocalProduct> getAllLocalProducts()
    {
        return allLocalProducts;
    }

    public Boolean getShowAddProduct()
    {
        return showAddProduct;
    }

    public void setShowAddProduct(Boolean showAddProduct)
    {
        this.showAddProduct = showAddProduct;
    }

    public Boolean getShowEditProduct()
    {
        return showEditProduct;
    }

    public void setShowEditProduct(Boolean showEditProduct)
    {
        this.showEditProduct = showEditProduct;
    }

    public void setProduct(Product product)
    {
        this.product = product;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public LocalProduct getLocalProduct()
    {
        return localProduct;
    }

    public void setLocalProduct(LocalProduct localProduct)
    {
        this.localProduct = localProduct;
    }

    public void setProducts(List<Product> products)
    {
        this.products = products;
    }

    public List<Product> getProducts()
    {
        return products;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getConnectionPassword()
    {
        return connectionPassword;
    }

    public void setConnectionPassword(String connectionPassword)
    {
        this.connectionPassword = connectionPassword;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public boolean isDisableSave()
    {
        return disableSave;
    }

    public void setDisableSave(boolean disableSave)
    {
        this.disableSave = disableSave;
    }

    /**
     * Fills the search box's suggestion list with one name per product, using the name without the
     * instance part, while searchProduct matches on getName.
     */
    public void setProductSearchModel(List<Product> products)
    {
        List<String> productNames = new ArrayList<String>();
        for (Product p : products)
            productNames.add(p.getProductNameWithoutInstanceName());
        // The list is built as an ArrayList just above, so this cast holds; the search component
        // takes an ArrayList model.
        productSearchBox.setModel((ArrayList<String>) productNames);
    }

    /**
     * Runs after the view is built; it must wire components before it sets the search model,
     * because productSearchBox is null until wired.
     */
    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view)
    {
        Selectors.wireComponents(view, this, false);
        setProductSearchModel(getProducts());
    }

    /**
     * Runs before composition and loads both lists through CoreRestClient; unregisterProduct calls
     * it again to reload them after a removal.
     */
    @Init
    public void init() throws Exception
    {
        products = CoreRestClient.getInstance().getAllProducts();
        allLocalProducts = CoreRestClient.getInstance().getLocalProducts();
    }

    /**
     * Cancels an edit by putting back a fresh copy of the snapshot and clearing the typed
     * password, so unsaved changes are dropped.
     */
    @Command
    @NotifyChange({ "showAddProduct", "showEditProduct", "product", "connectionPassword" })
    public void closeEdit(@BindingParam("comp") Window x)
    {
        resetSelectedProduct();
        showEditProduct = false;
    }

    @NotifyChange({ "connectionPassword", "product" })
    private void resetSelectedProduct()
    {
        // A new deep copy each time, so a later edit of product never changes tempProduct and the
        // same reset can be repeated.
        product = (Product) SerializationUtils.clone(tempProduct);
        connectionPassword = "";
    }

    public String getHelpEdit()
    {
        return helpEdit;
    }

    public Product getProduct()
    {
        return product;
    }

    /**
     * Opens the migration dialog modally for the selected product and passes its id under the key
     * productId; product must not be null.
     */
    @Command
    public void openMigrateProductDialog()
    {
        HashMap<String, Integer> arg = new HashMap<String, Integer>();
        Integer productId = new Integer(product.getProductId());
        arg.put("productId", productId);
        Window window = (Window) Executions.createComponents(ZUL_FILE, null, arg);
        window.doModal();
    }

    @Command
    public void openRemoteCredentialsDialog()
    {
        Window window = (Window) Executions.createComponents(RemoteCredentialsModalComposer.ZUL_URL, null, null);
        window.doModal();
    }

    /**
     * Reloads every product from the server on each search, then clears the selection and closes
     * the edit panel.
     */
    @NotifyChange({ "products", "product", "showEditProduct" })
    @Command
    public void searchProduct() throws RestException
    {
        String filter = productSearchBox.getValue();
        // Clears the bound list in place and refills it, so the view keeps the same list object.
        products.clear();
        this.product = null;
        showEditProduct = false;
        List<Product> allProducts = CoreRestClient.getInstance().getAllProducts();

        if (filter == null || filter.isEmpty())
        {
            // search string is empty, show all products
            products.addAll(allProducts);
        }
        else
        {
            // Search
            for (Product product : allProducts)
            {
                // Case-insensitive substring match on the full name; for example the filter "ora"
                // keeps a product named "MyOracle".
                if (product.getName().toLowerCase().indexOf(filter.toLowerCase()) >= 0)
                    products.add(product);
            }
        }
        // Hides the marker that showEditableProduct shows when a row is opened for editing.
        markerDiv.setVisible(false);
    }

    /**
     * Each onChanging handler clears the component's earlier error, then throws
     * WrongValueException on a mismatch so ZK marks the field with the message.
     */
    @Command
    @NotifyChange("disableSave")
    public void onChangingUserNameTextBox(@BindingParam("domVal") String val, @BindingParam("comp") Textbox account)
            throws WrongValueException
    {
        // Set before the check, so any keystroke, valid or not, enables Save.
        disableSave = false;
        Clients.clearWrongValue(account);
        if (!Utility.isMatchingRegex(val, domainConstraint))
        {
            throw new WrongValueException(account,
                    ELFunctions.getMessage("Labels.user-domain-can-not-be-empty"));
        }
    }

    @Command
    @NotifyChange("disableSave")
    public void onChangingLocationTextBox(@BindingParam("locVal") String val, @BindingParam("comp") Textbox loc)
            throws WrongValueException
    {
        disableSave = false;
        Clients.clearWrongValue(loc);
        if (!Utility.isMatchingRegex(val, locationConstraint))
        {
            throw new WrongValueException(loc,
                    ELFunctions.getMessage("Labels.product-location-can-not-be-empty"));
        }
    }

    @Command
    public void onChangingInstanceTextBox(@BindingParam("insVal") String val, @BindingParam("comp") Textbox instan)
            throws WrongValueException
    {
        Clients.clearWrongValue(instan);
        if (!Utility.isMatchingRegex(val, instanceConstraint))
        {
            throw new WrongValueException(instan, "Only alphanumeric characters allowed");
        }
    }

    @Command
    public void onChangeProductComboBox(@BindingParam("comp") Combobox comboboxDisplay)
    {
        Clients.clearWrongValue(comboboxDisplay);
        // The typed or chosen combobox value becomes the product name that regProduct sends.
        productName = comboboxDisplay.getValue();
    }

    @Command
    public void onChangingDisplayTextBox(@BindingParam("displayVal") String val,
            @BindingParam("comp") Textbox textboxDisplay) throws WrongValueException
    {
        Clients.clearWrongValue(textboxDisplay);
        if (!Utility.isMatchingRegex(val, displayText))
        {
            throw new WrongValueException(textboxDisplay,
                    ELFunctions.getMessage("Messages.invalid-display-name"));
        }
    }

    @Command
    public void onChangingHostTextBox(@BindingParam("hostVal") String val, @BindingParam("comp") Textbox textboxHost)
            throws WrongValueException
    {
        Clients.clearWrongValue(textboxHost);
        if (!Utility.isMatchingRegex(val, hostText))
        {
            throw new WrongValueException(textboxHost, ELFunctions.getMessage("Labels.Host-can-not-be-empty"));
        }
    }

    /**
     * The port is checked as a string of digits only, so an empty value or a sign is rejected.
     */
    @Command
    public void onChangingPortIntBox(@BindingParam("portVal") String val, @BindingParam("comp") Intbox intboxPort)
            throws WrongValueException
    {
        Clients.clearWrongValue(intboxPort);
        if (!Utility.isMatchingRegex(val, portText))
        {
            throw new WrongValueException(intboxPort, ELFunctions.getMessage("Labels.Port-can-not-be-empty"));
        }
    }

    @Command
    public void onChangingUserTextBox(@BindingParam("userVal") String val, @BindingParam("comp") Textbox textboxUser)
            throws WrongValueException
    {
        Clients.clearWrongValue(textboxUser);
        if (!Utility.isMatchingRegex(val, userText))
        {
            throw new WrongValueException(textboxUser, ELFunctions.getMessage("Labels.user-name-can-not-be-empty"));
        }
    }

    @Command
    public void onChangingPasswordTextBox(@BindingParam("passwordVal") String val,
            @BindingParam("comp") Textbox textboxPassword) throws WrongValueException
    {
        Clients.clearWrongValue(textboxPassword);
        if (!Utility.isMatchingRegex(val, passwordText))
        {
            throw new WrongValueException(textboxPassword, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty"));
        }
    }

    /**
     * Requires a non-empty connection password before anything else; otherwise it only shows an
     * error and keeps the form as it is.
     */
    @NotifyChange({ "showEditProduct", "product", "connectionPassword" })
    @Command
    public void saveProduct(@BindingParam("comp") Window x)
    {
        if (connectionPassword == null || StringUtils.isEmpty(connectionPassword))
        {
            DashboardWebUtil.showErrorbox("Messages.enter-password", "", true);
            return;
        }

        // All fields are copied first; the checks below then replace each empty one with null.
        UpdateProduct updateProduct = new UpdateProduct();
        updateProduct.setLocation(product.getLocation());
        updateProduct.setConnectionUser(product.getConnectingUser());
        updateProduct.setShortName(product.getShortName());
        updateProduct.setConnectionPassword(connectionPassword);
        updateProduct.setInstanceName(product.getInstanceName());
        // Set before the request, so this session attribute is set whether or not the update
        // succeeds.
        Sessions.getCurrent().setAttribute("InvalidateCacheProduct", true);

        if (product.getLocation().isEmpty())
        {
            updateProduct.setLocation(null);
            product.setLocation(originalProduct.getLocation());
        }
        if (product.getConnectingUser().isEmpty())
        {
            updateProduct.setConnectionUser(null);
            product.setConnectingUser(originalProduct.getConnectingUser());
        }
        if (product.getInstanceName().isEmpty())
        {
            updateProduct.setInstanceName(null);
            product.setInstanceName(originalProduct.getInstanceName());
        }
        if (product.getShortName().isEmpty())
        {
            updateProduct.setShortName(null);
            product.setShortName(originalProduct.getShortName());
        }

        try
        {
            updateProduct(x, updateProduct);
            DashboardUtils.removeSessionAttributes();
        }
        catch (BadCredentialsException e)
        {
            DashboardWebUtil.showErrorbox("Labels.invalid-credentials", "", true);
            connectionPassword = "";
        }
        catch (InstanceAlreadyExistsException e)
        {
            DashboardWebUtil.showErrorbox("Labels.product-instance-exists", "", true);
            resetSelectedProduct();
        }
        catch (RestException e)
        {
            DashboardWebUtil.showErrorbox("Messages.product.not.saved", "", true);
            resetSelectedProduct();
        }
    }

    /**
     * Post the changes to the server
     *
     * @param x
     * @param updateProduct
     */
    private void updateProduct(Window x, UpdateProduct updateProduct) throws RestException, InstanceAlreadyExistsException
    {
        saveProduct(product.getProductId(), updateProduct, x);
    }

    /**
     * Updates the given product on the server
     * 
     * @param productId
     * @param updatedProduct
     */

    private void saveProduct(int productId, UpdateProduct updatedProduct, Window x) throws RestException, InstanceAlreadyExistsException
    {
        try
        {
            RestResponse<Product> response = CoreRestClient.getInstance().updateSpecificProduct(productId, updatedProduct);
            // An error status throws; any other status than 200 neither throws nor shows a message.
            // The edit panel then stays open with the edited values.
            if (response.getHttpReturnCode() == 200)
            {
                DashboardWebUtil.showInfobox("Messages.product-updated-successfully", "Messages.success", true);
                showEditProduct = false;
                product.setSelected(false);
                DashboardWebUtil.triggerInstanceRefreshEvent();
                // An empty redirect reloads the current page, which closes the edit panel and
                // lists the saved values.
                Executions.getCurrent().sendRedirect("");
            }
        }
        catch (Exception e)
        {
            log.error(e);
            throw e;
        }
    }

    /**
     * Closes both panels and clears the add-form fields; port is set to null while the other text
     * fields become empty strings.
     */
    @Command
    @NotifyChange({ "showAddProduct", "showEditProduct", "displayName", "localProduct", "host", "port",
            "userName", "password" })
    public void close(@BindingParam("comp") Window x)
    {
        showEditProduct = false;
        showAddProduct = false;
        displayName = "";
        localProduct = null;
        host = "";
        port = null;
        userName = "";
        password = "";
    }

    /**
     * Refuses to remove the dashboard's own product, whose id it looks up by a fixed name, version
     * and instance; it takes the first match and needs at least one.
     */
    @Command
    @NotifyChange("product")
    public void unregisterProduct() throws RestException
    {
        int DASHBOARD_PRODUCT_ID = CoreRestClient.getInstance()
                .getProductInstances("IxleriaDashboard", "4.2.0.29", "firstinstance").get(0).getProductId();
        selectedProductID = product.getProductId();
        if (selectedProductID == DASHBOARD_PRODUCT_ID)
        {
            DashboardWebUtil.showErrorbox("Messages.error-dashboard-remove", "", true);
        }
        else
        {
            // Nothing is sent unless the user confirms; answering no just returns.
            if (DashboardWebUtil.showConfirmationBoxWithYesNo(
                    "Messages.product-remove-confirmation-message", "Messages.product-remove-confirmation-title",
                    true))
            {
                try
                {
                    // After removal it reloads the lists, signals a refresh, expires every active
                    // session and notifies all users to log out. A failure in any of these steps
                    // shows the same removal-failed message.
                    CoreRestClient.getInstance().unRegisterSpecifiedProduct(selectedProductID);
                    init();
                    DashboardWebUtil.triggerInstanceRefreshEvent();
                    DashboardWebUtil.expireAllActiveSession(sessionRegistry);
                    DashboardWebUtil.sendLogoutNotificationForAllUsers();
                }
                catch (Exception ex)
                {
                    DashboardWebUtil.showErrorbox("Labels.administration-failed-remove-product", "", true);
                }
            }
            else
            {
                return;
            }
        }
    }

    /**
     * Builds the registration request from the form fields after a yes/no confirmation and maps
     * the HTTP result to a message.
     */
    @Command
    @NotifyChange({ "showAddProduct", "showEditProduct", "products" })
    public void regProduct()
    {
        if (!(DashboardWebUtil.showConfirmationBoxWithYesNo("Messages.product-register-warning",
                "Messages.register-product-confirm", true)))
        {
            return;
        }
        try
        {
            // A null or non-numeric port makes parseInt throw, and the catch below turns that into
            // the generic registration-failed message.
            addProduct = new AddProduct(productName, Integer.parseInt(port), getDisplayName(), getHost(), null,
                    getUserName(), getPassword());
            // The panel flags are set before the request, so the add panel stays open even when
            // registration fails.
            showEditProduct = false;
            showAddProduct = true;
            version = null;
            RestResponse<AddProduct> response = CoreRestClient.getInstance().registerProduct(
                    addProduct);
            // 404, 400 and 401 each get their own message; any other code goes on to the result
            // check.
            if (response.getHttpReturnCode() == 404)
            {
                DashboardWebUtil.showErrorbox("Messages.Product-not-found.", "", true);
                return;
            }
            else if (response.getHttpReturnCode() == 400)
            {
                DashboardWebUtil.showErrorbox("Messages.New-Product-Registration-Failed.", "", true);
                return;
            }
            else if (response.getHttpReturnCode() == 401)
            {
                DashboardWebUtil.showErrorbox("Labels.invalid-credentials", "", true);
                return;
            }
            // On success the user is logged out through the Spring Security logout URL in the same
            // tab. If the code is not an error but the result is null, nothing is shown.
            if (response.getResultObject() != null)
            {
                DashboardWebUtil.showInfobox("Messages.New-Product-Registered-Successfully", "", true);
                Executions.getCurrent()
                        .sendRedirect("/j_spring_security_logout", "_self");
            }
        }
        catch (Exception e)
        {
            DashboardWebUtil.showErrorbox("Messages.New-Product-Registration-Failed.", "", true);
        }
    }

    /**
     * Opens the edit panel for the clicked row, except for product id 1, which shows a credentials
     * message instead.
     */
    @Command
    @NotifyChange({ "product", "showAddProduct", "showEditProduct" })
    public void showEditableProduct(@BindingParam("data") Object data)
    {
        Product product = (Product) data;
        if (product.getProductId() == 1)
        {
            DashboardWebUtil.showErrorbox("Labels.edit-dashboard-credentials", "", true);
            showEditProduct = false;
            return;
        }
        showAddProduct = false;
        // Shows the marker that searchProduct hides again.
        markerDiv.setVisible(true);
        // The snapshot and the bound product are deep copies of the list row, so edits reach
        // neither the row nor tempProduct until a save reloads the list.
        tempProduct = (Product) SerializationUtils.clone(product);
        // keep the unedited values to fall back on for fields left empty when saving
        originalProduct = tempProduct;
        this.product = (Product) SerializationUtils.clone(product);
        showEditProduct = true;
    }

    /**
     * Only switches panels; the radiogroup parameter is unused, and allLocalProducts is announced
     * without being reloaded.
     */
    @Command
    @NotifyChange({ "showAddProduct", "showEditProduct", "allLocalProducts" })
    public void showAddProduct(@BindingParam("radio") Radiogroup rg) throws RestException
    {
        showAddProduct = true;
        showEditProduct = false;
    }

    /**
     * Copies the chosen product's details into the add form through updateValues.
     */
    @Command
    @NotifyChange({ "localProduct", "name", "host", "port", "userName", "displayName" })
    public void displaySelectedProduct(@BindingParam("comp") LocalProduct localProduct)
    {
        updateValues(localProduct);
    }

    /**
     * With null it clears every form field, password included. Otherwise it fills name, display
     * name, host, port and user from the product, for example a service port of 1433 becomes
     * "1433", and blanks the three remote fields. The non-null branch neither sets
     * this.localProduct nor changes password.
     */
    private void updateValues(LocalProduct localProduct)
    {
        if (localProduct == null)
        {
            this.localProduct = null;
            name = null;
            displayName = null;
            host = null;
            port = null;
            userName = null;
            password = null;
            return;
        }

        name = localProduct.getName();
        displayName = localProduct.getDisplayName();
        host = localProduct.getServiceHost();
        port = Integer.toString(localProduct.getServicePort());
        userName = localProduct.getAdministrator();
        remoteHostName = "";
        remoteUserName = "";
        remotePassword = "";
    }

    /**
     * Sorting can move rows, so the selection and snapshot are dropped and the edit panel closes.
     */
    @Command
    @NotifyChange({ "showEditProduct", "product" })
    public void onSortProducts()
    {
        showEditProduct = false;
        product = null;
        tempProduct = null;
    }

    public int getCwfId()
    {
        return cwfId;
    }

    public void setCwfId(int cwfId)
    {
        this.cwfId = cwfId;
    }

    /**
     * Switching to Local reloads the local products and hides the host inputs. Switching to Remote
     * empties the picker until remote credentials are validated, shows the host inputs and clears
     * the checkmarks and remote fields.
     */
    @Command
    @NotifyChange({ "localProduct", "allLocalProducts", "name", "host", "port", "userName", "displayName",
        "password", "remoteHostName", "remoteUserName", "remotePassword" })
    public void assignHostType(@BindingParam("comp") Radiogroup rg) throws RestException
    {
        if (rg.getSelectedItem().getValue().equals("Local"))
        {
            allLocalProducts = CoreRestClient.getInstance().getLocalProducts();
            updateValues(null);
            hostInformationnWrapper.setVisible(false);
        }
        else
        {
            // Clears the current list in place rather than replacing it.
            allLocalProducts.clear();
            updateValues(null);
            hostInformationnWrapper.setVisible(true);
            hideGreenCheckmark();
            remoteHostName = "";
            remoteUserName = "";
            remotePassword = "";
        }
    }

    /**
     * This method handles the global command from RemoteDialogBox Dialog.
     * The list of unregistered products will be displayed
     * @param allRemoteProducts list of Remote Products
     */
    @GlobalCommand
    @NotifyChange({ "localProduct", "allLocalProducts", "name", "host", "port", "userName", "displayName",
        "password" })
    public void onValidateCredentials(
            @BindingParam(ALL_UNREGISTERED_PRODUCTS_MAP_KEY) List<LocalProduct> allRemoteProducts)
    {
        // Replaces the picker list with the remote products and clears any earlier selection.
        allLocalProducts = allRemoteProducts;
        updateValues(null);
    }

    /**
     * This method handles the global command from RemoteDialogBox Dialog.
     * The local products are loaded again and the local host option is selected.
     */
    @GlobalCommand
    @NotifyChange({ "localProduct", "allLocalProducts", "name", "host", "port", "userName", "displayName",
        "password" })
    public void onCancelRemoteProducts() throws RestException
    {
        // Puts the radio back on Local in code, reloads the local products and clears the form;
        // the host-inputs wrapper visibility is not changed here.
        radioButtonLocal.setChecked(true);
        allLocalProducts = CoreRestClient.getInstance().getLocalProducts();
        updateValues(null);
        hideGreenCheckmark();
    }

    @Command
    @NotifyChange("allLocalProducts")
    public void onOKRemoteDetails()
    {
        // UpdateProduct is used here only to carry the remote host, user and password to
        // getRemoteProducts.
        UpdateProduct credentials = new UpdateProduct();
        credentials.setLocation(remoteHostName);
        credentials.setConnectionUser(remoteUserName);
        credentials.setConnectionPassword(remotePassword);

        try
        {
            allLocalProducts = CoreRestClient.getInstance().getRemoteProducts(credentials);

            // A null list is treated as a failure by throwing into the first catch, so the
            // checkmarks stay hidden and the error is shown.
            if (null == allLocalProducts)
            {
                throw new CustomRestException("Something went wrong");
            }

            showGreenCheckmark();
            // The validated remote host becomes the host that regProduct registers against.
            host = remoteHostName;

        }
        catch (CustomRestException e)
        {
            hideGreenCheckmark();
            log.error("Error while fetching installed products from " + remoteHostName, e);
            WebUtil.showErrorbox(e.getResponseMessage(), "Error while fetching installed products from host machine.",
                    false);
        }
        catch (RestException e)
        {
            hideGreenCheckmark();
            log.error("Error while fetching installed products from " + remoteHostName, e);

            WebUtil.showErrorbox("Check if the machine is accessible and the user has access to it.",
                    "Error while fetching installed products from host machine.", false);
        }
    }

    /**
     * Hides the three verification marks beside the remote fields; needs the wired divs, so it
     * must run after afterCompose.
     */
    public void hideGreenCheckmark()
    {
        remoteUserNameVerified.setVisible(false);
        remotePasswordVerified.setVisible(false);
        remoteHostVerified.setVisible(false);
    }

    public void showGreenCheckmark()
    {
        remoteUserNameVerified.setVisible(true);
        remotePasswordVerified.setVisible(true);
        remoteHostVerified.setVisible(true);
    }

    /**
     * Any change to a remote field hides the marks, so they only show for the values last
     * confirmed by onOKRemoteDetails.
     */
    @Command
    public void onChangeRemoteFields()
    {
        hideGreenCheckmark();
    }

    public String getRemoteHostName()
    {
        return remoteHostName;
    }

    public void setRemoteHostName(String remoteHostName)
    {
        this.remoteHostName = remoteHostName;
    }

    public String getRemoteUserName()
    {
        return remoteUserName;
    }

    public void setRemoteUserName(String remoteUserName)
    {
        this.remoteUserName = remoteUserName;
    }

    public String getRemotePassword()
    {
        return remotePassword;
    }

    public void setRemotePassword(String remotePassword)
    {
        this.remotePassword = remotePassword;
    }
}
