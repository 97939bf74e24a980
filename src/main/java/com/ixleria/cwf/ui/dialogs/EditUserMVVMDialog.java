/*
 * ZK MVVM view model for a dialog that adds a new user or edits an existing one, holding the
 * account, display name, enabled flag and a working list of permissions that the bound view reads
 * and changes through commands. init runs first: it stores the argument map, loads products and
 * roles over the REST client and, when an "editUser" entry is given, copies that user's values
 * into the fields and keeps a deep clone for discarding edits; afterCompose then wires the
 * components. Editing commands set isDisabled and isCancelDisabled to false, and several also post
 * the "onChangingUserDetailComponent" global command. Permissions are added through the openPopup
 * modal and the onSavePermission global command, and removed by deleteSelectedPermissions. save
 * creates a new user and assigns each permission; update sends the whole edited state for the
 * selected user; both then expire that account's sessions, send it a logout notification and post
 * the "init" and "afterCompose" global commands.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaGrid;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.UnauthorizedException;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.UpdateUser;
import com.ixleria.cwf.model.UpdateUserPermissions;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.registry.IxleriaSessionRegistry;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;
import org.zkoss.bind.BindUtils;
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
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.VariableResolver;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.spring.DelegatingVariableResolver;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

@VariableResolver(DelegatingVariableResolver.class)
public class EditUserMVVMDialog {

	/**
	 * Unknown is only the field's starting value; init overwrites it with whatever the "operation"
	 * argument holds, and discardChanges only tells Edit apart from everything else.
	 */
	public static enum Operation {
		Add, Edit, Unknown
	}

	protected static final Logger log = Logger.getLogger(EditUserMVVMDialog.class);
	
	@WireVariable
	private IxleriaSessionRegistry sessionRegistry;
	
	private List<Product> products;
	private List<Role> userRoles;
	private String account;
	private String displayName;
	private boolean inviteViaMail;
	private String email;
	private String help;
	protected Operation operation = Operation.Unknown;
    /**
     * In edit mode this is the object passed in as "editUser", so changes made to it also reach
     * the caller's object.
     */
    private User selectedUser;	
	/**
	 * Deep copy taken in init; discardChanges restores from it and never changes it, so repeated
	 * discards all return to the state loaded in init.
	 */
	private User tempUser;
	
	private Boolean editUserFunctionality=false;
	/**
	 * Starts true; every editing command sets it to false, and only discardChanges in Edit mode
	 * sets it back to true.
	 */
	private Boolean isDisabled = true;
	private Boolean isCancelDisabled = true;
	private Boolean isUserEnabled = true;
	private boolean isUserNameFocus;
	/**
	 * Path passed to Executions.createComponents in openPopup; the two keys below name the entries
	 * of the map that modal receives.
	 */
	private static final String ADD_PERMISSION_MODAL_URL = "users/addPermissionModal.zul";
	public static final String MODAL_MAP_PRODUCT_LIST_KEY = "productList";
	public static final String MODAL_MAP_ROLE_LIST_KEY = "roleList";
	
	// Checkbox "DisableUser"; disabled when the edited user is the current user
	@Wire
	private Checkbox disableuserbox;
	
	
	// Radio button "User"
	@Wire
	private Radio userRadio;


	// Radio button "Group"
	@Wire
	private Radio groupRadio;


	// Checkbox for the user type; disabled while "Group" is selected
	@Wire
	private Checkbox assignUserType;
	
	// Checkbox "inviteUserMail"
	@Wire
	private Checkbox inviteUserMail;
	
	
	
	/**
	 * Only ever hidden by onCloseAddPermissionDialog.
	 */
	@Wire
	private Window deployReportDialog;
	
	/**
	 * Its selected items decide what deleteSelectedPermissions removes.
	 */
	@Wire
	IxleriaGrid permissionGrid;
	/**
	 * Copied from selectedUser in init; update sends selectedUser.getId() and does not read this
	 * field.
	 */
	private int selectedUserId;
	/**
	 * In edit mode init replaces this with selectedUser's own list, so adding or removing
	 * permissions changes that user's list directly until discardChanges reloads it from the
	 * clone.
	 */
	private List<Permission> userPermissions = new ArrayList<Permission>();
	/**
	 * Pattern for DOMAIN\name: letters, digits, underscore or hyphen on both sides of one
	 * backslash, so "CORP\jdoe" fits while "jdoe" or "CORP\" do not.
	 */
	private final String domainConstraint = "[A-Za-z0-9_\\-]+\\\\[A-Za-z0-9_\\-]+";
	List<Product> selectedProduct = new ArrayList<Product>();
	/**
	 * Holds only the user type chosen by assignUserType; createUser and save read the type back
	 * from here.
	 */
	CreateUser user = new CreateUser();
	/**
	 * Id of the role named "DashboardAdministrator"; stays 0 when no such role exists or when init
	 * returns early.
	 */
	private int dashboardRoleID ;
	/**
	 * Argument map from init, kept so afterCompose can check for "editUser".
	 */
	private Map<String, Object> map;
	private int currentUserID;
	
	
	@AfterCompose
    public void afterCompose( @ContextParam( ContextType.VIEW ) Component view ) throws RestException {
        Selectors.wireComponents( view, this, false );
        Selectors.wireEventListeners( view, this );
        // This runs after init, which stores map before any early return. selectedUser is set only
        // when "editUser" is present and init did not return early, so the && keeps the id check
        // from running without it. This stops the current user from disabling their own account.
        if(map.containsKey("editUser") && selectedUser != null && selectedUser.getId()==SessionUtil.getCurrentUser().getId()) 
        disableuserbox.setDisabled(true);
    }
	
	
	
	/**
	 * Both catch blocks rethrow the exception unchanged, so REST and authorization failures reach
	 * the handlers in save.
	 */
	private void assignPermission(Permission addPermission) throws RestException, UnauthorizedException {

		try {
			CoreRestClient.getInstance().assignPermission(addPermission);

		} catch (RestException e) {
			throw e;
		} catch (UnauthorizedException e) {
			throw e;
		}
	}

	/**
	 * Maps the choice to a type code: "User" with the checkbox ticked gives "N", unticked gives
	 * "U", and "Group" gives "G"; any other value leaves the type as it was, and rg must have a
	 * selected item.
	 */
	@Command
	@NotifyChange({"isDisabled","isCancelDisabled"})
	public void assignUserType(@BindingParam("comp")
	Checkbox monitoringTypeUser, @BindingParam("comp1")
	Radiogroup rg) {
		
		isDisabled = false;
		setIsCancelDisabled(false);
		if (rg.getSelectedItem().getValue().equals("User")) {
			if (monitoringTypeUser.isChecked())
				user.setType("N");
			else
				user.setType("U");
		} else if (rg.getSelectedItem().getValue().equals("Group"))
			user.setType("G");

	}
	
	/**
	 * Only marks the form as changed and tells the rest of the page about it; it changes no user
	 * data.
	 */
	@Command
	@NotifyChange({"isDisabled","isCancelDisabled"})
    public void changeVisibility()
    {
        isDisabled = false;
        setIsCancelDisabled(false);
        BindUtils.postGlobalCommand( null, null, "onChangingUserDetailComponent", null );
    }
	
	/**
	 * Closes modal dialog.
	 */
	@Command
	public void close( @BindingParam( "comp" ) Window x )  {
            x.detach();
	}	

	/**
	 * Clones tempUser again rather than reusing it, so later edits to selectedUser cannot change
	 * the saved copy; outside Edit mode the fields stay as they are and a "resetRightDialog"
	 * global command is posted.
	 */
	@NotifyChange({ "selectedUser","editUserFunctionality","userPermissions","account","displayName","isUserEnabled","productRoles","isDisabled","isCancelDisabled"})
	@Command
	public void discardChanges( @BindingParam( "window" ) Window window ) {
		selectedUser = (User) SerializationUtils.clone( tempUser );
		if( operation == Operation.Edit )
		{
			// The disable checkbox is locked again when the restored user is the one signed in,
			// just as afterCompose does.
			if(selectedUser.getId()==SessionUtil.getCurrentUser().getId()) 
		        disableuserbox.setDisabled(true);
			userPermissions = selectedUser.getPermissions();
			account =		  selectedUser.getAccount();
			displayName =	  selectedUser.getDisplayName();
			isUserEnabled =		  selectedUser.isEnabled();
			isDisabled=true;
			isCancelDisabled=true;
		}
		else 
			BindUtils.postGlobalCommand( null, null, "resetRightDialog", null );
	}
	
	
	

	/**
	 * Builds the request from the given account and display name plus the type held in user, and
	 * returns the id the server assigns; its exceptions go up to save.
	 */
	private int createUser(String account, String displayName) throws RestException, UserAlreadyExistException, UserDoesNotExistException, UserHasNoActiveDirectoryAccess {
		CreateUser newUser = new CreateUser();
		newUser.setAccount(account);
		newUser.setDisplayName(displayName);
		newUser.setType(user.getType());
		return CoreRestClient.getInstance().createUser(newUser).getUserID();
	}
	/**
	 * The flags are cleared before any check, so the form counts as changed even when nothing is
	 * selected or the user answers No.
	 */
	@NotifyChange({ "userPermissions","isDisabled","isCancelDisabled"})
	@Command
	public void deleteSelectedPermissions() throws RestException {
		isDisabled = false;
		isCancelDisabled = false;
		try {
		if (permissionGrid.getSelectedCount() == 0) {
			WebUtil.showErrorbox("Labels.select-at-least-one-permission", "", true);
			return;
		}
		if (WebUtil.showQuestionboxWithYesNo("Messages.permissions-delete-confirmation-message", "Messages.permissions-delete-confirmation-message-title",
				true)) {
			for (Listitem permissionItem : permissionGrid.getSelectedItems()) {
				Permission permission = permissionItem.getValue();
				// List.remove drops the first element equal to the selected permission; every
				// exception here is logged and shown as an error instead of being thrown.
				userPermissions.remove(permission);
			}
		}
		}catch (Exception e) {
			log.error(e);
			WebUtil.showErrorbox("Messages.permission.not.removed", "", true);
		}
	}

	
	public String getAccount() {
		return account;
	}



	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Returns the same flag as getEditUserFunctionality, which is true only after init loads an
	 * "editUser".
	 */
	public Boolean getEdit() {
		return editUserFunctionality;
	}

	public Boolean getEditUserFunctionality() {
		return editUserFunctionality;
	}

	public String getEmail() {
		return email;
	}

	public String getHelp() {
		return help;
	}

	public boolean getInviteViaMail() {
		return inviteViaMail;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public Boolean getIsUserEnabled() {return isUserEnabled;}

	public void setIsUserEnabled(Boolean isUserEnabled) {this.isUserEnabled = isUserEnabled;}
	
	public List<Product> getProducts() {
		return products;
	}
	
	public List<Role> getRoles() {
		return userRoles;
	}	

	public List<Permission> getUserPermissions() {
		return userPermissions;
	}

	public int getCurrentUserID() {
		return currentUserID;
	}

	public void setCurrentUserID(int currentUserID) {
		this.currentUserID = currentUserID;
	}


	/**
	 * map is stored before the early return below, so afterCompose can always read it.
	 */
	@Init
	public void init(@BindingParam("operation")
	Map<String, Object> args) throws Exception {
		doFocusUserName();
		map = args;
		
		operation = (Operation) args.get("operation");
		
		List<Product> products = CoreRestClient.getInstance().getProductInstances("IxleriaDashboard", "4.2.0.29", "firstinstance");
		
		// CollectionUtils.isEmpty is true for null as well as empty, and returning here leaves
		// products, roles, currentUserID and all edit-mode fields at their initial values.
		if (CollectionUtils.isEmpty(products)) return;
		
		this.products = CoreRestClient.getInstance().getAllProducts();
		userRoles =	CoreRestClient.getInstance().getRoles();
		
		help = "http://wiki.example/display/dashboard";
		
		// Compares every role, so when several roles share the name the last one's id is kept.
		for(Role role :userRoles ){
			if(role.getRoleName().equals("DashboardAdministrator")){
				dashboardRoleID = role.getRoleId();
			}
		}
		currentUserID = SessionUtil.getCurrentUser().getId();	
		
		
		if(map.containsKey("editUser")) {
			editUserFunctionality=true;
			selectedUser =(User)map.get("editUser");
			// SerializationUtils.clone makes a deep copy by serializing and reading back, so User
			// and its permissions must be Serializable.
			tempUser =  (User) SerializationUtils.clone( selectedUser );
			userPermissions = selectedUser.getPermissions();
			account =		  selectedUser.getAccount();
			displayName =	  selectedUser.getDisplayName();
			email =			  "user emailId" ;
			isUserEnabled =		  selectedUser.isEnabled();
			selectedUserId = selectedUser.getId();
		}

	}

	/**
	 * The global command and the changed flags run before validation, so even input that is
	 * rejected marks the form as changed.
	 */
	@Command
	@NotifyChange({"isDisabled","isCancelDisabled"})
	public void onChangingUserNameTextBox(@BindingParam("val") String val, @BindingParam("comp") Textbox account) throws WrongValueException {
		
		BindUtils.postGlobalCommand( null, null, "onChangingUserDetailComponent", null );
		isDisabled = false;
        setIsCancelDisabled(false);
		
        // Clears any earlier error on the box first; the WrongValueException thrown below makes ZK
        // show the message at the textbox, for example for "jdoe" without a domain.
        Clients.clearWrongValue(account);
        if (!Utility.isMatchingRegex(val, domainConstraint))
            throw new WrongValueException(account, ELFunctions.getMessage("Labels.user-domain-can-not-be-empty"));
        
    }
	
	@Command
    @NotifyChange({"isDisabled","isCancelDisabled","isUserEnabled"})
    public void disableUser( @BindingParam("comp") Checkbox disableuser )
    {
		isDisabled = false;
        setIsCancelDisabled(false);
        // The box's state becomes isUserEnabled, so checking it again enables the user; update
        // sends it as the enabled flag.
        isUserEnabled = disableuser.isChecked();
    }
	
	/**
	 * Ticking Group clears and locks the type checkbox; the stored type itself changes only
	 * through assignUserType.
	 */
	@Command
	@NotifyChange({"isDisabled","isCancelDisabled"})
	public void onChangeComponent() {
		
		isDisabled = false;
        setIsCancelDisabled(false);
		
		if (groupRadio.isChecked()) {
			assignUserType.setChecked(false);
			assignUserType.setDisabled(true);
		} else
			assignUserType.setDisabled(false);

		BindUtils.postGlobalCommand( null, null, "onChangingUserDetailComponent", null );

	}
	@Command
	public void save(@BindingParam("comp")
	Window x) throws Exception {
		
		try {
			
			// A user with no permissions is never created; the error box is shown and nothing is
			// sent.
			if(userPermissions == null || userPermissions.isEmpty()) {
				WebUtil.showErrorbox("Messages.user-with-no-permissions", "", true);
				return;
			}	
			// Creates the user first, since the new id is needed before any permission can be
			// assigned to it.
			int userId = createUser(account, displayName);
			for (Permission permission : userPermissions) {
	            // Writes the new id into the permission objects held in userPermissions
	            // themselves.
	            permission.setUserid(userId);
	            assignPermission(permission);
	        }
			// Holds only the account, id and type used to find the account's sessions.
			User createdUser = new User();
		    createdUser.setAccount(account);
	        createdUser.setId(userId);
	        createdUser.setUserType(user.getType());
			DashboardWebUtil.expireSessionBasedOnUserAccount(sessionRegistry, createdUser);
			DashboardWebUtil.sendLogoutNotificationForSingleUser(account);
			BindUtils.postGlobalCommand( null, null, "init", null );
			WebUtil.showInfobox("Messages.user-saved-sucessfully","", true );
			BindUtils.postGlobalCommand( null, null, "afterCompose", null );

		      } catch (UnauthorizedException e) {
	        	
			WebUtil.showErrorbox("Labels.administration-unauth-delete-users", "", true);

		} catch (UserDoesNotExistException e) {
			
			WebUtil.showErrorbox("Messages.not-a-vaid-domain-user", "", true);

		} catch (UserAlreadyExistException e) {
			
			WebUtil.showErrorbox("Messages.duplicate-user", "", true);

		
		} catch (UserHasNoActiveDirectoryAccess e) {
			
			WebUtil.showErrorbox("Messages.user-no-active-directory-access", "", true);

		} catch (Exception e) {
			
			WebUtil.showErrorbox("Messages.user.not.saved", "", true);
		}

	}
		
	public void setAccount(String account) {
		this.account = account;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setEditUserFunctionality(Boolean editUserFunctionality) {
		this.editUserFunctionality = editUserFunctionality;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInviteViaMail(boolean inviteViaMail) {this.inviteViaMail = inviteViaMail;}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setRoles(List<Role> roles) {
		userRoles = roles;
	}

	public void setUserPermissions(List<Permission> userPermissions) {
		this.userPermissions = userPermissions;
	}
	public boolean getUserNameFocus() {
        return isUserNameFocus;
    }

    public void doFocusUserName() {
        isUserNameFocus = true;
    }

    @Command
	public void update( @BindingParam("comp") Window x ) {
		
		// Checks only for an empty list; the server receives nothing when it is empty.
		if(userPermissions.isEmpty()){
			WebUtil.showErrorbox("Messages.user-with-no-permissions", "", true);
			return;
		}
		// Only the product id and role id of each permission are sent; no other permission data
		// goes in the request.
		List<UpdateUserPermissions> permissions = new ArrayList<UpdateUserPermissions>();
		for (Permission permission : userPermissions) {

			UpdateUserPermissions newUserPermissions=new UpdateUserPermissions();
			newUserPermissions.setProductId(permission.getProductid());
			newUserPermissions.setRoleId(permission.getRoleid());
			permissions.add(newUserPermissions);
		}
		 UpdateUser updateUser = new UpdateUser();
		 updateUser.setAccount(account);
		 updateUser.setDisplayName(displayName);
		 updateUser.setPermissions(permissions);
		 // Sends the value disableUser set, or the value loaded in init if the checkbox was not
		 // touched.
		 updateUser.setIsEnabled(isUserEnabled);
		
		try {
			
			CoreRestClient.getInstance().updateUser(selectedUser.getId(),updateUser);
			
			BindUtils.postGlobalCommand( null, null, "init", null );

			// Session expiry and the logout notification look up the account name the user had
			// before this edit; the edited name is set afterwards.
			DashboardWebUtil.expireSessionBasedOnUserAccount(sessionRegistry, selectedUser);
			DashboardWebUtil.sendLogoutNotificationForSingleUser(selectedUser.getAccount());
			// Runs only after the update call succeeded; tempUser keeps the old account, so a
			// later discard brings the old name back.
			selectedUser.setAccount(account);
			if(WebUtil.showInfobox("Messages.user.saved", "", true)){
				BindUtils.postGlobalCommand( null, null, "afterCompose", null );

			}

		} catch (UnauthorizedException e) {
			WebUtil.showErrorbox("Labels.administration-unauth-delete-users", "", true);
		} catch(UserDoesNotExistException udx){
			log.error(udx);
            WebUtil.showErrorbox("Messages.not-a-vaid-domain-user", "", true);
		} catch (Exception e) {
			log.error(e);
			WebUtil.showErrorbox("Messages.user.not.saved", "", true);
		}

	}

    /**
     * Roles are cloned by serialization so the modal cannot change this dialog's list, and the
     * cast means this.userRoles must be Serializable; products already in a permission are left
     * out.
     */
    @Command
    @SuppressWarnings("unchecked")
    public void openPopup() {
    	Map<String, Object> addPermissionMap = new HashMap<>();
    	List<Role> userRoles = new ArrayList<>();
    	userRoles = (List<Role>) SerializationUtils.clone((Serializable ) this.userRoles );
    	addPermissionMap.put(MODAL_MAP_PRODUCT_LIST_KEY, getFilteredProducts());    	
    	addPermissionMap.put(MODAL_MAP_ROLE_LIST_KEY, userRoles); 
    	Window addPermissionModalWindow = (Window)Executions.createComponents( ADD_PERMISSION_MODAL_URL, null, addPermissionMap );
        // The modal has no parent component; server push is turned on for its desktop before it is
        // shown modally.
        addPermissionModalWindow.getDesktop().enableServerPush( true );
        addPermissionModalWindow.doModal();
    }	
    
    /**
     * Only hides the window; it is neither detached nor reset.
     */
    @Command
    void onCloseAddPermissionDialog() {
        deployReportDialog.setVisible(false);
    }
    
    /**
     * A null permission is ignored and leaves the flags as they are; duplicates are not checked
     * here, since openPopup already offers only products that have no permission yet.
     */
    @NotifyChange({"userPermissions","isDisabled","isCancelDisabled"})
    @GlobalCommand
    public void onSavePermission(@BindingParam("newPermission") Permission newPermission){
    	if(newPermission != null) {
            userPermissions.add(newPermission);
            isDisabled = false;
            setIsCancelDisabled(false);
		}
    }
    
    /**
     * For products with ids 1, 2 and 3 and one permission on product 2, this returns a new list of
     * products 1 and 3; with null or no permissions it returns the products list itself, not a
     * copy.
     */
    public List<Product> getFilteredProducts(){
    	
    	if(userPermissions != null && !userPermissions.isEmpty()) {
			
			List<Product> filteredProducts = new ArrayList<>();
			for(Product product : products) {
				boolean productAlreadySelected = false;
				for(Permission permission : userPermissions)
					if(product.getProductId() == permission.getProductid())
						productAlreadySelected = true;
				if(!productAlreadySelected)
					filteredProducts.add(product);
			}
			return filteredProducts;
		}
		
		return products;
	}

    public int getDashboardRoleID() {
		return dashboardRoleID;
	}


	public Boolean getIsCancelDisabled() {
		return isCancelDisabled;
	}

	public void setIsCancelDisabled(Boolean isCancelDisabled) {
		this.isCancelDisabled = isCancelDisabled;
	}


	public void setDashboardRoleID(int dashboardRoleID) {
		this.dashboardRoleID = dashboardRoleID;
	}

	public int getSelectedUserId() {
		return selectedUserId;
	}

	public void setSelectedUserId(int selectedUserId) {
		this.selectedUserId = selectedUserId;
	}

	public User getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(User selectedUser) {
		this.selectedUser = selectedUser;
	}	
	
	
}
