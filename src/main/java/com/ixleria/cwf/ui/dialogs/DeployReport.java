/*
 * Composes a report upload window where a file is chosen, given a name and a target product, and
 * then submitted. Composing and submitting both call checkIfSSRSENabled, which always returns
 * false. Composing therefore shows an error and detaches the window before any products are
 * loaded. When the check passes, the product list fills the folder combobox, an upload stores the
 * media and enables the deploy button, and deploying reads the media as text and builds an
 * UploadReportData from it.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.UploadReportData;
import com.ixleria.server.web.WebUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Shows upload modal dialog for file selector.
 */
public class DeployReport extends SelectorComposer<Window> {

    private Logger logger = Logger.getLogger(
            DeployReport.class);
    public static final String ZUL_URL = "/administration/deployReports.zul";

    @Wire
	private Button selectReport;
    @Wire
    private Button uploadReport;
    @Wire
    private Checkbox overwriteReport;
    @Wire
    private Combobox folderToUploadCombobox;
    @Wire
    private Textbox fileNameTextBox;
    @Wire
    private Textbox fileNameToUpload;

    private static final long serialVersionUID = -2116760947122073504L;
    private Media reportToUpload;
	public List<Product> products;
	public ListModel<Product> productModels;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);
        // The return skips loading the products and setting the combobox model.
        if(!checkIfSSRSENabled()) {
            WebUtil.showErrorbox("Labels.error-ssrs-disabled", "", true);
            getSelf().detach();
            return;
        }
		
        products = CoreRestClient.getInstance().getAllProducts();
        productModels = new ListModelList(products);
        folderToUploadCombobox.setModel(productModels);
    }

    /**
     * Handler to handle "onUpload" event for file upload.
     */
    @Listen("onUpload = #selectReport")
    public void selectFileToUpload(UploadEvent uploadEvent) {
        // The media is kept until the next upload replaces it, and its name fills both textboxes;
        // the name in fileNameTextBox is the one uploadReport uses.
        reportToUpload = uploadEvent.getMedia();
        fileNameToUpload.setValue(reportToUpload.getName());
        fileNameTextBox.setValue(reportToUpload.getName());
        uploadReport.setDisabled(false);
    }

	/**
	 * Handler to handle click event of Deploy button.
	 */

	@Listen("onClick = #uploadReport")
	public void uploadReport() throws Exception {
        if(!checkIfSSRSENabled()) {
            WebUtil.showErrorbox("Labels.error-ssrs-disabled", "", true);
            return;
        }

        if(reportToUpload == null) {
            WebUtil.showErrorbox("No File chosen to upload.", "", false);
            return;
        }

        String data = "";
        try {
            // Binary media is read as a stream and text media as a reader; IOUtils.toString on a
            // stream decodes with the platform's default charset.
            if(reportToUpload.isBinary()) {
                data = IOUtils.toString(reportToUpload.getStreamData());
            }
            else {
                data = IOUtils.toString(reportToUpload.getReaderData());
            }
        } catch (IOException e) {
            logger.error("Unable to parse the file to upload.", e);
            WebUtil.showErrorbox("Labels.error-parsing-file", "", true);
        }

        String fileName = reportToUpload.getName();
        // A non-empty value in the textbox overrides the media's own name, and an empty one keeps
        // the media name.
        if(!StringUtils.isEmpty(fileNameTextBox.getValue()))
            fileName = fileNameTextBox.getValue();

		// A product must be selected in the combobox, because its product id goes into the upload
		// data.
		Product productOfReport = (Product) folderToUploadCombobox.getSelectedItem().getValue();
        new UploadReportData(data, fileName, productOfReport.getProductId(), overwriteReport.isChecked());
        fileNameToUpload.setValue(reportToUpload.getName());
	}

    private boolean checkIfSSRSENabled() {
        // SSRS support is disabled
        return false;
    }

    /**
     * Handler to cancel the click event and detach the window.
     */

    @Listen("onClick = #cancelUpload")
	public void onClickCancel() {
		// Closes the window without uploading anything.
		getSelf().detach();
	}
}
