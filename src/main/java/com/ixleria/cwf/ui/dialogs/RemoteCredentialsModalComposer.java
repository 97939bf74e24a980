/*
 * Backs a modal dialog that collects a host name, user name and password through bound getters and
 * setters, and asks the REST client for the products found on that host. On OK, a successful
 * lookup shows a count, closes the window and hands the product list to other view models through
 * the global command "onValidateCredentials". A failure shows an error box and leaves the dialog
 * open. Cancel closes the window and posts "onCancelRemoteProducts" without arguments.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.CustomRestException;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.UpdateProduct;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.bind.BindUtils;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

public class RemoteCredentialsModalComposer {

	public static final String ZUL_URL = "products/remoteCredentialsModal.zul";
	protected static final Logger LOGGER = Logger.getLogger(RemoteCredentialsModalComposer.class);

	private String hostname = null;
	private String username = null;
	private String password = null;

	/**
	 * Filled only by the explicit wiring in afterCompose; both command methods detach it, so it
	 * must be wired before either of them runs.
	 */
	@Wire
	Window addPermissionModal;
	
	Map<String, Object> addPermissionMap;

	@Init
	public void init() throws Exception {

	}
	

	@AfterCompose
	public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
		// This view model is not a selector composer, so its @Wire fields are filled only by this
		// call.
		Selectors.wireComponents(view, this, false);

	}

	@Command
	public void onOK() {

		UpdateProduct credentials = new UpdateProduct();
		credentials.setLocation(hostname);
		credentials.setConnectionUser(username);
		credentials.setConnectionPassword(password);

		List<LocalProduct> allUnregisteredProducts = new ArrayList<LocalProduct>();
		try {

			allUnregisteredProducts = CoreRestClient.getInstance()
					.getRemoteProducts(credentials);
			// A null list becomes a CustomRestException, so it takes the same error path as a
			// failed request and shows that exception's response message.
			if(null == allUnregisteredProducts){
				throw new CustomRestException("Something went wrong");
			}
			WebUtil.showInfobox(String.format("Found %d unregistered product(s) on '%s'", allUnregisteredProducts.size(), hostname), "Connection Successfull", false);
			Map<String, Object> args = new HashMap<String, Object>();
			args.put(ProductMangementViewModel.ALL_UNREGISTERED_PRODUCTS_MAP_KEY, allUnregisteredProducts);
			// The window is detached before the global command is posted, so listeners run after
			// the modal is gone; the list travels under the key defined by
			// ProductMangementViewModel.
			addPermissionModal.detach();
			BindUtils.postGlobalCommand(null, null, "onValidateCredentials", args);

		} catch (CustomRestException ce){
			LOGGER.error("Error while fetching installed products from " + hostname, ce);
			WebUtil.showErrorbox(ce.getResponseMessage(), "Error while fetching installed products from host machine.", false);
		}
		catch (RestException e) {
			LOGGER.error("Error while fetching installed products from " + hostname, e);
			WebUtil.showErrorbox("Check if the machine is accessible and the user has access to it.",
					"Error while fetching installed products from host machine.", false);
		}

	}

	@Command
	public void onCancel() {
		addPermissionModal.detach();
		BindUtils.postGlobalCommand(null, null, "onCancelRemoteProducts", null);
	}

	// Getter and Setter

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
