/*
 * Backs a ZK MVVM user-management dialog: on init it loads the users that have permissions over
 * the REST client, and after composition it wires the add/edit include, the marker div and the
 * user grid. Add and edit commands put an operation and an optional target user into the shared
 * map, show the right-hand panel and invalidate the include so it re-renders. The edited flag is
 * raised by a global command and checked before switching to another row. Deletion removes the
 * selected grid rows, expires the affected sessions and posts the init global command to reload
 * the list.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaGrid;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.UnauthorizedException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserSessionExpiryException;
import com.ixleria.core.user.Users;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.registry.IxleriaSessionRegistry;
import com.ixleria.server.web.WebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.bind.BindUtils;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.DependsOn;
import org.zkoss.bind.annotation.GlobalCommand;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.VariableResolver;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zkplus.spring.DelegatingVariableResolver;
import org.zkoss.zul.Div;
import org.zkoss.zul.Include;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

@VariableResolver(DelegatingVariableResolver.class)
public class UserManagementViewModel {

	/**
	 * Exposed through getMap for binding; holds "operation" and, when editing, "editUser".
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<User> users;
	private String help;
	private boolean isCloseLinkFocus;

	protected static final Logger log = Logger.getLogger(UserManagementViewModel.class);

	private boolean showAddUserOrGroup = false;
	/**
	 * Set by onChangingUserDetailComponent and cleared by init or by a confirmed discard in
	 * editSelectedUser.
	 */
	public Boolean edited=false;

	/**
	 * Rows per page, default 15, exposed for binding.
	 */
	private int pageSize = 15;

	@Init
	@GlobalCommand
	@NotifyChange({"users", "showAddUserOrGroup"})
	public void init() throws Exception {
		// Init is also a global command, so posting "init" after a delete reloads this list.
		users = CoreRestClient.getInstance().getUsersWithPermission();		
		// Clears the permission-update restriction on every loaded user, so users must be loaded
		// first.
		getAdminUsers();
		doCloseLinkFocus();
		help = "http://docs.vendor.example/display/dashboard";
		showAddUserOrGroup = false;
		// A fresh load has no pending edits, so the next row switch will not prompt.
		edited = false;
		
	}

	@AfterCompose
	@GlobalCommand
	public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
		// Fields annotated with @Wire stay null until this runs, so the invalidate and setVisible
		// calls below depend on it.
		Selectors.wireComponents(view, this, false);
		addeditUser.invalidate();
		// Hidden until a row is opened for editing in editSelectedUser.
		markerDiv.setVisible(false);
	}

	@DependsOn("users")
	public void getAdminUsers() {
		List<User> adminusers = new ArrayList<User>();

		for (User user : users) {
			user.setDisAllowPermissionUpdates(false);
			if (user.isCoreAdmin()) {
				adminusers.add(user);
			}
		}
	}

	public String getHelp() {
		return help;
	}

	public List<User> getUsers() {
		return users;
	}

	@NotifyChange({ "isEditEnabled", "users" })
	public void setUsers(List<User> users) {
		this.users = users;
	}
	public boolean getCloseLinkFocus() {
		return isCloseLinkFocus;
	}

	public void doCloseLinkFocus() {
		this.isCloseLinkFocus = true;
	}

	@Command
	public void close(@BindingParam("comp") Window x) {
		x.detach();

	}

	@Wire("#addeditUser")
	Include addeditUser;
	@Wire("#markerUser")
	private Div markerDiv;
	private boolean inOnClickEvent = false;
	private Listitem selectedUser;
	@Command
	@NotifyChange("users,map,showAddUserOrGroup")
	public void onClickLink() throws Exception {			
			showAddUserOrGroup = true;
			// Removing editUser stops the add form from seeing a user left over from an earlier
			// edit.
			map.put("operation", EditUserMVVMDialog.Operation.Add);
			map.remove("editUser");
			addeditUser.invalidate();
		}
	
	@NotifyChange({ "showAddUserOrGroup"})
	@GlobalCommand
	public void resetRightDialog(){
		showAddUserOrGroup = false;
	}
    

	public Listitem getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(Listitem selectedUser) {
		this.selectedUser = selectedUser;
	}

	@NotifyChange("users,map,showAddUserOrGroup")
	@Command
	public void editSelectedUser(@BindingParam("userId") int userId, @BindingParam("selectedUser") User userSelected, @BindingParam("comp1") Listitem listRow,@BindingParam("comp2") Listbox listBox) throws Exception {

		int currentUserID = SessionUtil.getCurrentUser().getId();
		// If the user declines to discard, the grid reselects the previously edited row, which is
		// the Listitem field since the local variable of the same name is declared later, and
		// nothing else changes.
		if (edited) {
			//prompt user if want to proceed without save
			if (!WebUtil.showQuestionboxWithYesNo("Message.delete-unsaved-data", "Message.delete-unsaved-data-title", true))  {
				userList.setSelectedItem(selectedUser); 				
				return ;		
			}
			else {
				edited = false;
			}
		} 	
	
    
		// The logged-in user cannot edit their own account; the error is shown before the panel or
		// map is touched.
		if (userId == currentUserID) {
			WebUtil.showErrorbox("Messages.error-loggedin-user-edit", "", true);
			return;
		} 
		User selectedUser = null;	
		showAddUserOrGroup = true;
		
		// Linear search by id; if no user matches, editUser is stored as null.
		for (User user : users) {
			if (user.getId() == userId) {
				selectedUser = user;
				break;
			}
		}
		
		map.put("operation", EditUserMVVMDialog.Operation.Edit);
		map.put("editUser", selectedUser);
		addeditUser.invalidate();
		markerDiv.setVisible(true);
		// Remembered so a cancelled switch can restore this row.
		this.selectedUser = listRow;
		
	}
	
	@GlobalCommand
	public void onChangingUserDetailComponent() throws WrongValueException {
		edited = true;
		
	}

	@Command
	@NotifyChange("users")
	public void search() throws Exception {
		// Searching simply reloads the full list through init.
		init();	
	}
	
	@Command
	@NotifyChange("users")
	public void deleteSelectedUsers() {

		if (userList.getSelectedCount() == 0) {
			WebUtil.showErrorbox("Labels.no-user-selected", "",
					true);
			return;
		}

		User currentUser = SessionUtil.getCurrentUser();
		ArrayList<User> usersForDelete = new ArrayList<User>();
		// A single selected row that is the current user aborts the whole deletion before anything
		// is removed.
		for (Listitem selectedItem : userList.getSelectedItems()) {
			User selectedUser = (User) selectedItem.getValue();
			if (selectedUser.getId() == currentUser.getId()) {
				WebUtil.showErrorbox("Messages.error-self-user-remove", "",
						true);
				return;
			}
			usersForDelete.add((User) selectedItem.getValue());
		}

		try {

			if (WebUtil.showQuestionboxWithYesNo(
					"Messages.users-delete-confirmation-message",
					"Messages.users-delete-confirmation-title", true)) {
				try {
					// Have to see if user from groups need to be expired.
					Users usersToExpire = DashboardWebUtil
							.extractUsersFromGroupUsers(usersForDelete);
					// Deletion runs before session expiry, so an expiry failure is reported after
					// the delete call has already returned.
					UserFacade.deleteUsers(usersForDelete);
					DashboardWebUtil.expireUserSession(sessionRegistry,
							usersToExpire);
					// refresh Web Grid after delete
					BindUtils.postGlobalCommand(null, null, "init", null);			
					// The deleted row may no longer exist, so the remembered selection is dropped.
					selectedUser=null;

				} catch (UnauthorizedException unauthorizedException) {
					log.error(unauthorizedException);
					DashboardWebUtil
							.showErrorbox(
									"Labels.administration-unauth-delete-users",
									"", true);
				} catch (RestException restException) {
					log.error(restException);
					DashboardWebUtil.showErrorboxWithException(restException,
							"Labels.administration-failed-delete-users");
				} catch (UserSessionExpiryException ex) {
					log.error(ex);
					DashboardWebUtil
							.showErrorbox(
									"Unable to delete user(s) from session. Users are not deleted.",
									"", true);
				}
			} 
			// Posted whether or not the user confirmed, which re-wires the components and hides
			// the marker again.
			BindUtils.postGlobalCommand(null, null, "afterCompose", null);

		} catch (Exception exception) {
			log.error(exception);
		}
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	@WireVariable
	private IxleriaSessionRegistry sessionRegistry;

	/**
	 * Resolved through the page, modal and grid ids in that order.
	 */
	@Wire("#userListPage #manageUserModal #userList")
	private IxleriaGrid userList;

	public boolean isShowAddUserOrGroup() {
		return showAddUserOrGroup;
	}

	public void setShowAddUserOrGroup(boolean showAddUserOrGroup) {
		this.showAddUserOrGroup = showAddUserOrGroup;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
