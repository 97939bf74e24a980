/*
 * View model for a ZK dialog that sends remote connection details and the current product id to a
 * REST migration call. Each known failure message from the call shows its own error box and stops
 * there; otherwise a success box is shown and the session is logged out by redirect.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.server.web.WebUtil;

import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zel.impl.util.Objects;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class MigrateProductViewModel {

    private String host;
    /**
     * Port is an Integer, so it stays null until the form sets it, and is passed as-is to the
     * call.
     */
    private Integer port;
    private String user;
    private String password;
    private int productId;

    public String gethost() {
        return host;
    }
    public void sethost(String host) {
        this.host = host;
    }

    public Integer getport() {
        return port;
    }
    public void setport(Integer port) {
        this.port = port;
    }

    public String getuser() {
        return user;
    }
    public void setuser(String user) {
        this.user = user;
    }

    public String getpassword() {
        return password;
    }
    public void setpassword(String password) {
        this.password = password;
    }

    public int getProductId() {
        return productId;
    }
    public void setProductId(int productId) {
        this.productId = productId;
    }


    @Init
    public void init(@ExecutionArgParam("productId") int productId) {
        // The id comes from the arguments the dialog was created with.
        this.productId = productId;        
    }

    @Command
    public void close(@BindingParam("comp") Window x){
        // Detaching the window passed in by the binding removes the dialog.
        x.detach();
    }

    @Command
    public void migrateProduct(){

        // Handle Other Errors
        try {
            RestResponse response = CoreRestClient.getInstanceWithoutTimeout().migrateCurrentProduct(host, port, user, password, productId);

            // Each matched message string ends the command early, so no success box or logout
            // follows.
            if (Objects.equals(response.getMessage(), "InvalidProductId")){
                WebUtil.showErrorbox("Labels.invalid-product-id", "", true);
                return;
            }
            else if (Objects.equals(response.getMessage(), "ProductNotFound")){
                WebUtil.showErrorbox("Messages.Product-not-found.", "", true);
                return;
            }
            else if (Objects.equals(response.getMessage(), "UnableToMigrate")){
                WebUtil.showErrorbox("Labels.unable-to-migrate", "", true);
                return;
            }
            else if (Objects.equals(response.getMessage(), "DashboardUnreachable")){
                WebUtil.showErrorbox("Labels.unable-to-connect-to-remote", "", true);
                return;
            }
            else if (Objects.equals(response.getMessage(), "NotificationFailed")){
                WebUtil.showErrorbox("Labels.failed-to-notify", "", true);
                return;
            }
            else if (response.getHttpReturnCode() == 400){
                WebUtil.showErrorbox(response.getMessage(), "", false);
                return;
            }

        } catch (RestException e) {
            // A RestException shows a generic failure and returns, skipping the success box and
            // logout.
            WebUtil.showErrorbox("Labels.product-migration-failed", "", true);
            return;
        }

        // Handle Success Case
        WebUtil.showInfobox("Labels.product-migration-successful", "Messages.success", true);

        // Logout
        Executions.getCurrent().sendRedirect("/j_spring_security_logout", "_self");
    }
}
