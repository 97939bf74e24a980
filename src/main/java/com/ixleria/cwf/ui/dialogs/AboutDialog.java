/*
 * Fills a modal about box through a ZK annotation data binder with a version string, a build time
 * reformatted for the session and a vendor link, and closes the box when the close button is
 * clicked.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.cwf.ui.widgets.ModalDialogTemplate;
import com.ixleria.server.web.ELFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

public class AboutDialog extends ModalDialogTemplate
{
    public static final String ZUL_URL = "/dialogs/aboutDialog.zul";

    private static final long  serialVersionUID = 1L;

    @Wire
    Button                     closeButton;

    protected AnnotateDataBinder binder;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        closeButton.setFocus(true);
        // Values bound with bindBean reach the view only when loadAll runs, so loadAll has to come
        // after every bindBean call.
        binder = new AnnotateDataBinder(getSelf());
        // The display pattern is read from a session attribute, and SimpleDateFormat throws if
        // that attribute is null or is not a valid pattern.
        DateFormat dateFormatter = new SimpleDateFormat((String)(Sessions.getCurrent().getAttribute("ixleria-web-console-datetime-format")));
        DateFormat serverVersionDateFormat =new SimpleDateFormat("yyyy/MM/dd hh:mm");
        binder.bindBean("versionString", "4.2.0.29");
        // The fixed build time is parsed with the fixed pattern, printed again in the session's
        // pattern and wrapped in parentheses.
        binder.bindBean("buildDateString", "(" + dateFormatter.format(serverVersionDateFormat.parse("2018/03/05 04:37")) + ")");
        binder.bindBean("vendorWebsiteString", "http://www.vendor.example");
        binder.bindBean("vendorWebsiteLabel", ELFunctions.getLabel("Labels.visit") + " " + "http://www.vendor.example");
        binder.loadAll();
    }

    @Listen("onClick = #closeButton")
    public void closeEventHandler()
    {
        // Detaching removes the dialog window from the page, which closes it.
        getSelf().detach();
    }
}
