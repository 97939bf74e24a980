/*
 * Backs the license list page. init fetches the licenses over REST, and afterCompose wires the
 * components and hides the marker. Selecting a license hands it to the ManageLicense detail
 * component with a new data binder. Sorting clears the selection and gives the grid a new model
 * built from the same licenses list.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.ccl.IxleriaGrid;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.ui.components.ManageLicense;
import com.ixleria.cwf.model.LicenseDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Div;
import org.zkoss.zul.Include;
import org.zkoss.zul.ListModelList;

/**
 * Manage Licenses ViewModel Class
 */
public class ManageLicensesViewModel {

	/**
	 * Stays empty if the fetch in init fails.
	 */
	private List<LicenseDetail> licenses = new ArrayList<LicenseDetail>();
	private Logger logger = Logger.getLogger(ManageLicensesViewModel.class);
	private LicenseDetail selectedLicense;
	private boolean isLicenseChecked;
	private int pageSize = 15;
	
	@Wire("#licenseDetail #x #licensePage")
	ManageLicense licensePage;

	@Wire("#licensesList #licensesListWindow #gridLicense")
	IxleriaGrid gridLicense;

	@Wire("#licenseDetail")
	Include licenseDetail;
	
	/**
	 * Replaced with a new binder on every showLicenseDetail.
	 */
	AnnotateDataBinder binder = null;
	
	@Wire
	private Div marker;

	
	/**
	 * The init method.
	 */
	@Init
	public void init(){
		 try {
			this.licenses= CoreRestClient.getInstance().getLicense();
		} catch (RestException e) {
			logger.error("Error in getting tags from database", e);
		}
	}
	
	/**
     * The after compose method.
     *
     * @param view The view
     */
    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
        Selectors.wireComponents(view, this, false);
        // The marker stays hidden until a license is selected.
        marker.setVisible(false);
    }
	
	/**
	 * The command showLicenseDetail method.
	 * 
	 * @param license
	 */
	@Command
	@NotifyChange({ "selectedLicense", "isLicenseChecked" })
	public void showLicenseDetail(@BindingParam("comp") LicenseDetail license) {
		this.selectedLicense = license;
		this.isLicenseChecked = true;
		// The detail component gets a new binder before setLicense, so each selection binds to its
		// own binder.
		binder = new AnnotateDataBinder(licensePage);
		licensePage.setAnnotateDataBinder(binder);
		licensePage.setLicense(license);
		licensePage.setVisible(true);
		marker.setVisible(true);
	}
	
    /**
     * The Command onSortLicense.
     */
	@Command
	@NotifyChange({ "selectedLicense", "isLicenseChecked", "gridLicense" })
	public void onSortLicense() {
		selectedLicense = null;
		isLicenseChecked = false;
		marker.setVisible(false);
		// Builds a new model from the current licenses list after the selection has been cleared.
		gridLicense.setModel(new ListModelList<LicenseDetail>(licenses));
	}
	
	public List<LicenseDetail> getLicenses() {
		return licenses;
	}

	public void setLicenses(List<LicenseDetail> licenses) {
		this.licenses = licenses;
	}

	public LicenseDetail getSelectedLicense() {
		return selectedLicense;
	}

	public void setSelectedLicense(LicenseDetail selectedLicense) {
		this.selectedLicense = selectedLicense;
	}

	/**
	 * Returns the boolean field boxed as a Boolean.
	 */
	public Boolean getIsLicenseChecked() {
		return isLicenseChecked;
	}

	public void setIsLicenseChecked(Boolean isLicenseChecked) {
		this.isLicenseChecked = isLicenseChecked;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
}
