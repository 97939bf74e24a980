/*
 * Controls an administration window. On compose it loads core instances, products and users, then
 * opens a dashboard customizing dialog or the notification popup, depending on the currentModal
 * request parameter. Each link click opens its own dialog, and two of them receive the lists
 * loaded at compose time. The notification button publishes the typed message on the event bus.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.CoreInstanceFacade;
import com.ixleria.core.user.UserPermission;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.IxleriaEventBus;
import com.ixleria.server.web.ELFunctions;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.A;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Controller class for administration.zul page. Handle all button click events at administration
 */
public class AdministrationComposer extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;
    @Wire
    public A                  lnkManageInstances;
    @Wire
    public Textbox            messageTextbox;
    @Wire
    Popup                     sendNotificationPopup;
    private List<CoreInstance> registeredInstances;
    private List<Product>      products;
    private List<UserPermission> users;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        // Data loads before the parameter check, so a RestException from loadData stops composing
        // before any dialog or popup opens.
        loadData();
        String parameterValue = Executions.getCurrent().getParameter("currentModal");
        // The parameter is matched ignoring case; any other value, or no value, opens nothing.
        if ("customizeDBADashboard".equalsIgnoreCase(parameterValue)) {
            openCustomizeDashboardDialog();
        } else if("sendNotification".equalsIgnoreCase(parameterValue)) {
            // The popup is placed over the component with id lnkOpenPopup; getFellow throws if
            // that id is not in the window's ID space.
            sendNotificationPopup.open(getSelf().getFellow("lnkOpenPopup"), "overlap");
        }
    }

    // load products, registered instances and users for permissions data
    protected void loadData() throws RestException {
        registeredInstances = CoreInstanceFacade.getCoreInstances();
        products = CoreRestClient.getInstance().getProducts();
        users = CoreRestClient.getInstance().getUsers();
    }

    // open dialog
    @Listen("onClick = #lnkManageProducts")
    public void openProductsDialog()
    {
            ProductsDialog dialog = new ProductsDialog();
            // The dialog receives the product list loaded at compose time; it is not fetched again
            // here.
            dialog.showDialogbox(products);
    }

    // open dialog
    @Listen("onClick = #lnkManageUsers")
    public void openUserManagementDialog()
    {
            UserManagementDialog dialog = new UserManagementDialog();
            dialog.showDialogbox(users);
    }

    // open dialog
    @Listen("onClick = #lnkManageInstances")
    public void openManageInstancesDialog()
    {
        ((Window) Executions.createComponents("/dialogs/manageInstances.zul", null, null)).doModal();
    }

    // open dialog
    @Listen("onClick = #lnkCustomizeDbaDashboard")
    public void openCustomizeDashboardDialog()
    {
        CustomizeDashboardDialog dialog = new CustomizeDashboardDialog();
        dialog.showDialogbox();
    }

    // open dialog
    @Listen("onClick = #lnkCustomizeTabOrder")
    public void openCustomizeTabOrderDialog()
    {
        CustomizeTabOrderDialog dialog = new CustomizeTabOrderDialog();
        dialog.showDialogbox();
    }

    // handler for send notification link button
    @Listen("onClick = #sendNotification")
    public void sendNotification() {
        // Blank means empty or whitespace only; the WrongValueException marks the textbox with the
        // message, and nothing is published.
        if(StringUtils.isBlank(messageTextbox.getText())) { //Message Box is empty
            throw new WrongValueException(messageTextbox, ELFunctions.getMessage("Labels.no-white-spaces"));
        } else {
            IxleriaEventBus.getInstance().publishEventToSubscribers(messageTextbox.getValue());
        }
    }

    // open dialog
    @Listen("onClick = #lnkmanageLicenses")
    public void openManageLicencesDialog()
    {
        ManageLicencesDialog dialog = new ManageLicencesDialog();
        dialog.showDialogbox();
    }

    // Open Managed Reporting Services page.
    @Listen("onClick = #lnkDeployReports")
    public void openManagedReportingServices() {
        Window window = (Window) Executions.createComponents(DeployReport.ZUL_URL, null, null);
        // The deploy page is shown in highlighted mode, while the manage instances window above is
        // opened with doModal.
        window.doHighlighted();
    }
}
