/*
 * ZK MVVM view model for a tag-management dialog. It loads every tag through the core REST client
 * and flags product tags whose lower-case name clashes with a global tag. It lets the user select,
 * create, rename, delete and import tags, and attach or detach instances and databases. Commands
 * from the page change shared fields such as selectedTags, instances, databases and the pending
 * add and remove lists, and each NotifyChange list tells the binder which properties to re-read.
 * Resource edits are only staged in memory until save sends them, and discardChanges drops them.
 * afterCompose wires the components that most commands touch, so it must run before them.
 */
package com.ixleria.cwf.ui.dialogs;

import com.google.common.collect.Multimap;
import com.ixleria.ccl.IxleriaGrid;
import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.InstanceModel;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Resources;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.TagOptions;
import com.ixleria.core.tags.TagResource;
import com.ixleria.core.tags.TagsResourceIdentifier;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.Instance;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.TagDatabase;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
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
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

@SuppressWarnings("deprecation")
public class ManageTagsViewModel {

	/**
	 * Rows bound to the tag grid. checkIfThereAreConflicts, and init when the session holds a
	 * filtered list, replace this with a new list object rather than clearing it, so other code
	 * must not keep a reference to an old list.
	 */
	private List<Tag> tagList = new ArrayList<Tag>();
	private Logger logger = Logger.getLogger(ManageTagsViewModel.class);
	/**
	 * Shows the detail pane with the tag name. It is true when exactly one tag is selected or the
	 * pane is in add mode.
	 */
	private Boolean showTagName = false;
	/**
	 * Tags ticked in the grid, in tick order. Element 0 is the tag that rename, save, deleteTag
	 * and deleteTagresources act on, so those paths need at least one entry.
	 */
	List<Tag> selectedTags = new ArrayList<Tag>();
	/**
	 * Text bound to the name box. save compares it case-insensitively with the selected tag's name
	 * to decide whether a rename is needed.
	 */
	private String tagName;
	/**
	 * Null until showTagDetail or addInstances first assigns it.
	 */
	List<RestCoreInstance> instances; // instances from tag
	List<TagDatabase> databases; // databases from tag
	/**
	 * Detail layout. It is invalidated after addTag and after a tag is created, which forces a
	 * re-render.
	 */
	@Wire("#tagDetaillayout")
	Component vlayout;

	/**
	 * Instance whose databases getDatabasesForInstance last offered. addDatabases copies its id
	 * and name onto the chosen database so that later per-instance filtering can match it.
	 */
	private Instance selectedInstanceForDatabase = new Instance();
	/**
	 * Database picked in the picker but not yet appended. It is paired with
	 * chosenDatabaseAsResource, the form that save sends.
	 */
	private TagDatabase chosenDatabase;
	private Resources chosenDatabaseAsResource;
	private String productNames;
	private Boolean islinkVisible = true;
	private Boolean isSaveDisabled = true;
	private Boolean isDeleteDisabled = false;
	private Boolean addTagVisible = false;
	private Boolean deleteTagVisible = false;
	private Boolean importTagVisible = false;
	private Boolean allowTagEdit = true;
	private Boolean addResourcesVisible = true;
	/**
	 * Set by renameTag, and true only when the user confirmed and the REST call returned. save
	 * uses it to keep the new name or restore the old one.
	 */
	private boolean renamedSuccessfully;
	/**
	 * Instance combobox registered by getInstance. When it is set, addInstances rejects an empty
	 * value. It is reset whenever the selection or mode changes.
	 */
	private Combobox combobox;
	private static int OFFSET = 99;
	List<Component> windowchildren;
	List<Tag> localtags = new ArrayList<Tag>();
	/**
	 * Set by save after it creates a tag, so the rest of that save does not create another. It is
	 * reset at the end of that same save.
	 */
	private boolean newTagAdded;
	private Boolean isVisibleAfterSave = true;
	/**
	 * Instances the current user can see, refreshed in init. addInstances uses them as the
	 * candidate pool.
	 */
	List<RestCoreInstance> allUserInstances = new ArrayList<RestCoreInstance>();
	List<RestCoreInstance> allUserInstanceshavingdatabases = null;
	/**
	 * Filtered tag list restored from the session in init. When it is non-null,
	 * searchTagsBasedOnOptions reads filter ids from session attributes instead of the ticked
	 * lists.
	 */
	List<Tag> filteredDataFromSession;
	private List<InstanceModel> instanceList = new ArrayList<InstanceModel>();
	private List<InstanceModel> databaseInstanceList = new ArrayList<InstanceModel>();
	/**
	 * Instances added during this edit but not yet saved. Delete commands use it to tell an
	 * unsaved row, which is dropped at once, from a stored one, which is queued for removal.
	 */
	List<RestCoreInstance> selectedInstances = new ArrayList<RestCoreInstance>();
	private boolean isSelectedTagDeleted = false;
	private Boolean isReadonly = true;
	/**
	 * Becomes true once showTagDetail has run. addTag checks it before calling clear() on lists
	 * that are null before the first detail load.
	 */
	private boolean instancesAndDatabasesContainData;
	private Boolean isImportDisabled = true;
	private List<Product> productName = new ArrayList<Product>();
	private List<DatabaseModel> databaseName = new ArrayList<DatabaseModel>();
	private List<RestCoreInstance> instanceName = new ArrayList<RestCoreInstance>();
	private List<TagDatabase> tagdatabases = new ArrayList<TagDatabase>();
	/**
	 * Database resources to add to the tag on the next save.
	 */
	List<Resources> selecteddatabases = new ArrayList<Resources>();
	List<DatabaseModel> databaseList = new ArrayList<DatabaseModel>();
	/**
	 * Filter checkbox state for the search popup. The id lists below are shared with session
	 * attributes so that init can restore the ticks.
	 */
	List<Product> selectedProduct = new ArrayList<Product>();
	List<String> selectedProductIds = new ArrayList<String>();
	List<RestCoreInstance> selectedfilteredInstances = new ArrayList<RestCoreInstance>();
	List<String> selectedInstancesIds = new ArrayList<String>();
	List<TagDatabase> selectedfiltereddatabases = new ArrayList<TagDatabase>();
	List<String> selectedDatabasesIds = new ArrayList<String>();
	/**
	 * Conflicting tags keyed by exact name. A later tag with the same name overwrites the earlier
	 * entry.
	 */
	Map<String, Tag> conflictstagMap = new HashMap<String, Tag>();
	/**
	 * Unfiltered list from the last init. doSearch filters it, and afterCompose builds the search
	 * suggestions from it.
	 */
	List<Tag> originalTagList = new ArrayList<Tag>();
	/**
	 * Global tags keyed by lower-case name. init recreates it before checkIfThereAreConflicts
	 * fills it, and later calls only add to it.
	 */
	Map<String, Tag> globalTagMap;
	private String instancenames;
	private String productnames;
	private String databasenames;
	private String selectedProductNames;
	private String selectedInstanceNames;
	private String selectedDatabaseNames;
	@Wire("#incl #marker")
	private Div markerDiv;
	/**
	 * Pending removals. deleteTagresources fills these and sets the flag, and save sends them
	 * after a confirmation.
	 */
	TagResource deltagResource = new TagResource();
	List<Resources> deletedResources = new ArrayList<Resources>();
	boolean deleteInstancesanddatabases = false;
	@Wire("#incl #vl")
    private Vlayout vl = null;
	/**
	 * Separate from isDeleteDisabled. getSelectedTag clears it when a global tag is ticked, and
	 * sets it again once only local tags remain selected.
	 */
	private boolean deleteDisabled=true;
	
	@Wire("#incl #tagDetailsWindow")
	private Window tagDetailsWindow;
	@Wire("#tagList #tagWindow #searchTags")
    private IxleriaSearch tagSearchBox;
	/**
	 * True after a tag's details are loaded and false in add mode. discardChanges empties the
	 * instance and database lists only when this is false.
	 */
	private boolean isEditTagOperation = false;
	
	/**
	 * getSelectedTag-by-page logic compares the grid's selected count with this to detect
	 * select-all on a full page.
	 */
	private int pageSize = 15;
	
	@Wire("#tagList #tagWindow #tagListGrid")
	private IxleriaGrid tagListGrid;

	/**
	 * Reads isDeleteDisabled. The isDeleteDisabled() method below reads the different field
	 * deleteDisabled.
	 */
	public Boolean getIsDeleteDisabled() {
		return isDeleteDisabled;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public boolean isDeleteDisabled() {
		return deleteDisabled;
	}
	public void setDeleteDisabled(boolean deleteDisabled) {
		this.deleteDisabled = deleteDisabled;
	}
	public String getSelectedInstanceNames() {
		return selectedInstanceNames;
	}
	public void setSelectedInstanceNames(String selectedInstanceNames) {
		this.selectedInstanceNames = selectedInstanceNames;
	}
	public String getSelectedDatabaseNames() {
		return selectedDatabaseNames;
	}
	public void setSelectedDatabaseNames(String selectedDatabaseNames) {
		this.selectedDatabaseNames = selectedDatabaseNames;
	}
	public String getSelectedProductNames() {
		return selectedProductNames;
	}
	public void setSelectedProductNames(String selectedProductNames) {
		this.selectedProductNames = selectedProductNames;
	}
	public Boolean getAllowTagEdit() {
		return allowTagEdit;
	}
	public void setAllowTagEdit(Boolean allowTagEdit) {
		this.allowTagEdit = allowTagEdit;
	}
	public Boolean getIsReadonly() {
		return isReadonly;
	}
	public void setIsReadonly(Boolean isReadonly) {
		this.isReadonly = isReadonly;
	}
	public List<InstanceModel> getInstanceList() {
		return instanceList;
	}
	public Boolean getIsVisibleAfterSave() {
		return isVisibleAfterSave;
	}
	public void setIsVisibleAfterSave(Boolean isVisibleAfterSave) {
		this.isVisibleAfterSave = isVisibleAfterSave;
	}
	public String getProductNames() {
		return productNames;
	}
	public Boolean getIslinkVisible() {
		return islinkVisible;
	}
	public void setIslinkVisible(Boolean islinkVisible) {
		this.islinkVisible = islinkVisible;
	}
	public Boolean getAddTagVisible() {
		return addTagVisible;
	}
	public void setAddTagVisible(Boolean addTagVisible) {
		this.addTagVisible = addTagVisible;
	}
	public Boolean getDeleteTagVisible() {
		return deleteTagVisible;
	}
	public Boolean getIsSaveDisabled() {
		return isSaveDisabled;
	}
	public void setIsSaveDisabled(Boolean isSaveDisabled) {
		this.isSaveDisabled = isSaveDisabled;
	}
	public void setDeleteTagVisible(Boolean deleteTagVisible) {
		this.deleteTagVisible = deleteTagVisible;
	}
	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}
	public List<InstanceModel> getDatabaseInstanceList() {
		return databaseInstanceList;
	}
	public Boolean getIsImportDisabled() {
		return isImportDisabled;
	}
	public void setIsImportDisabled(Boolean isImportDisabled) {
		this.isImportDisabled = isImportDisabled;
	}
	public List<Product> getProductName() {
		return productName;
	}
	public void setProductName(List<Product> productName) {
		this.productName = productName;
	}
	public List<DatabaseModel> getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(List<DatabaseModel> databaseName) {
		this.databaseName = databaseName;
	}
	public List<RestCoreInstance> getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(List<RestCoreInstance> instanceName) {
		this.instanceName = instanceName;
	}
	public List<TagDatabase> getTagdatabases() {
		return tagdatabases;
	}
	public void setTagdatabases(List<TagDatabase> tagdatabases) {
		this.tagdatabases = tagdatabases;
	}
	/**
	 * Collects the current user's roles and sets the visibility flags. Holding both administrator
	 * roles enables import, and the dashboard administrator role shows add and delete. The product
	 * administrator role may add but stays read-only, the product user role is read-only, and any
	 * other user loses the link, edit and add-resource controls. addTagVisible, deleteTagVisible
	 * and importTagVisible are only ever set to true here, so once raised they stay raised.
	 */
	@NotifyChange({ "importTagVisible", "addTagVisible", "deleteTagVisible", "islinkVisible", "allowTagEdit",
			"isReadonly", "addResourcesVisible" })
	private void setAdminAccessLinks() throws RestException {
		List<String> userRoleList = new ArrayList<String>();
		User curreUserUser = SessionUtil.getCurrentUser();
		for (Permission userPermission : curreUserUser.getPermissions()) {
			userRoleList.add(userPermission.getRole());
		}
		logger.debug("The user role list size is: " + userRoleList.size());
		if (userRoleList != null) {
			if (userRoleList.contains("DashboardAdministrator") && userRoleList.contains("ProductAdministrator")) {
				importTagVisible = true;
			}
			if (userRoleList.contains("DashboardAdministrator")) {
				addTagVisible = true;
				deleteTagVisible = true;
				// Editability is decided only when exactly one tag is selected. A dashboard
				// administrator may edit a global tag but not a product tag. With zero or several
				// tags selected, isReadonly keeps whatever value it had before.
				if (CollectionUtils.isNotEmpty(selectedTags) && selectedTags.size() == 1) {
					Tag selTag = selectedTags.get(0);
					if (!selTag.getProduct().getName().equals("IxleriaDashboard")) {
						isReadonly = true;
					} else {
						isReadonly = false;
					}
				}
			} else if (userRoleList.contains("ProductAdministrator")) {
				isReadonly = true;
				addTagVisible = true;
			} else if (userRoleList.contains("ProductUser")) {
				isReadonly = true;
			} else {
				isReadonly = true;
				islinkVisible = false;
				allowTagEdit = false;
				addResourcesVisible = false;
			}
		}
	}

	public Boolean getImportTagVisible() {
		return importTagVisible;
	}

	public void setImportTagVisible(Boolean importTagVisible) {
		this.importTagVisible = importTagVisible;
	}

	/**
	 * Builds a one-element rename request for selectedTags.get(0), with its String ID parsed to
	 * int, and sends it only when the user answers Yes. The field renamedSuccessfully tells save
	 * the outcome, because the confirmation box gives no return value to the caller.
	 */
	public void renameTag(String newName) throws RestException {
		isSaveDisabled = false;
		renamedSuccessfully = false;
		List<RenameTag> renameTag = new ArrayList<RenameTag>();
		RenameTag rmTag = new RenameTag();
		rmTag.setID(Integer.parseInt(selectedTags.get(0).getID()));
		rmTag.setNewName(newName);
		renameTag.add(rmTag);

		if (WebUtil.showQuestionboxWithYesNo("Messages.tag-rename-confirmation-message", "Messages.renaming-tag-confirmation-title", true)) {
			CoreRestClient.getInstance().renameTag(renameTag);
			renamedSuccessfully = true;
		}
	}

	/**
	 * Creates a global tag from tagName. On success it shows a message, resets the buttons,
	 * reloads through init and opens the new tag's details, then returns the created tag. An empty
	 * server result shows an error and returns null, which save treats as a stop.
	 */
	private Tag addNewTag() throws RestException {

		List<Tag> createdTags = null;
		if (StringUtils.isNotBlank(tagName)) {
			List<CreateTag> createTags = new ArrayList<CreateTag>();
			CreateTag createTag = new CreateTag();
			// Takes the product id from the first product instance that the REST client returns
			// for the fixed product, version and instance name. The new tag is filed under that
			// product.
			int DASHBOARD_PRODUCT_ID = CoreRestClient.getInstance()
					.getProductInstances("IxleriaDashboard", "4.2.0.29", "firstinstance").get(0).getProductId();

			createTag.setProductID(Integer.toString(DASHBOARD_PRODUCT_ID));
			createTag.setName(tagName);
			createTag.setDescription("Global Tag");

			createTags.add(createTag);
			createdTags = CoreRestClient.getInstance().addTags(createTags);
			if (!createdTags.isEmpty()) {
				WebUtil.showInfobox("Messages.new-tag-created-successfully",
						"Messages.success", true);
				isSaveDisabled = true;
				isDeleteDisabled = true;
				islinkVisible = false;
				// init clears selectedTags and reloads tagList so the new tag is listed. For this
				// reason save continues with the returned tag and not with the selection.
				init();
			} else {
				WebUtil.showErrorbox("Messages.new-tag-not-created", "", true);
				return null;
			}
		}
		showTagDetail(createdTags.get(0));
		return createdTags.get(0);
	}

	/**
	 * Runs when the binder creates the view model and again on a global command of the same name.
	 * The order matters: the global map is reset before checkIfThereAreConflicts fills it, and
	 * roles are applied after the selection is cleared. A failure loading the popup's product,
	 * instance and database lists is logged on its own, so the tag list still loads.
	 */
	@GlobalCommand
	@Init
	@NotifyChange({ "tagList", "isImportDisabled", "showTagName", "filter", "selectedInstanceNames",
			"selectedProductNames", "selectedDatabaseNames" })
	public void init() {
		tagList.clear();
		selectedTags.clear();
		deletedResources.clear();
		isImportDisabled = true;
		showTagName = false;
		globalTagMap = new HashMap<String, Tag>();

		try {
			getAllInstances();
			// selectedTags is empty at this point, so only the role-based flags change here and
			// not the per-tag read-only state.
			setAdminAccessLinks();
			originalTagList = CoreRestClient.getInstance().getAllTags();
			checkIfThereAreConflicts(originalTagList);

			try {
				productName = CoreRestClient.getInstance().getAllProducts();
				instanceName = CoreRestClient.getInstance().getInstances();
				tagdatabases = CoreRestClient.getInstance().getDatabases();
			} catch (RestException e) {
				logger.error("error occured in pouplating search popup with data", e);
			}
			filteredDataFromSession = DashboardUtils.getFilteredTagsFromSession("filteredTagsKey");
			// With no filtered list in the session, the full list built by
			// checkIfThereAreConflicts stays in tagList and the checkbox state is not restored.
			if (filteredDataFromSession == null) {
				return;
			}
			tagList = filteredDataFromSession;
			// These Tag objects come from the session, so they may still carry ticks from an
			// earlier use of the dialog.
			for (Tag tag : tagList) {
				tag.setSelected(false);
			}
			selectedProductIds = (List<String>) Sessions.getCurrent().getAttribute("selectedProductIds");
			selectedInstancesIds = (List<String>) Sessions.getCurrent().getAttribute("selectedInstancesIds");
			selectedDatabasesIds = (List<String>) Sessions.getCurrent().getAttribute("selectedDatabasesIds");
			if (null != selectedProductIds) {
				// Ticks each product whose id is in the session list and rebuilds the display
				// string as one "name;" per match. For example, ids ["3","7"] matching products A
				// and B give "A;B;". When nothing matches, the field keeps its previous value.
				StringBuilder productSrch = new StringBuilder();
				for (Product pro : productName) {
					if (selectedProductIds.contains(String.valueOf(pro.getProductId()))) {
						pro.setSelected(true);
						productSrch.append(pro.getName());
						productSrch.append(";");
						selectedProductNames = productSrch.toString();
					}
				}
			}
			if (null != selectedDatabasesIds) {
				StringBuilder dbSrch = new StringBuilder();
				for (TagDatabase db : tagdatabases) {
					if (selectedDatabasesIds.contains(String.valueOf(db.getId()))) {
						db.setSelected(true);
						dbSrch.append(db.getName());
						dbSrch.append(";");
						selectedDatabaseNames = dbSrch.toString();
					}
				}
			}
			if (null != selectedInstancesIds) {
				StringBuilder instanceSearch = new StringBuilder();
				for (RestCoreInstance ins : instanceName) {
					if (selectedInstancesIds.contains(String.valueOf(ins.getId()))) {
						ins.setSelected(true);
						instanceSearch.append(ins.getName());
						instanceSearch.append(";");
						selectedInstanceNames = instanceSearch.toString();
					}
				}
			}
		} catch (RestException e) {
			logger.error("Error in getting tags", e);
		}

	}

	/**
	 * Replaces tagList with a new list holding the input tags and flags conflicts. Global tags are
	 * indexed first. The first tag seen with a given lower-case name is flagged only when it is
	 * not global and a global tag shares the name. Any later tag with a name already seen is
	 * flagged unless it is global. For example, [product "Web", global "web", product "WEB"] flags
	 * the first and third tags. Flags are only ever set and never cleared.
	 */
	private void checkIfThereAreConflicts(List<Tag> originalTagList) {
		Map<String, Tag> tagListMap = new HashMap<String, Tag>();
		tagList = new ArrayList<Tag>();
		for (Tag tag : originalTagList) {
			if (tag.getProduct().getName().equals("IxleriaDashboard")) {
				globalTagMap.put(tag.getNameInLowerCase(), tag);
			}
		}
		for (Tag tag : originalTagList) {
			tagList.add(tag);
			if (!tagListMap.containsKey(tag.getNameInLowerCase())) {
				tagListMap.put(tag.getNameInLowerCase(), tag);
				Tag globalTag = globalTagMap.get(tag.getNameInLowerCase());
				if (globalTag != null && !tag.getProduct().getName().equals("IxleriaDashboard")) {
					tag.setConflict(true);
					conflictstagMap.put(tag.getName(), tag);
					tag.setConflictImageUrl(ELFunctions.getImageURLWithoutSize("warning-16x16"));
				}
			} else {
				if (!tag.getProduct().getName().equals("IxleriaDashboard")) {
					tag.setConflict(true);
					conflictstagMap.put(tag.getName(), tag);
					tag.setConflictImageUrl(ELFunctions.getImageURLWithoutSize("warning-16x16"));
				}
			}

		}
	}

	/**
	 * Builds the list that the import dialog reads. A conflicting tag with a global namesake gives
	 * [tag labelled Merge, global tag, empty Tag]. Any other importable product tag gives [tag
	 * labelled Import, empty Tag]. Each tag needs the user to administer its product, and the
	 * first tag that fails this check shows an error and opens nothing. Global tags without a
	 * conflict are skipped.
	 */
	@Command
	public void importTags() {
		HashMap<String, List<Tag>> map = new HashMap<String, List<Tag>>();
		List<Tag> conflictingTags = new ArrayList<>();
		for (Tag tag : selectedTags) {
			if (tag.isConflict()) {
				if (globalTagMap.get(tag.getNameInLowerCase()) != null && SessionUtil.getCurrentUser()
						.isProductAdmin(tag.getProduct().getName(), tag.getProduct().getInstanceName())) {
					tag.setLabel("Merge");
					conflictingTags.add(tag);
					conflictingTags.add(globalTagMap.get(tag.getNameInLowerCase()));
					conflictingTags.add(new Tag());
				} else {
					// Reached only when the tag has no global namesake or the user does not
					// administer its product. Import is allowed only in the case with no namesake
					// and admin rights.
					if (globalTagMap.get(tag.getNameInLowerCase()) != null || !SessionUtil.getCurrentUser()
							.isProductAdmin(tag.getProduct().getName(), tag.getProduct().getInstanceName())) {
						WebUtil.showErrorbox("Messages.not-authorized-to-import", "", true);
						return;
					} else {
						conflictingTags.add(tag);
						tag.setLabel("Import");
						conflictingTags.add(new Tag());
					}
				}
			}
			if (!tag.getProduct().getName().equals("IxleriaDashboard") && !tag.isConflict()) {
				if (SessionUtil.getCurrentUser().isProductAdmin(tag.getProduct().getName(), tag.getProduct().getInstanceName())) {
					conflictingTags.add(tag);
					tag.setLabel("Import");
					conflictingTags.add(new Tag());
				} else {
					WebUtil.showErrorbox("Messages.not-authorized-to-import", "", true);
					return;
				}
			}
		}
		map.put("originalTags", tagList);
		map.put("conflictingTags", conflictingTags);
		// The dialog receives the current rows and the grouped list as creation arguments, and
		// runs modal with server push enabled on the desktop.
		Window window = (Window) Executions.createComponents(ImportTagsViewModel.ZUL_URL, null, map);
		window.getDesktop().enableServerPush(true);
		window.doModal();
	}

	/**
	 * Fills the search box's suggestion list with tag names. It needs tagSearchBox, which
	 * afterCompose wires.
	 */
	public void setTagSearchModel(List<Tag> tags) {
		ArrayList<String> tagsModel = new ArrayList<String>();
		for (Tag t : tags) {
			tagsModel.add(t.getName());
		}
		tagSearchBox.setModel(tagsModel);
	}

	@AfterCompose
	public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
		Selectors.wireComponents(view, this, false);
		String filterQuery = DashboardUtils.getFilterStringFromSession("tagSearchString", "tagSearchKey");
		if (!StringUtils.isEmpty(filterQuery)) {
			tagSearchBox.setValue(filterQuery);
		}
		windowchildren = tagDetailsWindow.getChildren();
		setTagSearchModel(originalTagList);
	}

	public List<Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}

	public List<RestCoreInstance> getInstances() {
		return instances;
	}

	@NotifyChange
	public void setInstances(List<RestCoreInstance> instances) {
		this.instances = instances;
	}

	public String getTagName() {
		return tagName;
	}

	public Boolean getShowTagName() {
		return showTagName;
	}

	public void setShowTagName(Boolean showTagName) {
		this.showTagName = showTagName;
	}

	/**
	 * Any edit to the name enables Save, even when the text ends up the same as before.
	 */
	@NotifyChange({"isSaveDisabled"})
	public void setTagName(String tagName) {
		isSaveDisabled = false;
		this.tagName = tagName;
	}

	public List<TagDatabase> getDatabases() {
		return databases;
	}

	@NotifyChange
	public void setDatabases(List<TagDatabase> databases) {
		this.databases = databases;
	}

	/**
	 * Forces each child of the detail window to re-render. windowchildren is set in afterCompose,
	 * so this must not run earlier.
	 */
	private void invalidateComponent() {
		for (Component comp : windowchildren) {
			comp.invalidate();
		}
	}

	/**
	 * Loads the tag's instances and databases from the server and marks edit mode. A failed call
	 * is logged and leaves that list as it was. The tag's String ID is parsed to int for both
	 * calls.
	 */
	@Command
	@NotifyChange({ "databases", "instances" })
	public void showTagDetail(Tag tag) {
		isEditTagOperation = true;
		showTagName = true;
		tagName = tag.getName();
		try {
			instances = CoreRestClient.getInstance().getTaggedInstances(Integer.parseInt(tag.getID()));
		} catch (RestException e) {
			logger.error("error occured in getting  Tagged instances for tag ",e);
		}
		try {
			databases = CoreRestClient.getInstance().getTaggedDatabases(Integer.parseInt(tag.getID()));
		} catch (RestException e) {
			logger.error("error occured in getting Databases for Tag ",e);
		}
		invalidateComponent();
		instancesAndDatabasesContainData = true;
	}

	/**
	 * Handles a click in the grid. numberOfTagsInPage is the row count of a partial last page: 37
	 * tags with a page size of 15 give 7. If the grid's selected count equals pageSize or that
	 * remainder, the click is treated as select-all, the selection is rebuilt from the grid's
	 * selected items, and each one goes through getSelectedTag. With 30 tags the remainder is 0,
	 * so a selected count of 0 also takes that branch and just clears the selection.
	 */
	@Command
	@NotifyChange({ "instances", "showTagName", "tagName", "isImportDisabled", "isSelectedTagDeleted", "databases",
			"islinkVisible", "isReadonly", "isSaveDisabled", "isDeleteDisabled","deleteDisabled" })
	public void showSelectedTagDetails(@BindingParam("data") Object data) throws RestException {

		Tag selectedTag = null;
		int numberOfTagsInPage = tagList.size() % tagListGrid.getPageSize();
		if (tagListGrid.getSelectedCount() == pageSize ||  tagListGrid.getSelectedCount() == numberOfTagsInPage) {
			clearSelectedTags();
			Set<Listitem> li = tagListGrid.getSelectedItems();
			for(Listitem l: li){
				selectedTag = l.getValue();
				selectedTag.setSelected(true);
				getSelectedTag(selectedTag);
			}
		}else if (data == null) {
			clearSelectedTags();
		}
		else {
			// The grid passes the tag before its tick flips. This line flips it, and
			// getSelectedTag then reads the new value.
			selectedTag = (Tag) data;
			selectedTag.setSelected(!selectedTag.isSelected());
			getSelectedTag(selectedTag);
		}
	}
	
	/**
	 * Unticks the selected tags and starts a new list, so the old list object is left unchanged.
	 * It also empties localtags and hides the name pane.
	 */
	private void clearSelectedTags() {
		for (Tag tag : selectedTags) {
			tag.setSelected(false);
		}
		selectedTags = new ArrayList<Tag>();
		localtags.clear();
		showTagName = false;
	}
		

	/**
	 * Applies one tag's new tick state. It first resets the edit flags, then updates selectedTags,
	 * localtags, import and delete. Exactly one selected tag opens its details, locked for a
	 * product tag. Otherwise the pane is hidden. Role flags are applied last and can override
	 * isReadonly. addResourcesVisible follows the tag just clicked, not the remaining selection.
	 */
	@Command
	@NotifyChange({ "instances", "showTagName", "tagName", "tagList", "isImportDisabled", "isSelectedTagDeleted",
			"databases", "islinkVisible", "isReadonly", "isSaveDisabled", "isDeleteDisabled","deleteDisabled","addResourcesVisible" })
	public void getSelectedTag(@BindingParam("comp") Tag tag) throws RestException {
		islinkVisible = true;
		isReadonly = false;
		isDeleteDisabled = false;
		combobox = null;
		isSaveDisabled = true;
		isSelectedTagDeleted = false;
		
		if (tag.isSelected()) {
			int index = selectedTags.indexOf(tag);
			// Checking indexOf keeps a tag from being added twice when it is already selected.
			if (index == -1) {
				selectedTags.add(tag);
			}
			if (!tag.getProduct().getName().equals("IxleriaDashboard")) {
				isImportDisabled = false;
				localtags.add(tag);
			}
			 if(tag.getProduct().getName().equals("IxleriaDashboard")) {
				 deleteDisabled=false;
				}
			
		} 
		if(!tag.isSelected() && selectedTags.size() > 0){
			selectedTags.remove(tag);
			markerDiv.setVisible(false);
			
			if (!tag.getProduct().getName().equals("IxleriaDashboard")) {
				localtags.remove(tag);
			}
			if (localtags.size() == 0) {
				isImportDisabled = true;
			}
			// This is List.equals, which needs the same elements in the same order. Unticking the
			// only global tag in [local1, global1] leaves [local1] in both lists, so delete is
			// disabled. Unticking the last tag leaves two empty lists, which are also equal.
			if (selectedTags.equals(localtags)) {
				deleteDisabled = true;
			}
		}
		// Means exactly one selected tag.
		if (selectedTags.size() <= 1 && !selectedTags.isEmpty()) {
			markerDiv.setVisible(true);
			showTagDetail(selectedTags.get(0));
			if (!selectedTags.get(0).getProduct().getName().equals("IxleriaDashboard")) {
				isReadonly = true;
				islinkVisible = false;
				isSaveDisabled = true;
				isDeleteDisabled = true;
			}
		}
		else {
			showTagName = false;
			markerDiv.setVisible(false);
		}
		
		setAdminAccessLinks();
		
		if(tag != null){
			if(tag.getProduct().getName().equals("IxleriaDashboard")){
				addResourcesVisible = true;
			}else{
				addResourcesVisible = false;
			}
		}
	}

	/**
	 * Deletes only the global tags in the selection and leaves product tags alone. With no global
	 * tag selected, it shows a message and sends nothing.
	 */
	@Command
	@NotifyChange({ "tagList", "instances", "showTagName", "databases","deleteDisabled" })
	public void deleteSelectedTags() throws RestException {

		List<Tag> globalTags = new ArrayList<Tag>();
		for (Tag tag : selectedTags) {
			if (tag.getProduct().getName().equals("IxleriaDashboard")) {
				globalTags.add(tag);
			}
		}
		if (globalTags.size() == 0) {
			WebUtil.showInfobox("Messages.select-tags-to-remove", "", true);
			return;
		}
		deleteTags(globalTags);
	}
	
	

	/**
	 * Switches the pane to create mode. The name is blank, Save stays disabled until setTagName,
	 * and the selection is cleared so that save takes its create branch. The lists are cleared
	 * only after a detail load has made them non-null.
	 */
	@Command
	@NotifyChange({ "showTagName", "isReadonly", "tagName", "instances", "databases", "islinkVisible", "isSaveDisabled",
			"isDeleteDisabled", "tagList","deleteDisabled" })
	public void addTag() {
		markerDiv.setVisible(true);
		isEditTagOperation = false;
		showTagName = true;
		isReadonly = false;
		islinkVisible = true;
		isSaveDisabled = true;
		isDeleteDisabled = true;
		deleteDisabled= true;
		tagName = "";
		combobox = null;
		if (selectedTags.size() > 0) {
			for (Tag tag : selectedTags) {
				tag.setSelected(false);
			}
			selectedTags.clear();
		}
		if (instancesAndDatabasesContainData)
			instances.clear();
		if (instancesAndDatabasesContainData)
			databases.clear();
		vlayout.invalidate();
	}

	/**
	 * Deletes only after the user answers Yes, then empties the selection and lists, reloads
	 * through init and hides the pane. instances and databases must be non-null. A No answer
	 * changes nothing, and isSelectedTagDeleted stays false.
	 */
	private void deleteTags(List<Tag> globalTags) throws RestException {

		if (WebUtil.showQuestionboxWithYesNo("Messages.tag-remove-confirmation-message", "Messages.tag-remove-confirmation-title", true)) {
			CoreRestClient.getInstance().deleteTags(globalTags);
			selectedTags.clear();
			instances.clear();
			databases.clear();
			showTagName = false;
			init();
			deleteInstancesanddatabases = false;
			markerDiv.setVisible(false);
			isSelectedTagDeleted = true;
			deleteDisabled=true;
		}
	}

	/**
	 * Queues one instance or database for removal from the first selected tag. A database id is a
	 * String and is parsed to int. The tag id is written again on every call, so the queue targets
	 * whichever tag is selected at the last call. An argument of any other type queues nothing but
	 * still sets the pending flag.
	 */
	private void deleteTagresources(Object obj) throws RestException {

		String tagId = selectedTags.get(0).getID();
		if (obj instanceof RestCoreInstance) {
			Resources resource = new Resources();
			resource.setResourceId(((RestCoreInstance) obj).getId());
			resource.setResourceType(TagsResourceIdentifier.INSTANCES.getValue());
			deletedResources.add(resource);
		}
		if(obj instanceof TagDatabase){
			Resources resource = new Resources();
			resource.setResourceId(Integer.parseInt(((TagDatabase) obj).getId()));
			resource.setResourceType(TagsResourceIdentifier.DATABASES.getValue());
			deletedResources.add(resource);		
		}

		deltagResource.setTagID(Integer.parseInt(tagId));
		deleteInstancesanddatabases = true;
	}

	/**
	 * Refreshes the two instance caches. On failure it logs and keeps the previous caches. The
	 * returned value is the instances field, which init ignores.
	 */
	private List<RestCoreInstance> getAllInstances() {
		try {
			allUserInstances = CoreRestClient.getInstance().getInstancesForCurrentUser();
			allUserInstanceshavingdatabases = CoreRestClient.getInstance().getInstacesHavingdatabases();
		} catch (RestException e) {
			logger.error("Unable to fetch instances", e);
		}
		return instances;

	}

	/**
	 * Remembers the combobox so that addInstances can check it for an empty value.
	 */
	@Command
	public void getInstance(@BindingParam("comp") Combobox combobox) {
		this.combobox = combobox;
	}

	/**
	 * An instance that is not in selectedInstances is already stored, so its removal is queued and
	 * its row hidden until save. An unsaved addition is just dropped from both lists. Both cases
	 * enable Save.
	 */
	@Command
	@NotifyChange({ "instances", "isSaveDisabled" })
	public void deleteInstanceAssociatedWithTag(@BindingParam("comp") RestCoreInstance instance) throws RestException {

		isSaveDisabled = false;
		if (!selectedInstances.contains(instance)) {
			deleteTagresources(instance);
			instance.setIsInstanceRowVisible(false);
		} else {
			instances.remove(instance);
			selectedInstances.remove(instance);
		}
	}

	/**
	 * A database whose id matches a pending addition is dropped from the visible and pending
	 * lists. The int resource id is compared as a String with the database id. Returning at once
	 * also avoids continuing a for-each loop over a list that was just modified. Any other
	 * database is queued for removal and its row hidden.
	 */
	@Command
	@NotifyChange({ "databases", "isSaveDisabled" })
	public void deleteDatabaseAssociatedwithTag(@BindingParam("comp") TagDatabase database) throws RestException {
		isSaveDisabled = false;
		for (Resources resource : selecteddatabases) {
			if (Integer.toString(resource.getResourceID()).equals(database.getId())) {
				databases.remove(database);
				selecteddatabases.remove(resource);
				return;
			}
		}
		deleteTagresources(database);
		database.setIsDatabaseRowVisible(false);
	}

	/**
	 * Offers the databases of the picked instance that the tag does not already hold, matched by
	 * id. For example, if the instance has databases 1, 2 and 3 and the tag has 2, the offer is 1
	 * and 3. A non-empty result replaces databaseList with a single picker model. An empty result,
	 * including after a logged REST failure, shows an error and keeps the previous picker.
	 */
	@Command
	@NotifyChange({ "databaseList", "instances", "isVisibleAfterSave", "databasesAssociatedWithInstance" })
	public void getDatabasesForInstance(@BindingParam("comp") RestCoreInstance selectedInstance) {
		List<TagDatabase> databasesAssociatedWithInstance = new ArrayList<TagDatabase>();
		try {
			selectedInstanceForDatabase.setName(selectedInstance.getName());
			selectedInstanceForDatabase.setId(selectedInstance.getId());
			databasesAssociatedWithInstance = CoreRestClient.getInstance()
					.getInstanceDatabses(selectedInstance.getId());
			List<TagDatabase> selectedDatabaseFilteredForAInstance = new ArrayList<TagDatabase>();
			if (databases == null) {
				databases = new ArrayList<TagDatabase>();
			}
			for (TagDatabase tagDb : databases) {
				if (tagDb.getInstance().getId() == selectedInstanceForDatabase.getId()) {
					selectedDatabaseFilteredForAInstance.add(tagDb);
				}
			}
			List<TagDatabase> databasesToBeRemoved = new ArrayList<TagDatabase>();
			for (TagDatabase tagDatabase : databasesAssociatedWithInstance) {
				for (TagDatabase td : selectedDatabaseFilteredForAInstance) {
					if (td.getId().equals(tagDatabase.getId())) {
						databasesToBeRemoved.add(tagDatabase);
					}
				}
			}
			databasesAssociatedWithInstance.removeAll(databasesToBeRemoved);
		} catch (RestException e) {
			logger.error("error occured in getting databases for instance",e);
		}
		if (!databasesAssociatedWithInstance.isEmpty()) {
			DatabaseModel dbModel = new DatabaseModel(databasesAssociatedWithInstance);
			databaseList.clear();
			databaseList.add(dbModel);
		}
		if (databasesAssociatedWithInstance.isEmpty()) {
			WebUtil.showErrorbox("Messages.no-databases-associated", "", true);
		}
		isVisibleAfterSave = true;
	}

	/**
	 * With a database it stages the pick, stamps it with the last picked instance, and appends it
	 * to databases and the pending resources. With null it only opens a fresh instance picker. In
	 * both cases databaseInstanceList becomes one model of the instances that have databases, and
	 * databaseList is cleared so the database picker closes. databases must be non-null when a
	 * database is passed.
	 */
	@Command
	@NotifyChange({ "databaseList", "databaseInstanceList", "instances", "isVisibleAfterSave", "databases",
			"isSaveDisabled", "databasesAssociatedWithInstance" })
	public void addDatabases(@BindingParam("comp") TagDatabase db) {
		if (db != null) {
			isSaveDisabled = false;
			Resources resources = new Resources();
			resources.setResourceId(Integer.parseInt(db.getId()));
			resources.setResourceType(TagsResourceIdentifier.DATABASES.getValue());
			Instance i = new Instance();
			i.setId(selectedInstanceForDatabase.getId());
			i.setName(selectedInstanceForDatabase.getName());
			db.setInstance(i);
			chosenDatabase = db;
			chosenDatabaseAsResource = resources;
		}
		InstanceModel databaseInstances = new InstanceModel(allUserInstanceshavingdatabases);
		databaseInstanceList.clear();
		databaseInstanceList.add(databaseInstances);
		if (chosenDatabase != null) {
			databases.add(chosenDatabase);
			selecteddatabases.add(chosenDatabaseAsResource);
			chosenDatabase = null;
		}
		isVisibleAfterSave = true;
		databaseList.clear();
	}

	/**
	 * Instance picked but not yet appended. addInstances appends it, and save folds it in if it is
	 * still set.
	 */
	private RestCoreInstance chosenInstance;

	/**
	 * Appends a picked instance, or with null just asks for a new picker row, then works out which
	 * of the user's instances are still offered. A registered combobox left empty raises
	 * WrongValueException, which ends the command before anything is appended.
	 */
	@Command
	@NotifyChange({ "instanceList", "instances", "isVisibleAfterSave", "registeredInstances", "isSaveDisabled" })
	public void addInstances(@BindingParam("comp") RestCoreInstance instance) {

		if (instance != null) {
			chosenInstance = instance;
			isSaveDisabled = false;
		}
		if (combobox != null) {
			if (combobox.getValue().isEmpty()) {
				throw new WrongValueException(combobox, "");
			} else {
				combobox.invalidate();
			}
		}

		if (chosenInstance != null) {
			if (instances == null) {
				instances = new ArrayList<RestCoreInstance>();
			}
			instances.add(chosenInstance);
			selectedInstances.add(chosenInstance);
			chosenInstance = null;
		}

		// A copy of the user's instances, so that removing entries here cannot change
		// allUserInstances.
		List<RestCoreInstance> allInstances = new ArrayList<RestCoreInstance>(allUserInstances);
		List<RestCoreInstance> newInstances = new ArrayList<RestCoreInstance>();
		List<RestCoreInstance> filteredInstances = null;
		Map<Integer, RestCoreInstance> instanceMap = new HashMap<Integer, RestCoreInstance>();
		if (allInstances.isEmpty()) {
			WebUtil.showErrorbox("Labels.no-instances-available", "", true);
			return;

		}
		// Reached only when no instance was picked and no details were loaded. The new row offers
		// every instance not already chosen in an existing picker row.
		if (instances == null) {
			if (selectedInstances.size() >= allInstances.size()) {
				WebUtil.showErrorbox("Labels.no-more-instances-available", "", true);
				return;

			}
			InstanceModel instanceModel = new InstanceModel(filterInstances(instanceList,allInstances));
			instanceList.add(instanceModel);
			return;
		}
		// Handles lists that have grown past the number of user instances. It drops the entry at
		// index allInstances.size(), which with 3 user instances and 4 entries is the fourth, most
		// recently appended one, and it closes the pickers.
		if (instances.size() > allInstances.size() && selectedInstances.size() > allInstances.size()) {
			instances.remove(allInstances.size());
			selectedInstances.remove(allInstances.size());
			instanceList.clear();
			WebUtil.showErrorbox("Labels.no-more-instances-available", "", true);
			return;
		}

		for (RestCoreInstance ins : instances) {
			instanceMap.put(ins.getId(), ins);
		}
		// newInstances holds the user's instances not yet in instances, matched by id. When every
		// instance is already present it stays empty, and the model falls back to all user
		// instances.
		if (instances.size() > 0) {
			for (RestCoreInstance in : allInstances) {
				if (!instanceMap.containsKey(in.getId())) {
					newInstances.add(in); // this contains instances other than added ones.
				}
			}
		}
		InstanceModel instanceModel;
		if (newInstances.size() > 0) {
			instanceModel = new InstanceModel(newInstances);
		} else {

			instanceModel = new InstanceModel(allInstances);
		}
		// With no picker open and every user instance already tagged, there is nothing left to
		// offer.
		if (instanceList.isEmpty() && instances.size() >= allInstances.size()) {
			WebUtil.showErrorbox("Labels.no-more-instances-available", "", true);
			return;
		}

		// With no unsaved additions a row is added. Otherwise instanceList is replaced by one row
		// that also excludes, by name, whatever the existing rows already picked.
		if (selectedInstances.isEmpty()) {
			instanceList.add(instanceModel);
		} else {
			if (newInstances.size() > 0) {
				filteredInstances = filterInstances(instanceList,newInstances);
			} else {
				filteredInstances = filterInstances(instanceList,allUserInstances);
			}
			if (!CollectionUtils.isEmpty(filteredInstances)) {
				InstanceModel insModel = new InstanceModel(filteredInstances);
				instanceList.clear();
				instanceList.add(insModel);
			}else{
				WebUtil.showErrorbox("Labels.no-more-instances-available", "", true);
			}
		}
		isVisibleAfterSave = true;
		// Once instances covers every user instance, no picker row stays open.
		if (instances.size() >= allInstances.size()) {
			instanceList.clear();
		}
	}

	@Command
	public void closePopup(@BindingParam("comp") Popup popup) {

		popup.close();

	}

	/**
	 * Returns the candidates whose name matches no picker row's current selection. With rows
	 * picking "alpha", the candidates [alpha, beta] give [beta]. Matching is by name, not id. Each
	 * row's selected instance is dereferenced, so every row needs a selection.
	 */
	private List<RestCoreInstance> filterInstances(List<InstanceModel> addinstances, List<RestCoreInstance> allInstances) {
		List<RestCoreInstance> filteredinstances = new ArrayList<RestCoreInstance>();
		List<RestCoreInstance> selectedinstances = new ArrayList<RestCoreInstance>();
		for (InstanceModel addinstance : addinstances) {
			selectedinstances.add(addinstance.getSelectedInstance());
		}

		for (RestCoreInstance instance : allInstances) {
			boolean instanceAlreadySelected = false;
			for (RestCoreInstance selectedIn : selectedinstances) {
				if (instance.getName().equals(selectedIn.getName())) {
					instanceAlreadySelected = true;
				}
			}
			if (!instanceAlreadySelected) {
				filteredinstances.add(instance);
			}
		}
		return filteredinstances;
	}

	/**
	 * A map keyed by id holds one entry per id, while the multimap holds every entry. Their sizes
	 * differ when some id appears more than once: ids [4, 4, 9] give a map size of 2 and a
	 * multimap size of 3, so an error is shown and the method returns false.
	 */
	public boolean validateSelectedInstances(Map<Integer, RestCoreInstance> instancesMap,
			Multimap<Integer, RestCoreInstance> multimap) {

		if (instancesMap.size() != multimap.size()) {
			WebUtil.showErrorbox("Labels.adding-same-instances", "", true);
			return false;
		}
		return true;
	}

	/**
	 * Order of steps: fold in picks still pending in the pickers, reject a blank name, create the
	 * tag when nothing is selected, rename, send confirmed removals, then send additions. Pending
	 * additions are cleared at the end even when a REST call failed; such failures are only logged.
	 * Removals not yet sent stay queued.
	 */
	@Command
	@NotifyChange({ "instances", "isVisibleAfterSave", "databases", "instanceList", "databaseInstanceList",
			"databaseList", "tagList", "islinkVisible", "showTagName", "tagName" })
	public void save(@BindingParam("comp") Textbox textbox) {
		List<Resources> selectedInstancesResouces = new ArrayList<Resources>();
		// The pending pick goes only into selectedInstances, which feeds the request below. It is
		// not added to the visible instances list.
		if (chosenInstance != null && !selectedInstances.contains(chosenInstance)) {
			selectedInstances.add(chosenInstance);
			chosenInstance = null;
		}
		// databases must be non-null here whenever a database pick is pending.
		if (chosenDatabase != null && !databases.contains(chosenDatabase)) {
			databases.add(chosenDatabase);
			selecteddatabases.add(chosenDatabaseAsResource);
			chosenDatabase = null;
		}
		if (!selectedInstances.isEmpty()) {
			for (RestCoreInstance in : selectedInstances) {
				Resources resources = new Resources();
				resources.setResourceId(in.getId());
				resources.setResourceType(TagsResourceIdentifier.INSTANCES.getValue());
				selectedInstancesResouces.add(resources);
			}
		}
		Tag newTag = null;
		// Aborts before any REST call and shows the message on the textbox. Any pending picks
		// folded in above stay folded in.
		if (StringUtils.isBlank(textbox.getText())) {
			throw new WrongValueException(textbox, "This field may not be empty or contain only spaces.");
		} else {
			Tag selectedTag = null;
			// An empty selection means create mode. A RestException from the create call is
			// reported as a name that already exists.
			if (selectedTags.isEmpty() && !newTagAdded) {
				try {
					newTag = addNewTag();
					if (newTag == null) {
						return;
					}
					newTagAdded = true;

					vlayout.invalidate();
					selectedTag = newTag;
				} catch (RestException e) {
					logger.error("error occured in creating tag",e);
					WebUtil.showErrorbox("Messages.tag-already-exists", "", true);
					return;
				}
			} else {
				selectedTag = selectedTags.get(0);
			}
			// After a create, init has emptied selectedTags, so no rename follows. The comparison
			// ignores case, so changing "Web" to "WEB" sends no rename.
			if (!selectedTags.isEmpty() && !tagName.equalsIgnoreCase(selectedTag.getName())) {
				try {
					renameTag(tagName);
					if (renamedSuccessfully) {
						selectedTag.setName(tagName);
					} else {
						tagName = selectedTag.getName();
					}
				} catch (RestException e) {
					logger.error("error occured in renaming tag", e);
					WebUtil.showErrorbox("Messages.tag-already-exists", "", true);

				}
			}
			// Removals need a second Yes. If the user declines, the queue and the flag stay, so
			// the next save asks again. On success the details are reloaded and the request object
			// is replaced.
			if (deleteInstancesanddatabases) {
				if (WebUtil.showQuestionboxWithYesNo("Messages.instances-databases-confirmation-message", 
						"Messages.resources-delete-confirmation-title", true)) {
					deltagResource.setResources(deletedResources);
					try {
						CoreRestClient.getInstance().deleteInstanceAssociatedWithTag(deltagResource);
						showTagDetail(selectedTag);
						deltagResource = new TagResource();
						deleteInstancesanddatabases = false;
					} catch (RestException e) {
						logger.error("error occured in deleting instances or databases", e);
					}
				}
			}
			// One TagResource is reused, with its resource list swapped between the calls, so
			// instance additions and database additions go as two separate requests.
			int selectedTagId = Integer.parseInt(selectedTag.getID());
			TagResource tagResource = new TagResource();
			tagResource.setTagID(selectedTagId);
			if (!selectedInstancesResouces.isEmpty()) {
				try {
					tagResource.setResources(selectedInstancesResouces);
					CoreRestClient.getInstance().addResourcesToTag(tagResource);
				} catch (RestException e) {
					logger.error("error occured in adding Instances to tag",e);
				}
			}
			if (!selecteddatabases.isEmpty()) {
				try {
					tagResource.setResources(selecteddatabases);
					CoreRestClient.getInstance().addResourcesToTag(tagResource);
				} catch (RestException e) {
					logger.error("error occured in adding Databases to tag",e);
				}
			}
			selectedInstances.clear();
			selecteddatabases.clear();
			instanceList.clear();
			databaseInstanceList.clear();
			databaseList.clear();
			// Keeps the removal queue while removals are still pending, so a later save resends
			// them together with any new ones.
			if (!deleteInstancesanddatabases) {
				deletedResources.clear();
			}
			chosenInstance = null;
			chosenDatabase = null;
			// After a create, the pane is greyed through its style class and hidden. Otherwise the
			// details are reloaded from the server to show the saved state.
			if (newTagAdded) {
				vl.setSclass("rightpane-dialog disabled-state");
				showTagName = false;
				islinkVisible = true;
				newTagAdded = false;
			} else {
				showTagDetail(selectedTag);
				isVisibleAfterSave = false;
				islinkVisible = true;
			}
		}
	}

	/**
	 * Deletes only the first selected tag, with the same confirmation as deleteTags, and needs a
	 * non-empty selection.
	 */
	@Command
	@NotifyChange({ "tagList", "instances", "showTagName", "databases","deleteDisabled" })
	public void deleteTag() throws RestException {
		List<Tag> deleteTags = new ArrayList<Tag>();
		deleteTags.add(selectedTags.get(0));
		deleteTags(deleteTags);
		if (isSelectedTagDeleted) {
			showTagName = false;
		}
	}

	/**
	 * Drops all pending additions, removals and picker rows, then reloads the selected tag's
	 * details and name from the server. In add mode, with no edit loaded, it empties the visible
	 * lists instead. Save is disabled again.
	 */
	@Command
	@NotifyChange({ "tagList", "instances", "instanceList", "databaseInstanceList", "databaseList", "instanceRowVisible",
			"databaseRowVisible", "databases", "tagName", "isSaveDisabled"})
	public void discardChanges() {
		instanceList.clear();
		databaseInstanceList.clear();
		databaseList.clear();
		selectedInstances.clear();
		selecteddatabases.clear();
		deletedResources.clear();
		deltagResource = new TagResource();
		deleteInstancesanddatabases = false;
		chosenDatabase=null;
		if (!selectedTags.isEmpty()) {
			showTagDetail(selectedTags.get(0));
			tagName = selectedTags.get(0).getName();
		}else{
			tagName="";
		}
		combobox=null;
		isSaveDisabled = true;
		if (instances != null && !isEditTagOperation){
			instances.clear();
		}
		if (databases != null && !isEditTagOperation){
			 databases.clear();
		}		
	}

	public List<DatabaseModel> getDatabaseList() {
		return databaseList;
	}

	/**
	 * A blank search text unticks every filter option before the popup opens below the search box.
	 */
	@Command
	@NotifyChange({ "productName", "instanceName", "tagdatabases", "selectedDatabaseNames", "selectedInstanceNames",
			"selectedProductNames" })
	public void openSearchOptions(@BindingParam("comp") IxleriaSearch searchbox,
			@BindingParam("comp2") Popup popUpDialog) {
		if (StringUtils.isBlank(tagSearchBox.getValue())) {
			clearOptionCheckbox();
		}
		popUpDialog.open(searchbox, "after_start");
	}

	/**
	 * Unticks every option and clears the name strings. The id lists and session attributes are
	 * left alone, and clearFilters clears those separately.
	 */
	@NotifyChange({ "selectedDatabaseNames", "selectedInstanceNames", "selectedProductNames", "instanceName",
			"productName", "tagdatabases" })
	private void clearOptionCheckbox() {
		selectedProduct.clear();
		selectedfilteredInstances.clear();
		selectedfiltereddatabases.clear();
		for (RestCoreInstance instance : instanceName) {
			instance.setSelected(false);
		}
		for (Product product : productName) {
			product.setSelected(false);
		}
		for (TagDatabase database : tagdatabases) {
			database.setSelected(false);
		}
		selectedDatabaseNames = "";
		selectedInstanceNames = "";
		selectedProductNames = "";
	}

	/**
	 * Runs after a product checkbox toggles. A tick adds the product once, deduplicated by
	 * productId, and stores the id list in the session. An untick removes it, which needs
	 * selectedProductIds to be non-null. The names are rebuilt in productName order, and the
	 * search text is composed from all three groups, for example "Products:A;B; Instances:x;
	 * Databases:d;".
	 */
	@Command
	@NotifyChange({ "selectedProductNames", "filter" })
	public void getCheckedProducts(@BindingParam("comp") Product product) {
		StringBuilder filterSearch = new StringBuilder();
		if (product.isSelected()) {
			boolean exist = false;
			for (Product pro : selectedProduct) {
				if (pro.getProductId() == product.getProductId()) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				selectedProduct.add(product);
				if (null == selectedProductIds) {
					selectedProductIds = new ArrayList<String>();
				}
				selectedProductIds.add(String.valueOf(product.getProductId()));
				Sessions.getCurrent().setAttribute("selectedProductIds", selectedProductIds);
			}
		} else {
			selectedProduct.remove(product);
			selectedProductIds.remove(String.valueOf(product.getProductId()));
		}
		if (selectedProductIds.size() != 0) {
			for (Product prod : productName) {
				if (selectedProductIds.contains(String.valueOf(prod.getProductId()))) {
					String searchQuery = prod.getName();
					filterSearch.append(searchQuery + ";");
					selectedProductNames = filterSearch.toString();
				}
			}
		} else {
			selectedProductNames = "";
		}
		tagSearchBox.setValue("");
		if (null != selectedProductIds && selectedProductIds.size() != 0) {
			tagSearchBox.setValue("Products:" + selectedProductNames);
		}
		if (null != selectedInstancesIds && selectedInstancesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Instances:" + selectedInstanceNames);
		}
		if (null != selectedDatabasesIds && selectedDatabasesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Databases:" + selectedDatabaseNames);
		}
	}

	/**
	 * Same flow as getCheckedProducts for instances. Deduplication uses the instance id, and the
	 * ids are stored as Strings.
	 */
	@Command
	@NotifyChange({ "selectedInstanceNames", "filter" })
	public void getCheckedInstances(@BindingParam("comp") RestCoreInstance instance) {
		StringBuilder filterSearch = new StringBuilder();
		if (instance.isSelected()) {
			boolean exist = false;
			for (RestCoreInstance ins : selectedfilteredInstances) {
				if (ins.getId() == instance.getId()) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				selectedfilteredInstances.add(instance);
				if (null == selectedInstancesIds) {
					selectedInstancesIds = new ArrayList<String>();
				}
				selectedInstancesIds.add(String.valueOf(instance.getId()));
				Sessions.getCurrent().setAttribute("selectedInstancesIds", selectedInstancesIds);
			}
		} else {
			selectedfilteredInstances.remove(instance);
			selectedInstancesIds.remove(String.valueOf(instance.getId()));
		}
		if (selectedInstancesIds.size() != 0) {
			for (RestCoreInstance in : instanceName) {
				if (selectedInstancesIds.contains(String.valueOf(in.getId()))) {
					String searchQuery = in.getName();
					filterSearch.append(searchQuery + ";");
					selectedInstanceNames = filterSearch.toString();
				}
			}
		} else {
			selectedInstanceNames = "";
		}
		tagSearchBox.setValue("");
		if (null != selectedProductIds && selectedProductIds.size() != 0) {
			tagSearchBox.setValue("Products:" + selectedProductNames);
		}
		if (null != selectedInstancesIds && selectedInstancesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Instances:" + selectedInstanceNames);
		}
		if (null != selectedDatabasesIds && selectedDatabasesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Databases:" + selectedDatabaseNames);
		}
	}

	/**
	 * Same flow as getCheckedProducts for databases. Database ids are already Strings, so they are
	 * compared with equals and stored as they are.
	 */
	@Command
	@NotifyChange({ "selectedDatabaseNames", "filter" })
	public void getCheckedDatabases(@BindingParam("comp") TagDatabase database) {
		StringBuilder filterSearch = new StringBuilder();
		if (database.isSelected()) {
			boolean exist = false;
			for (TagDatabase db : selectedfiltereddatabases) {
				if (db.getId().equals(database.getId())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				selectedfiltereddatabases.add(database);
				if (null == selectedDatabasesIds) {
					selectedDatabasesIds = new ArrayList<String>();
				}
				selectedDatabasesIds.add(database.getId());
				Sessions.getCurrent().setAttribute("selectedDatabasesIds", selectedDatabasesIds);
			}
		} else {
			selectedfiltereddatabases.remove(database);
			selectedDatabasesIds.remove(database.getId());
		}
		if (selectedDatabasesIds.size() != 0) {
			for (TagDatabase db : tagdatabases) {
				if (selectedDatabasesIds.contains(db.getId())) {
					String searchQuery = db.getName();
					filterSearch.append(searchQuery + ";");
					selectedDatabaseNames = filterSearch.toString();
				}
			}
		} else {
			selectedDatabaseNames = "";
		}
		tagSearchBox.setValue("");
		if (null != selectedProductIds && selectedProductIds.size() != 0) {
			tagSearchBox.setValue("Products:" + selectedProductNames);
		}
		if (null != selectedInstancesIds && selectedInstancesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Instances:" + selectedInstanceNames);
		}
		if (null != selectedDatabasesIds && selectedDatabasesIds.size() != 0) {
			tagSearchBox.setValue(tagSearchBox.getValue() + " Databases:" + selectedDatabaseNames);
		}
		
	}

	/**
	 * Clears the selection and hides the pane, then gathers the filter ids. They come from session
	 * attributes when init restored a filtered list, and from the ticked lists otherwise. Each
	 * group is joined as a comma list, so products 3 and 7 give "3,7" and an empty group gives "".
	 * A failed search logs and returns with tagList empty and the popup still open.
	 */
	@Command
	@NotifyChange({ "tagList", "showTagName" })
	public void searchTagsBasedOnOptions(@BindingParam("comp") Popup popUpDialog) {
		List<Integer> productIds = new ArrayList<Integer>();
		List<Integer> instanceIds = new ArrayList<Integer>();
		List<Integer> databaseIds = new ArrayList<Integer>();
		selectedTags.clear();
		markerDiv.setVisible(false);
		showTagName = false;
		if(filteredDataFromSession != null){
			productIds = (List<Integer>) Sessions.getCurrent().getAttribute("selectedProductIds");
			instanceIds = (List<Integer>) Sessions.getCurrent().getAttribute("selectedInstancesIds");
			databaseIds = (List<Integer>) Sessions.getCurrent().getAttribute("selectedDatabasesIds");			
		}
		else{
			for (Product product : selectedProduct) {
				productIds.add(product.getProductId());
			}
			for (RestCoreInstance instance : selectedfilteredInstances) {
				instanceIds.add(instance.getId());
			}

			for (TagDatabase database : selectedfiltereddatabases) {
				databaseIds.add(Integer.parseInt(database.getId()));
			}
		}
		TagOptions searchOptions = new TagOptions(StringUtils.join(productIds, ","),
				StringUtils.join(instanceIds, ","), StringUtils.join(databaseIds, ","));
		tagList.clear();
		List<Tag> tags = null;
		try {
			tags = CoreRestClient.getInstance().getFilteredTags(searchOptions);
		} catch (RestException e) {
			logger.error("error occured in getting filtered data", e);
			return;
		}		
		// The results and search text are stored in the session so that init and afterCompose
		// restore them on the next visit.
		DashboardUtils.updateFilteredTagsInSession("filteredTags","filteredTagsKey",tags);		
		checkIfThereAreConflicts(tags);
		DashboardUtils.updateTextInSession("tagSearchString","tagSearchKey",tagSearchBox.getValue());
		popUpDialog.close();
	}

	/**
	 * Resets the checkboxes, search text, id lists and filter session attributes, then lets init
	 * reload the tags.
	 */
	@Command
	@NotifyChange({ "tagList", "selectedDatabaseNames", "selectedInstanceNames", "selectedProductNames", "isImportDisabled",
			"instanceName", "productName", "tagdatabases" })
    public void clearFilters() {
        clearOptionCheckbox();
        tagSearchBox.setValue("");
        markerDiv.setVisible(false);
        isImportDisabled = true;
		if (selectedProductIds != null) {
			selectedProductIds.clear();
		}
		if (selectedInstancesIds != null) {
			selectedInstancesIds.clear();
		}
		if (selectedDatabasesIds != null) {
			selectedDatabasesIds.clear();
		}
		Sessions.getCurrent().removeAttribute("selectedInstancesIds");
		Sessions.getCurrent().removeAttribute("selectedDatabasesIds");
		Sessions.getCurrent().removeAttribute("selectedProductIds");
		DashboardUtils.removeFilterSessionAttributes("tagSearchString");
		DashboardUtils.removeFilterSessionAttributes("filteredTags");
        init();
    }
	
	/**
	 * Runs only for an open event. It clears the ticked lists and names, but the id lists and
	 * session attributes remain. The next check handler rebuilds names from those ids, so earlier
	 * choices reappear in the search text.
	 */
	@Command
	@NotifyChange({ "selectedDatabaseNames", "selectedInstanceNames", "selectedProductNames", "filter" })
	public void initializePopup(@BindingParam("comp") Event e) {
		if (e instanceof OpenEvent) {
			selectedProduct.clear();
			selectedfilteredInstances.clear();
			selectedfiltereddatabases.clear();
			selectedDatabaseNames = "";
			selectedInstanceNames = "";
			selectedProductNames = "";
			tagSearchBox.setValue("");
		}

	}

	 /**
	  * Filters originalTagList by case-insensitive substring, so "db" matches "ProdDB" and
	  * "db-main". An empty filter shows every tag. Each call to checkIfThereAreConflicts rebuilds
	  * tagList from the matches so far. No match leaves tagList empty.
	  */
	 @NotifyChange("tagList")
		@Command
		public void doSearch() throws RestException {
			String filter = tagSearchBox.getValue();
			List<Tag> allItems = new ArrayList<Tag>();
			tagList.clear();
			List<Tag> taglist = new ArrayList<Tag>();
			allItems.addAll(originalTagList);
			if ((filter == null || filter.isEmpty())) {
				taglist.addAll(allItems);
				checkIfThereAreConflicts(taglist);
			} else {
				for (Tag item: allItems) {
					if (item.getName().toLowerCase().indexOf(filter.toLowerCase()) >= 0) {
						taglist.add(item);
						checkIfThereAreConflicts(taglist);
					}
				}
			}
		}
		
		/**
		 * Sorting reorders the rows, so the selection and the local tag list are dropped and the
		 * detail pane is hidden.
		 */
		@NotifyChange({"showTagName","selectedRow","selectedTags"})
		@Command
		public void onSortTags(){
			showTagName = false;
			selectedTags.clear();
			localtags.clear();
			if(tagList != null){
				for(Tag tag : tagList) {
					tag.setSelected(false);
				}
			}
		}

	public Boolean getAddResourcesVisible() {
		return addResourcesVisible;
	}

	public void setAddResourcesVisible(Boolean addResourcesVisible) {
		this.addResourcesVisible = addResourcesVisible;
	}

	public boolean isEditTagOperation() {
		return isEditTagOperation;
	}

	public void setEditTagOperation(boolean isEditTagOperation) {
		this.isEditTagOperation = isEditTagOperation;
	}

	/**
	 * One database picker row, holding the candidate databases and the user's pick.
	 * getDatabasesForInstance builds it with the instance's untagged databases. As a non-static
	 * inner class, each instance holds a reference to its enclosing view model.
	 */
	public class DatabaseModel {
		private List<TagDatabase> databases;
		private TagDatabase selecteddatabase;

		public DatabaseModel() {
		}

		public DatabaseModel(List<TagDatabase> databases) {
			this.databases = databases;
		}

		public TagDatabase getSelecteddatabase() {
			return selecteddatabase;
		}

		public void setSelecteddatabase(TagDatabase selecteddatabase) {
			this.selecteddatabase = selecteddatabase;
		}

		public List<TagDatabase> getDatabases() {
			return databases;
		}

		public void setDatabases(List<TagDatabase> databases) {
			this.databases = databases;
		}

	}
}
