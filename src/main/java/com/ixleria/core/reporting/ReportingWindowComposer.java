/*
 * Backs a ZK MVVM view of reports. On init it reads an optional reportId request parameter and
 * passes it to showReport, then sets isAdmin from the current user's permission roles. The
 * goToProduct command looks up product instances through the REST client and redirects to the
 * matching product, or shows an error box when no URL can be built.
 */
package com.ixleria.core.reporting;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Report;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanToPropertyValueTransformer;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Executions;

public class ReportingWindowComposer {
    private Logger logger = Logger.getLogger(ReportingWindowComposer.class);
    private Boolean isAdmin = true;
    private String emptyMessage = ELFunctions.getLabel("Labels.no-results-found");
    private List<Report> reports = new ArrayList<>();

    @NotifyChange("emptyMessage")
    @Init
    public void init() {
        // Null when the request carries no reportId; then no report is shown and only the role
        // check runs.
        String parameterValue = Executions.getCurrent().getParameter("reportId");
		if (parameterValue != null) {
			try {
			    showReport(parameterValue);
            } catch (Exception e) {
                logger.error("Unable to render the passed report with id :" + parameterValue, e);
                WebUtil.showErrorbox("Labels.error-invalid-report", "", true);
			    return;
            } 
		}
        // Collects the role property of each permission; the cast relies on the collection
        // returned by collect being a List.
        List<String> roleIds = (List<String>) CollectionUtils.collect(SessionUtil.getCurrentUser().getPermissions(),
                new BeanToPropertyValueTransformer("role"));
        // Either role alone is enough; any other set of roles leaves isAdmin false.
        isAdmin = roleIds.contains("DashboardAdministrator") || roleIds.contains("ProductAdministrator");
	}

    public List<Report> getReports() {
        return reports;
    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
    }

    @Command
    public void showReport(@BindingParam("reportId") String reportId) throws Exception {

    }

    @Command
    public void goToProduct(@BindingParam("report") Report report) throws Exception {
        // A report with product id 1 returns here, with neither a redirect nor an error box.
        if(report.getProductId() == 1){
            return;
        }
      
        List<Product>  products = CoreRestClient.getInstance().getProductInstances(report.getProductName(), null, report.getInstanceName());
        String productUrl = "";
        // There is no break, so if several instances share the report's product id, the URL of the
        // last one wins.
        for(Product product : products){
            if(product.getProductId() == report.getProductId()){
                if(product.getIsredirectable()){
                    // Redirectable products go through the render path, so product id 7 gives
                    // /render?id=7. Other products are addressed by root context, instance name
                    // and default page.
                    productUrl = "/render?id=" + product.getProductId();
                }else{
                    productUrl = product.getRootContext() + "/" + product.getInstanceName() + "/" + product.getDefaultPage();
                }
            }
        }
        // An empty URL means no returned instance matched the report's product id, which includes
        // an empty product list.
        if(StringUtils.isNotEmpty(productUrl)){
            Executions.sendRedirect(productUrl);
        }else{
            WebUtil.showErrorbox("Labels.error-failed-to-navigate-to-product", "", true);
        }
    }
    
    @Command
    public void newSubscription(@BindingParam("report") Report report) throws Exception {
        
    }
    
    @Command
    public void viewMySubscriptions() throws Exception {
        
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
}
