/*
 * Backs a ZK MVVM page that lists core instances, searches and filters them, and edits the product
 * statuses of one selected instance. init loads the list, either from a filtered result saved in
 * the session or from CoreInstanceFacade. When it loads from the facade, it also builds the tag
 * and status models and tagMap. afterCompose wires the components and gives the instance names to
 * the search box for autocomplete. searchInstances filters by name locally, while filterInstances
 * sends the popup's criteria to the facade and saves the result in the session for the next init.
 * showInstanceDetails keeps a serialized copy of the chosen instance, which discard restores from
 * and save replaces by reloading through init.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.CoreInstanceFacade;
import com.ixleria.core.instances.InstanceStatusIdentifier;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkmax.zul.Chosenbox;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Window;

/**
 * Manage Instances Composer Class
 */
public class ManageInstancesComposer {

    /**
     * List the page binds to; searchInstances refills this same list in place, while init and
     * filterInstances swap in another list.
     */
    private List<CoreInstance> instances = new ArrayList<>();
	/**
	 * Last result of filterInstances, also stored in the session under the filtered-instances
	 * keys.
	 */
	private List<CoreInstance> filteredInstances;
    private CoreInstance selectedInstance;
    /**
     * True while the detail panel for selectedInstance is shown; every command that clears
     * selectedInstance also sets this to false.
     */
    private boolean showInstance;
    /**
     * Set to false only by statusValueChange, and back to true by init's facade branch,
     * clearFilters, showInstanceDetails, save and discard.
     */
    private boolean showButtons;
    private ListModelList<String> statusModel;
    private ListModelList<String> instanceNameModel;
    private ListModelList<Product> productsListModel;
    private ListModelList<String> tagsListModel;
    private ListModelList<String> versionListModel;
    /**
     * Every enum constant, exposed through getStatusList; statusModel instead holds the seven
     * names from getInstanceStatusvalues.
     */
    private List<InstanceStatusIdentifier> statusList = Arrays.asList(InstanceStatusIdentifier.values());
    /**
     * Set to true by showInstanceDetails, save, discard and init's facade branch; set to false by
     * searchInstances, statusChanged and onSortInstances.
     */
    private boolean statusChange;
    private int pageSize = 15;
    /**
     * Made visible when an instance is shown; nothing in this class hides it again.
     */
    @Wire("#incl #marker")
    private Div markerDiv;

    @Wire("#instanceListPage #editInstanceDialogWindow #searchInstance")
    private IxleriaSearch instanceSearchBox;

    private Product selectedProduct;


    @Wire
    private Combobox statusChosenBox;


    @Wire
    private Combobox instancesCombobox;

    @Wire
    private Combobox mssqlVersionComboBox;

    @Wire
    private Chosenbox tagsChosenboxBox;


    @Wire
    private Combobox productsComboBox;

    @Wire
    private Datebox discoveredAfter;

    @Wire
    private Datebox discoveredBefore;

    @Wire
    private Datebox lastSeenAfter;

    @Wire
    private Datebox lastSeenBefore;

	@Wire
	private Checkbox databaseCheckBox;

	@Wire
	private Checkbox sqlServerCheckBox;

    @Wire
    private Checkbox analysisCheckBox;

    @Wire
    private Popup instanceSearchPopUp;

    /**
     * Deep copy of the instance taken in showInstanceDetails; onSortInstances sets it to null, so
     * discard needs a new selection first.
     */
    private CoreInstance tempInstance;
    /**
     * Maps a tag name to its Tag; filled only through getTags in init's facade branch, and read by
     * filterInstances.
     */
    Map<String, Tag> tagMap;

    public boolean isStatusChange() {
        return statusChange;
    }

    public void setStatusChange(boolean statusChange) {
        this.statusChange = statusChange;
    }

    private Logger logger = Logger.getLogger(ManageInstancesComposer.class);

    @Init
    public void init() {
    	try {
    		// Returns the list that filterInstances stored; a non-null result wins over a fresh
    		// fetch.
    		List<CoreInstance> insatncesFromSession = DashboardUtils.getFilteredInstancesFromSession("filteredInstancesSessionKey", "filteredInstancesDataKey");
    		if(insatncesFromSession != null ){
                // Only the list is replaced here; the flags, models and tagMap keep the values
                // they already have.
                this.instances = insatncesFromSession;
            }else{
    			// Only this branch rebuilds the tag and status models, tagMap and the flags; the other
    			// branch keeps the tagMap that matches the tag model it keeps. getTags fills tagMap,
    			// which filterInstances needs to turn tag names into IDs.
    			instances = CoreInstanceFacade.getCoreInstances(true);
    			showInstance = false;
    			showButtons = true;
    			tagMap = new HashMap<>();
    			tagsListModel = new ListModelList<>(getTags());
    			statusModel = new ListModelList<>(getInstanceStatusvalues());
    			statusChange = true;
            }
		} catch (RestException e) {
			// On failure the error is logged and instances keeps its previous list.
			logger.error("Error occured in getting instances", e);
		}
    }

    /**
     * This method is responsible for setting instance status checkbox accessibility.
     */
    private void setInstanceStatusCheckboxAccebility() {
        // A role containing "DashboardAdministrator" grants access to every product and stops the
        // loop. A role containing "ProductAdministrator" or "ProductUser" grants access only to
        // the product whose ID matches the permission. For example, permissions [ProductUser for
        // product 3, DashboardAdministrator] flag product 3 first, then all products. Flags are
        // only ever set to true here, and selectedInstance must not be null.
        User curreUserUser = SessionUtil.getCurrentUser();
        for (Permission userPermission : curreUserUser.getPermissions()) {
            if (userPermission.getRole().contains("DashboardAdministrator")) {
                for (Product productItem : selectedInstance.getProducts()) {
                    productItem.setUserHasAccess(true);
                }
                break;
            } else if (userPermission.getRole().contains("ProductAdministrator") || userPermission.getRole().contains("ProductUser")) {
                for (Product productItem : selectedInstance.getProducts()) {
                    if (userPermission.getProductid() == productItem.getProductId()) {
                        productItem.setUserHasAccess(true);
                    }
                }
            }
        }

    }
    /**
     * Setting the instance Search model for autoCompleteModel attributes.
     *
     * @param instances The instances List
     */
    public void setInstanceSearchModel(List<CoreInstance> instances) {
        // Names follow the list order and duplicates stay; instanceSearchBox must already be
        // wired.
        ArrayList<String> searchModel = new ArrayList<>();
        for (CoreInstance i : instances) {
            searchModel.add(i.getName());
        }
        instanceSearchBox.setModel(searchModel);
    }

    /**
     * The after compose method.
     *
     * @param view The view
     */
    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
        // Must run before setInstanceSearchModel, which writes to the wired instanceSearchBox.
        Selectors.wireComponents(view, this, false);
        setInstanceSearchModel(getInstances());
    }

    /**
     * The Command Close method.
     *
     * @param searchTextBox The searchTextBox
     */
    @Command
    public void close(@BindingParam("searchButton") IxleriaSearch searchTextBox) {
        searchTextBox.setValue("");
        instanceSearchPopUp.close();
    }

    /**
     * This is command method to reset the filters.
     *
     * @param searchTextBox
     */
    @Command
    @NotifyChange({"instances", "showInstance", "showButtons"})
    public void clearFilters(@BindingParam("searchButton") IxleriaSearch searchTextBox) {
        // Empties every criterion widget, so the next filterInstances sends no leftover selection.
        statusChosenBox.setSelectedItem(null);
        mssqlVersionComboBox.setValue(null);
        tagsChosenboxBox.clearSelection();
        instancesCombobox.setValue(null);
        discoveredAfter.setValue(null);
        discoveredBefore.setValue(null);
        lastSeenAfter.setValue(null);
        lastSeenBefore.setValue(null);
        productsComboBox.setValue(null);
        selectedProduct = null;
        instanceSearchPopUp.close();
        searchTextBox.setValue("");
		// Drops the saved filter result before init reloads the list.
		DashboardUtils.removeFilterSessionAttributes("filteredInstancesSessionKey");
        init();
        // Set again after init, because init's session branch leaves showButtons unchanged.
        showButtons = true;
    }

    /**
     * The Command search Instances method.
     */
    @NotifyChange({"instances", "selectedInstance", "showInstance", "statusChange"})
    @Command
    public void searchInstances() throws RestException {
        String filter = instanceSearchBox.getValue();
        // Clears the current list object itself, so the results go into the same list the page
        // already holds.
        instances.clear();
        showInstance = false;
        selectedInstance = null;
        statusChange = false;
        List<CoreInstance> allInstances = CoreInstanceFacade.getCoreInstances(true);
        // A null or empty search text shows every instance.
        if (filter == null || filter.isEmpty()) {
            instances.addAll(allInstances);
        } else {
            // Copies the search text into the popup's name field so that both inputs match.
            instancesCombobox.setValue(filter);
            for (CoreInstance instance : allInstances) {
                // Case-insensitive substring match: the filter "PROD" keeps "sql-prod-01".
                if (instance.getName().toLowerCase().indexOf(filter.toLowerCase()) >= 0) {
                    instances.add(instance);
                }
            }
        }
    }

    /**
     * The Command showInstanceDetails method.
     *
     * @param data The instance object
     */
    @Command
    @NotifyChange({"selectedInstance", "showInstance", "statusChange", "showButtons"})
    public void showInstanceDetails(@BindingParam("comp") Object data) {
        CoreInstance instance = (CoreInstance) data;
        showInstance = true;
        selectedInstance = instance;
        statusChange = true;
        showButtons = true;
        // Deep copy by Java serialization, so edits made through the bound selectedInstance do not
        // reach the snapshot.
        tempInstance = (CoreInstance) SerializationUtils.clone(instance);
        markerDiv.setVisible(true);
        if (selectedInstance != null) {
            setInstanceStatusCheckboxAccebility();
        }
    }

    /**
     * This is command method to open search settings dialog box
     *
     * @param searchTextBox
     * @param popUpDialog
     */
    @Command
    @NotifyChange({"statusModel", "instanceNameModel", "productsListModel", "tagsListModel", "versionListModel"})
    public void openSearchSettings(@BindingParam("searchButton") IxleriaSearch searchTextBox, @BindingParam("popUp") Popup popUpDialog) throws RestException {
        // getValue() must return a non-null value here, or isEmpty throws.
        if (!searchTextBox.getValue().isEmpty()) {
            instancesCombobox.setText(searchTextBox.getValue());
        }

        List<String> instanceNameList = new ArrayList<>();
        List<String> versionList = new ArrayList<>();
        // Fetches a fresh list each time the popup opens, so the name and version choices are
        // rebuilt every time.
        List<CoreInstance> allinstances = CoreInstanceFacade.getCoreInstances(true);
        for (CoreInstance instance : allinstances) {
            instanceNameList.add(instance.getName());
            // Instances with an empty version add no entry to the version list.
            if (!instance.getVersion().isEmpty())
                versionList.add(instance.getVersion());
        }

        // Names are sorted ignoring case; versions are sorted in natural String order.
        Collections.sort(instanceNameList, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(versionList);

        instanceNameModel = new ListModelList<>(instanceNameList);
        // LinkedHashSet removes duplicate versions and keeps the sorted order:
        // ["2017","2017","2019"] becomes ["2017","2019"].
        versionListModel = new ListModelList<>(new LinkedHashSet<>(versionList));
        List<Product> products = CoreRestClient.getInstance().getProducts();
        List<String> productsList = new ArrayList<>();
        for (Product product : products) {
            productsList.add(product.getName());
        }
        productsListModel = new ListModelList<>(products);
        // The model is pushed to the combobox directly, in addition to the productsListModel
        // notification.
        productsComboBox.setModel(productsListModel);

        // Opens the criteria popup below the search box, aligned to its start.
        popUpDialog.open(searchTextBox, "after_start");
    }

    private List<String> getInstanceStatusvalues(){
        List<String> statusList = new ArrayList<>();
        // Seven fixed entries in this order; filterInstances turns the chosen string back with
        // valueOf, which needs it to equal the constant's name.
        statusList.add(InstanceStatusIdentifier.Managed.toString());
        statusList.add(InstanceStatusIdentifier.Unmanaged.toString());
        statusList.add(InstanceStatusIdentifier.Archived.toString());
        statusList.add(InstanceStatusIdentifier.Discovered.toString());
        statusList.add(InstanceStatusIdentifier.Ignored.toString());
        statusList.add(InstanceStatusIdentifier.Unsupported.toString());
        statusList.add(InstanceStatusIdentifier.Deleted.toString());
        return statusList;
    }

    /**
     * Returns an empty list when the fetch fails. tagMap is keyed by the displayed name, so when two
     * tags share a name the later one wins.
     */
    private List<String> getTags() {
        List<String> tagsList = new ArrayList<>();
        try {
            // If the fetch throws, tags already added stay in tagsList and tagMap.
            List<Tag> tags = CoreRestClient.getInstance().getAllTags();
            for (Tag tag : tags) {
                tagsList.add(tag.getName());
                tagMap.put(tag.getName(), tag);
            }

        } catch (RestException e) {
        	logger.error("Error occured in getting tags", e);
        }

        return tagsList;
    }
    
    @Command
    @NotifyChange({"instances", "showInstance", "statusChange", "showButtons"})
    public void save(@BindingParam("comp") Window x) throws RestException {

        if (selectedInstance != null) {
            // The instance is sent to the server first; the overall status below is only worked
            // out locally afterwards.
            CoreRestClient.getInstance().updateProductStatus(selectedInstance.getId(), selectedInstance);
            ((RestCoreInstance) selectedInstance).setStatus(InstanceStatusIdentifier.Unmanaged.getValue());
            for (Product product : selectedInstance.getProducts()) {
                if (product.getStatus() == InstanceStatusIdentifier.Managed.getValue()){
                    ((RestCoreInstance) selectedInstance).setStatus(InstanceStatusIdentifier.Managed.getValue());
                }
            }
            // Reloads the list and then resets the panel flags.
            init();
            showInstance = false;
            statusChange = true;
            showButtons = true;
        }

    }

    @Command
    @NotifyChange({"selectedInstance", "showInstance", "statusChange", "showButtons"})
    public void discard(@BindingParam("comp") Window x) {
        // Puts a fresh copy of the snapshot's products back into the list's row, so the row reverts,
        // the snapshot stays untouched and a second discard still restores the original state.
        selectedInstance.setProducts(((CoreInstance)SerializationUtils.clone(tempInstance)).getProducts());
        statusChange = true;
        showButtons = true;
    }

    @Command
    @NotifyChange("statusChange")
    public void statusChanged() {

        // The only command that sets statusChange to false without clearing the selection.
        statusChange = false;
    }

    @Command
    @NotifyChange({"selectedInstance", "showInstance", "statusChange"})
    public void onSortInstances(){
        // Clears the selection and the snapshot together, so discard has nothing to restore until
        // another instance is shown.
        showInstance = false;
        selectedInstance = null;
        statusChange = false;
        tempInstance = null;
    }

    @Command
    @NotifyChange({"instances", "showInstance", "selectedInstance"})
    public void filterInstances() throws RestException {
        // Each criterion below stays null when its widget has no value or selection.
        showInstance = false;
        selectedInstance = null;
        String selectedStatus = null;
        List<String> selectedTagsList = null;
        String selectedInstanceName = null;
        String sqlServerVersion = null;
        Product selectedProducts = null;

        Date disoveredAfterDate = null;
        Date discoveredBeforeDate = null;
        Date lastSeenAfterDate = null;
        Date lastSeenBeforeDate = null;

        List<Integer> statusIdentifier = new ArrayList<>();
        List<Integer> tagids = new ArrayList<>();

        //Instance Status
        if (statusChosenBox.getSelectedItem() != null) {
            selectedStatus = (String) statusChosenBox.getSelectedItem().getValue();
            // Marks the chosen status as selected in statusModel; valueOf throws
            // IllegalArgumentException for a name that is not a constant.
            statusModel.addToSelection(selectedStatus);
            InstanceStatusIdentifier status = InstanceStatusIdentifier.valueOf(selectedStatus);
            statusIdentifier.add(status.getValue());
        }

        //Instance name
        if (instancesCombobox.getSelectedItem() != null) {
            String selectedInstances =  (String) instancesCombobox.getSelectedItem().getValue();
            // An empty name counts as no criterion; a chosen name is also copied into the search
            // box.
            selectedInstanceName = ValidateData(selectedInstances);
            instanceSearchBox.setValue(selectedInstanceName);
        }

        //SQL Server version
        if (mssqlVersionComboBox.getSelectedItem() != null) {
            String selectedMssqlVersions =  (String) mssqlVersionComboBox.getSelectedItem().getValue();
            sqlServerVersion = ValidateData(selectedMssqlVersions);
        }

        //Tags
        if (tagsChosenboxBox.getSelectedObjects() != null) {
            // Each chosen tag name is also marked as selected in tagsListModel.
            Set<String> selectedTags = tagsChosenboxBox.getSelectedObjects();
            selectedTagsList = validateAndCreateList(selectedTags);
            for(String tagname: selectedTags){
                tagsListModel.addToSelection(tagname);
            }

        }

        //Selected products
        if (productsComboBox.getSelectedItem() != null) {
            selectedProducts = (Product) productsComboBox.getSelectedItem().getValue();
        }

        //Discovered after
        if (discoveredAfter.getValue() != null) {
            disoveredAfterDate = discoveredAfter.getValue();
        }

        //Discovered before
        if (discoveredBefore.getValue() != null) {
            discoveredBeforeDate = discoveredBefore.getValue();
        }

        //Last Seen After
        if (lastSeenAfter.getValue() != null) {
            lastSeenAfterDate = lastSeenAfter.getValue();
        }

        //Last Seen Before
        if (lastSeenBefore.getValue() != null) {
            lastSeenBeforeDate = lastSeenBefore.getValue();
        }



        // Turns tag names into IDs through tagMap, which must hold the same names as
        // tagsListModel. For example, "prod" with ID "4" and "eu" with ID "9" give [4, 9], which
        // is joined below as "4,9".
        for (String tagName:selectedTagsList) {
           Tag selectedtag =  tagMap.get(tagName);

           tagids.add(Integer.parseInt(selectedtag.getID()));
        }

        InstanceSearchRequest instanceSearchRequest = new InstanceSearchRequest();
        instanceSearchRequest.setInstanceName(selectedInstanceName);
        // At most one status is chosen, so this is a single number or "" when none is chosen.
        instanceSearchRequest.setStatus(StringUtils.join(statusIdentifier,","));
        instanceSearchRequest.setMysqlVersions(sqlServerVersion);
        instanceSearchRequest.setTags(StringUtils.join(tagids,","));
        // Sends the product ID as a string, or null when no product is chosen.
        instanceSearchRequest.setProductId(selectedProducts != null ? Integer.toString(selectedProducts.getProductId()):null);
        // Each check throws WrongValueException when the "after" date is later than the "before"
        // date, which ends the command before any request is sent. Otherwise it returns true, so
        // dates that are null are passed on as null.
        if(isDiscoveredDateValid()) {
	        instanceSearchRequest.setDiscoveredAfter(disoveredAfterDate);
	        instanceSearchRequest.setDiscoveredBefore(discoveredBeforeDate);
        }
        if(isLastSeenDateValid()) {
	        instanceSearchRequest.setLastSeenAfter(lastSeenAfterDate);
	        instanceSearchRequest.setLastSeenBefore(lastSeenBeforeDate);   
        }

        // Replaces the instances reference, then stores the same list in the session so that init
        // reuses it.
        filteredInstances  = CoreInstanceFacade.getFilteredInstances(instanceSearchRequest);
        instances = filteredInstances;
		DashboardUtils.updateFilteredInstancesInSession("filteredInstancesSessionKey", "filteredInstancesDataKey",
				filteredInstances);
        // The popup closes only after the request succeeds; if the command throws, it stays open.
        instanceSearchPopUp.close();
    }

	@Command
    @NotifyChange({"showButtons"})
    public void statusValueChange() {
        // Set back to true by save, discard, showInstanceDetails and clearFilters.
        showButtons = false;
    }

    private String ValidateData(String data) {
        // Maps both null and "" to null, so an empty choice counts as no criterion.
        if(data==null || data.isEmpty()){
            return null;
        }else{
            return data;
        }
    }

    private List<String> validateAndCreateList(Set<String> selectedData){
       // Always returns a new mutable list, empty for null or empty input; its order follows the
       // set's iteration order.
       List<String> list = new ArrayList<>();
        if(selectedData == null || selectedData.isEmpty()){
            list = new ArrayList<String>();
        }else{
            list.addAll(selectedData);
            return list;
        }
        return list;
    }

	private boolean isDiscoveredDateValid() {
		// From and To datetime validation
		if (discoveredAfter.getValue() != null && discoveredBefore.getValue() != null) {
			// Validates only when both bounds are set; equal times pass because after() is strict.
			// For example, after = 10 Jan and before = 5 Jan throws, and the error is shown on
			// discoveredAfter.
			Date fromDateTime = discoveredAfter.getValue();
			Date toDateTime = discoveredBefore.getValue();
			
			if (fromDateTime.after(toDateTime)) {
				throw new WrongValueException(discoveredAfter, "From date time cannot be greater than To date time");
			}
		}
		return true;
	}

	private boolean isLastSeenDateValid() {
		// From and To datetime validation
		if (lastSeenAfter.getValue() != null && lastSeenBefore.getValue() != null) {
			// Same rule as the discovered range, with the error shown on lastSeenAfter.
			Date fromDateTime = lastSeenAfter.getValue();
			Date toDateTime = lastSeenBefore.getValue();
			
			if (fromDateTime.after(toDateTime)) {
				throw new WrongValueException(lastSeenAfter, "From date time cannot be greater than To date time");
			}
		}
		return true;
	}
	
    public List<CoreInstance> getInstances() {
        return instances;
    }

    public void setInstances(List<CoreInstance> instances) {
        this.instances = instances;
    }

    public CoreInstance getSelectedInstance() {
        return selectedInstance;
    }

    public void setSelectedInstance(CoreInstance selectedInstance) {
        this.selectedInstance = selectedInstance;
    }

    public boolean isShowInstance() {
        return showInstance;
    }

    public void setShowInstance(boolean showInstance) {
        this.showInstance = showInstance;
    }

    public boolean isShowButtons() {
        return showButtons;
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public ListModelList<String> getStatusModel() {
        return statusModel;
    }

    public void setStatusModel(ListModelList<String> statusModel) {
        // Sorts the given list in place by natural order. init and openSearchSettings assign the
        // field directly, so this setter does not sort their lists.
        Collections.sort(statusModel);
        this.statusModel = statusModel;
    }

    public ListModelList<String> getInstanceNameModel() {
        return instanceNameModel;
    }

    public void setInstanceNameModel(ListModelList<String> instanceNameModel) {
        Collections.sort(instanceNameModel);
        this.instanceNameModel = instanceNameModel;
    }

    public ListModelList<Product> getProductsListModel() {
        return productsListModel;
    }

    public void setProductsListModel(ListModelList<Product> productsListModel) {
        // Compares names case-sensitively, so "Zeta" sorts before "alpha".
        Collections.sort(productsListModel,new Comparator<Product>() {

            @Override
            public int compare(Product product, Product product1) {
                return product.getName().compareTo(product1.getName());
            }
        });
        this.productsListModel = productsListModel;
    }

    public ListModelList<String> getTagsListModel() {
        return tagsListModel;
    }

    public void setTagsListModel(ListModelList<String> tagsListModel) {
        Collections.sort(tagsListModel);
        this.tagsListModel = tagsListModel;
    }

    public Product getSelectedProduct() {
        return selectedProduct;
    }

    public void setSelectedProduct(Product selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    public ListModelList<String> getVersionListModel() {
        return versionListModel;
    }

    public void setVersionListModel(ListModelList<String> versionListModel) {
        Collections.sort(versionListModel);
        this.versionListModel = versionListModel;
    }

    public List<InstanceStatusIdentifier> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<InstanceStatusIdentifier> statusList) {
        this.statusList = statusList;
    }

    public CoreInstance getTempInstance() {
        return tempInstance;
    }

    public void setTempInstance(CoreInstance tempInstance) {
        this.tempInstance = tempInstance;
    }

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
}
