/*
 * Drives a user administration window: it loads users and their permissions into a sorted,
 * multi-select list model, binds that model to the grid, and opens an edit dialog to add or edit
 * users; it also removes selected users. UserListViewModel owns the list and derives the view,
 * edit and delete flags from selection changes, and updateLinks pushes those flags to the three
 * links through the data binder. UserViewModel wraps one User, summarizes its permissions by role
 * type and compares users by username, ignoring case. The click handlers share the inOnClickEvent
 * flag, so a second click is ignored while a handler is still running.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.RoleType;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;
import com.ixleria.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

public class UserManagementComposer extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;

	@Wire
	protected org.zkoss.zul.Grid usersGrid;

	@Wire
	protected org.zkoss.zul.A addLink;

	@Wire
	protected org.zkoss.zul.A editLink;

	@Wire
	protected org.zkoss.zul.A removeLink;

	@Wire
	protected org.zkoss.zul.A closeLink;

	private List<Product> products;
	private List<Role> roles;

	protected AnnotateDataBinder binder = null;

	public UserListViewModel usersModel = new UserListViewModel();

	/**
	 * Shared guard for the add, row, edit and remove handlers; each sets it on entry and clears it
	 * in a finally block, so an exception cannot leave the handlers blocked.
	 */
	private Boolean inOnClickEvent = false;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// get and prepare data
		loadModel();

		// The model is loaded before binding so that loadAll renders the fetched users; if loading
		// failed, the window has already been detached.
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("usersModel", usersModel);
		binder.loadAll();
		// no users yet: the add link gets the focus
		if (usersModel.users.getSize() == 0)
			addLink.setFocus(true);
		else
			// grid will have focus
			usersGrid.setFocus(true);
	}

	/**
	 * A failure is passed on, so no dialog opens with missing or stale roles and products.
	 */
	protected void loadData() {
		try {
			roles = CoreRestClient.getInstance().getRoles();
			products = CoreRestClient.getInstance().getAllProducts();
		} catch (Exception ex) {
			throw new RestException("Labels.failed-load-users", ex);
		}
	}

	@Listen("onClick = #addLink")
	public void onClickAddLink() {
		// prevent reentrant method calls
		if (inOnClickEvent)
			return;

		inOnClickEvent = true;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The dialog receives its inputs through this map, and after it returns the code reads
			// a Boolean under "result" from the same map.
			map.put("operation", EditUserMVVMDialog.Operation.Add);

			// get roles and products
			loadData();

			// pass data to the dialog
			map.put("roles", roles);
			map.put("products", products);

			// create dialog object
			UserViewModel uvm = new UserViewModel(null, new User());
			// This model has no container, so its selection accessors do nothing; only its bean is
			// kept afterwards.
			map.put("user", uvm);

			Window window = (Window) Executions.createComponents("/dialogs/editUserMVVMDialog.zul", null, map);

			// pop up dialog
			window.doModal();

			// did the dialog return a result
			if (!map.containsKey("result")) {
				return;
			}

			// add the new user to the list
			boolean result = (Boolean) map.get("result");
			if (result) {
				// contains relies on UserViewModel.equals, so a username that differs only in
				// case, such as "Admin" against "admin", counts as already existing.
				if (!usersModel.contains(uvm)) {
					// add wraps the bean in a fresh model tied to this list and re-sorts the list
					// by username.
					usersModel.add(uvm.getBean(), true);
					clearSelections();
				} else {
					WebUtil.showErrorbox("Messages.error-user-exists", "", true);
				}

				// set focus on user list
				usersGrid.setFocus(true);
			}
		} catch (Exception ex) {
			// Any failure, including the RestException thrown by loadData, ends here as an error
			// box.
			DashboardWebUtil.showErrorboxWithException(ex, "Messages.user.not.saved");
		} finally {
			inOnClickEvent = false;
		}
	}

	@Listen("onClick = #selectedUser")
	public void onClickSelectedUser(Event evt) {

		if (inOnClickEvent)
			return;

		inOnClickEvent = true;

		try {

			UserViewModel userViewModel = getUserViewModelFromRowComponentEvent(evt);
			if (userViewModel != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("operation", EditUserMVVMDialog.Operation.Edit);
				map.put("user", userViewModel);

				Window window = (Window) Executions.createComponents("/dialogs/editUserMVVMDialog.zul", null, map);

				// pop up dialog
				window.doModal();

			}

		} finally {
			inOnClickEvent = false;
		}
	}
	
	private UserViewModel getUserViewModelFromRowComponentEvent(Event evt) {
		// The clicked component's parent is expected to be a Row whose value is the UserViewModel;
		// any other value skips editing.
		Row row = (Row) evt.getTarget().getParent();
		UserViewModel di = null;

		if (row != null && row.getValue() != null && row.getValue() instanceof UserViewModel) {
			UserViewModel original = (UserViewModel) row.getValue();

			EditUser(original);
			
		}
		return di;
	}
	
	@Listen("onClick = #editLink")
	public void onClickEditLink() {
		// prevent reentrant method calls
		if (inOnClickEvent)
			return;

		inOnClickEvent = true;
		
		try{

			// retrieve selected users
			Object[] users = usersModel.getUsers().getSelection().toArray();
			if (users.length > 0) {
				UserViewModel original = (UserViewModel) users[0];
				
				EditUser(original);
				
				// set focus on user list
				usersGrid.setFocus(true);
	
			}
		}finally{
			inOnClickEvent = false;
		}
	}
	
	/**
	 * Edits a clone so that a cancelled dialog leaves the listed user unchanged; on a true result,
	 * the clone's bean replaces the original's and the links are refreshed. If cloning fails, the
	 * original itself is edited.
	 */
	private void EditUser(UserViewModel original){
		UserViewModel working;

		try {
			working = (UserViewModel) original.clone();
		} catch (CloneNotSupportedException ex) {
			working = original;
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("operation", EditUserMVVMDialog.Operation.Edit);
		map.put("user", working);

		Window window = (Window) Executions.createComponents("/dialogs/editUserMVVMDialog.zul", null, map);

		// pop up dialog
		window.doModal();

		// did the dialog return a result
		if (!map.containsKey("result")) {
			return;
		}

		// copy data to original object
		boolean result = (Boolean) map.get("result");
		if (result) {

			original.setBean(working.getBean());
			// loadAll refreshes every bound component, so the grid shows the changed fields.
			binder.loadAll();

			updateLinks();
		}
	}

	@Listen("onClick = #removeLink")
	public void onClickRemoveLink() {
		// prevent reentrant method calls
		if (inOnClickEvent)
			return;

		inOnClickEvent = true;
		
		try{

			Set<UserViewModel> selectedUsers = usersModel.getUsers().getSelection();
	
			// Selecting every user is refused first; this also covers a single user that is
			// selected.
			if (usersModel.getUsers().size() == selectedUsers.size()) {
				WebUtil.showErrorbox("Messages.error-all-user-remove", "", true);
				return;
			}
	
			// Reached only when not every user is selected, for example one user with nothing
			// selected.
			if (usersModel.getUsers().size() == 1) {
				WebUtil.showErrorbox("Messages.error-last-user-remove", "", true);
				return;
			}
	
			// remove self is not allowed
			ArrayList<User> usersForDelete = new ArrayList<User>();
	
			boolean isSelf = false;
			String currentUser = SessionUtil.getCurrentUsername();
	
			for (UserViewModel modelUser : selectedUsers) {
				User user = modelUser.getBean();
	
				// Usernames are matched ignoring case; the loop stops at the first selected user
				// who is the signed-in user, and then nothing is deleted.
				isSelf = (currentUser.compareToIgnoreCase(user.getUsername()) == 0);
	
				if (isSelf)
					break;
	
				usersForDelete.add(user);
			}
	
			if (isSelf) {
				WebUtil.showErrorbox("Messages.error-self-user-remove", "", true);
				return;
			}
	
			if (WebUtil.showQuestionboxWithYesNo("Messages.users-delete-confirmation-message",
					"Messages.users-delete-confirmation-title", true)) {
				try {
	
					UserFacade.deleteUsers(usersForDelete);
	
				} catch (Exception e) {
					DashboardWebUtil.showErrorboxWithException(e, "Labels.administration-failed-delete-users");
	
					// close dialog
					getSelf().detach();
				}
	
				// The selected models are dropped from the list, and updateLinks then refreshes
				// the links' bound state.
				usersModel.getUsers().removeAll(selectedUsers);
	
				updateLinks();
			}
	
		}finally{
			// end reentrant method calls
			inOnClickEvent = false;		
		}
	}

	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		getSelf().detach();
	}

	@Listen("onClick = #closeLink")
	public void onClickCancelButton() {
		getSelf().detach();
	}

	@Listen("onClick = #userCheckbox")
	public void onClickTagCheckBox(Event event) {
		updateLinks();
	}

	/**
	 * Reloads only the three links, so their enabled state follows the flags computed in onChange.
	 */
	public void updateLinks() {
		binder.loadComponent(addLink);
		binder.loadComponent(editLink);
		binder.loadComponent(removeLink);
	}

	public void clearSelections() {
		usersModel.clearSelections();
		updateLinks();
	}

	private void loadModel() {
		try {
			usersModel.loadModel();

		} catch (Exception ex) {
			DashboardWebUtil.showErrorboxWithException(ex, "Labels.failed-load-users");

			// close dialog
			getSelf().detach();
		}
	}

	public class UserViewModel implements Cloneable {

		private User user;
		private UserListViewModel container;
		/**
		 * Maps a role type name to a comma-separated list of the product names granted under that
		 * type.
		 */
		private HashMap<String, String> permissonMap = new HashMap<String, String>();
		private String userRoles;

		public String getUserRoles() {
			// Builds one "type: products" line per role type, for example "T: P1, P2\n"; with no
			// permissions it returns "NA". The line order follows the HashMap's key order.
			StringBuilder role = new StringBuilder();
			Set<String> roles = permissonMap.keySet();

			for (String key : roles) {
				role.append(key + ": " + permissonMap.get(key) + "\n");
			}
			userRoles = role.toString();

			if (userRoles.isEmpty())
				userRoles = "NA";
			return userRoles;
		}

		public UserViewModel(UserListViewModel container, User user) {
			this.user = user;
			this.container = container;

			if (this.user.getPermissions() != null) {
				setPermissionMap(this.user.getPermissions());
			}
		}

		/**
		 * This constructor leaves the container null, so isSelected returns false and setSelected
		 * does nothing.
		 */
		public UserViewModel(User user) {
			this.user = user;
			if (this.user.getPermissions() != null) {
				setPermissionMap(this.user.getPermissions());
			}
		}

		public void setPermissionMap(List<Permission> permissions) {
			String role;
			String roleType;
			for (Permission p : permissions) {
				role = p.getRole();
				// Permissions are grouped by the role type derived from each role string, so two
				// roles of the same type share one entry.
				roleType = RoleType.getRoleType(role).toString();
				String productString;

				if (permissonMap.containsKey(roleType)) {
					// An existing entry is extended, so "P1" followed by a permission for P2 gives
					// "P1, P2"; a repeated product is appended again.
					productString = permissonMap.get(roleType) + ", " + p.getProduct();
				} else {
					productString = new String(p.getProduct());
				}

				permissonMap.put(roleType, productString);
			}
		}

		public HashMap<String, String> getPermissionMap() {
			return permissonMap;
		}

		public User getBean() {
			return user;
		}

		public void setBean(User user) {
			this.user = user;
		}

		public String getEnabled() {
			return user.isEnabled() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no");
		}

		public boolean isSelected() {
			if (container == null) {
				return false;
			}

			return container.getUsers().isSelected(this);
		}

		public void setSelected(boolean selected) {
			if (container == null) {
				return;
			}

			if (selected) {
				container.users.addToSelection(this);
			} else {
				container.users.removeFromSelection(this);
			}
		}

		@Override
		public boolean equals(Object o) {
			// A model whose user or username is null equals nothing, not even itself, and this
			// also affects contains on the list.
			if (o == null || Boolean.FALSE == o instanceof UserViewModel) {
				return Boolean.FALSE;
			}

			UserViewModel uvm = (UserViewModel) o;
			if (uvm.user == null || user == null) {
				return false;
			}

			String user1 = user.getUsername();
			String user2 = uvm.user.getUsername();

			if (user1 == null || user2 == null) {
				return false;
			}

			return user1.equalsIgnoreCase(user2);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// Enabled, username, user type, id, account, display name and permissions are copied, so
			// copying the edited bean back keeps them.
			User copy = new User();

			copy.setEnabled(user.isEnabled());
			copy.setUsername(user.getUsername());
			copy.setUserType(user.getUserType());
			copy.setId(user.getId());
			copy.setAccount(user.getAccount());
			copy.setDisplayName(user.getDisplayName());
			copy.setPermissions(user.getPermissions());

			// The copy keeps the same container, so selection calls on it act on the same list.
			return new UserViewModel(this.container, copy);
		}
	}

	public class UserListViewModel implements ListDataListener, Comparator<UserViewModel> {

		private boolean canView;
		private boolean canEdit;
		private boolean canDelete;

		/**
		 * A multi-select list; this model listens to the list's events to keep the enablement
		 * flags current.
		 */
		private BindingListModelList<UserViewModel> users;

		public UserListViewModel() {
			users = new BindingListModelList<UserViewModel>(new ArrayList<UserViewModel>(), false, true);

			users.setMultiple(true);
			users.addListDataListener(this);

			// All actions start disabled until a selection event arrives.
			this.canView = false;
			this.canEdit = false;
			this.canDelete = false;
		}

		public UserListViewModel(List<UserViewModel> list) {
			this();

			users.addAll(list);
		}

		public boolean contains(UserViewModel model) {
			return users.contains(model);
		}

		public UserViewModel add(User user) {
			UserViewModel model = new UserViewModel(this, user);
			users.add(model);

			return model;
		}

		public UserViewModel add(User user, boolean sort) {
			UserViewModel model = add(user);

			if (sort) {
				users.sort(this, true);
			}

			return model;
		}

		public void clearSelections() {
			users.clearSelection();
		}

		public boolean isEditDisabled() {
			return canEdit == false;
		}

		public boolean isViewDisabled() {
			return canView == false;
		}

		public boolean isDeleteDisabled() {
			return canDelete == false;
		}

		@Override
		public void onChange(ListDataEvent event) {
			// notify toolbars
			if (event.getType() == ListDataEvent.SELECTION_CHANGED) {
				// Each flag is flipped only when it differs from its target, so view and edit end
				// up true only for exactly one selected user, and delete for one or more; for
				// example, two selected users give view false, edit false and delete true.
				int c = users.getSelection().size();

				if (this.canView != (c == 1))
					this.canView = !this.canView;

				if (this.canEdit != (c == 1))
					this.canEdit = !this.canEdit;

				if (this.canDelete != c > 0)
					this.canDelete = !this.canDelete;
			}
		}

		public void loadModel() throws RestException {
			// Users are added unsorted and the list is sorted once at the end, instead of once per
			// user.
			for (User user : CoreRestClient.getInstance().getUsersWithPermission()) {
				add(user, false);
			}

			users.sort(this, true);
		}

		public ListModelList<UserViewModel> getUsers() {
			return users;
		}

		@Override
		public int compare(UserViewModel first, UserViewModel second) {
			// Null usernames sort before all others and two nulls count as equal; otherwise the
			// order ignores case.
			String user1 = first.user.getUsername();
			String user2 = second.user.getUsername();

			if (user1 == null) {
				if (user2 == null)
					return 0;

				return -1;
			}

			if (user2 == null) {
				return 1;
			}

			return user1.compareToIgnoreCase(user2);
		}
	}
}
