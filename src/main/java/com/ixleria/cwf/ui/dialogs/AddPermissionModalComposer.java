/*
 * Backs a ZK MVVM modal where the user picks a product and then a role to build a new permission.
 * init reads the product list and the full role list from the modal's argument map, and
 * afterCompose wires the dropdowns and the window. Choosing a product narrows a copy of the full
 * role list into the roles shown. Saving builds a Permission from the chosen product and role,
 * closes the modal and posts it to listeners of the onSavePermission global command under the
 * newPermission key.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.core.user.Permission;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Report;
import com.ixleria.cwf.model.Role;
import com.ixleria.server.web.WebUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.zkoss.bind.BindUtils;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

/**
 * Zul composer class for Permission Dialog. is responsible for Adding Permission on a top of an existing user.
 */

public class AddPermissionModalComposer
{

    /**
     * Argument map passed when the modal was created; it may hold the product list and the full
     * role list under keys that EditUserMVVMDialog defines.
     */
    Map<String, Object>        addPermissionMap;

    private List<Product>      products;
    private List<Role>         roles;
    /**
     * Full role list from the arguments; roles is rebuilt from a copy of it each time a product is
     * chosen, so the filtering never shrinks this list.
     */
    private List<Role>         allRoles;
    private List<Report>       reports;
    private Product            selectedProduct;
    private Role               seletedRole;
    private List<Report>       selectedReports;

    private static final String ADD_PERMISSION_MAP_KEY = "newPermission";


    @Wire
    IxleriaDropdownList          productSeletionDropdownList;
    @Wire
    IxleriaDropdownList          roleSelectionDropdownlist;
    @Wire
    Window                     addPermissionModal;

    @Init
    @NotifyChange({"products", "roles"})
    public void init() throws Exception
    {
        products = new ArrayList<Product>();
        allRoles = new ArrayList<Role>();
        roles = new ArrayList<Role>();
        selectedReports = new ArrayList<Report>();
        // The lists start empty so the view still binds to lists when the argument map is null or
        // lacks a key.
        addPermissionMap = (Map) Executions.getCurrent().getArg();
        
        if ((addPermissionMap != null) && (addPermissionMap.containsKey(EditUserMVVMDialog.MODAL_MAP_PRODUCT_LIST_KEY))) 
        {	  
            products = (List) addPermissionMap.get(EditUserMVVMDialog.MODAL_MAP_PRODUCT_LIST_KEY);
        }

        if ((addPermissionMap != null) && (addPermissionMap.containsKey(EditUserMVVMDialog.MODAL_MAP_ROLE_LIST_KEY))) 
        {	  
            allRoles = (List)addPermissionMap.get(EditUserMVVMDialog.MODAL_MAP_ROLE_LIST_KEY);
        }
    }
    
    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view)
    {
        // Wires the @Wire fields from the view; the select, save and cancel commands read those
        // fields, so they depend on this step having run.
        Selectors.wireComponents(view, this, false);
    }
    

    @NotifyChange({"reports", "roles"})
    @Command
    public void onSelectProduct()
    {
        
        selectedProduct = (Product) productSeletionDropdownList.getSelectedItem().getValue();
        // A new product clears the role choice and the selected reports, so a role picked for the
        // old product cannot be saved with the new one, and then rebuilds roles; NotifyChange
        // refreshes roles and reports in the view.
        if (selectedProduct != null) {
            roleSelectionDropdownlist.setSelectedItem(null);
            seletedRole = null;
            selectedReports.clear();
            updateRolesForProduct(selectedProduct);

        }
    }
    
    @Command
    public void onSelectRole() {
        // Only records the role; onSave checks it together with the product.
        seletedRole = (Role) roleSelectionDropdownlist.getSelectedItem().getValue();  
    }
  
    @Command
    public void onSave()
    {
        // Both choices are required; otherwise an error box is shown and the modal stays open.
        if((selectedProduct != null) && (seletedRole != null))
        {
            Permission newPermission = new Permission();
            newPermission.setInstanceName(selectedProduct.getInstanceName());
            newPermission.setProduct(selectedProduct.getProductNameWithoutInstanceName());
            newPermission.setProductid(selectedProduct.getProductId());
            newPermission.setRoleid(seletedRole.getRoleId());
            newPermission.setName(seletedRole.getRoleName());
            
            
            Map<String, Object> permissionMap = new HashMap<String, Object>();
            permissionMap.put( ADD_PERMISSION_MAP_KEY, newPermission);
            // The modal is detached before the global command is posted, and the null queue name
            // and scope select the default event queue.
            addPermissionModal.detach();
            BindUtils.postGlobalCommand(null, null, "onSavePermission", permissionMap);
        }
        else {
            WebUtil.showErrorbox("Labels.error-no-selected-values", "", true);
        }
    }

    
    @Command
    public void onCancel()
    {
        addPermissionModal.detach();        
    }
    

    public void obtainReportsForProduct(Product product)
    {
    }

    





    void updateRolesForProduct(Product product)
    {

        // Deep-copies allRoles through serialization so the removals below leave allRoles intact;
        // the copy needs the list and each Role to be Serializable.
        roles = (List) SerializationUtils.clone((Serializable) allRoles);

        // For example, with roles DashboardAdministrator, DashboardGuest and Viewer, the dashboard
        // product's first instance keeps the first two, and any other product keeps only Viewer.
        Iterator<Role> roleIterator = roles.iterator();

        // the first dashboard instance keeps only the dashboard roles, all other products drop them
        if (product.getProductNameWithoutInstanceName().equals("IxleriaDashboard")
            && product.getInstanceName().equals("firstinstance"))
        {

            while (roleIterator.hasNext())
            {
                Role role = roleIterator.next();

                // The empty branch keeps the two dashboard roles; removing through the iterator
                // lets the list shrink during the loop without a ConcurrentModificationException.
                if (role.getRoleName().equals("DashboardAdministrator")
                    || role.getRoleName().equals("DashboardGuest"))
                {

                }
                else
                {
                    roleIterator.remove();
                }
            }

        }
        else
        {

            while (roleIterator.hasNext())
            {
                Role role = roleIterator.next();

                if (role.getRoleName().equals("DashboardAdministrator")
                    || role.getRoleName().equals("DashboardGuest"))
                {
                    roleIterator.remove();
                }
            }
        }

    }


    /**
     * These getters and setters are the properties the view binds to, and the names in the
     * NotifyChange annotations refer to them.
     */
    public List<Product> getProducts()
    {
        return products;
    }


    public void setProducts(List<Product> products)
    {
        this.products = products;
    }


    public Product getSelectedProduct()
    {
        return selectedProduct;
    }


    public void setSelectedProduct(Product selectedProduct)
    {
        this.selectedProduct = selectedProduct;
    }


    public List<Role> getRoles()
    {
        return roles;
    }


    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }


    public Role getSeletedRole()
    {
        return seletedRole;
    }


    public void setSeletedRole(Role seletedRole)
    {
        this.seletedRole = seletedRole;
    }


    public List<Report> getReports()
    {
        return reports;
    }


    public void setReports(List<Report> reports)
    {
        this.reports = reports;
    }


    public List<Report> getSelectedReports()
    {
        return selectedReports;
    }


    public void setSelectedReports(List<Report> selectedReports)
    {
        this.selectedReports = selectedReports;
    }

}
