package com.ixleria.common.ui.components;

import com.ixleria.cwf.model.LicenseDetail;

import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Div;

/**
 * Licence detail panel. Its children show the licence through the bean "license".
 */
public class ManageLicense extends Div
{
    private AnnotateDataBinder binder;

    public void setAnnotateDataBinder(AnnotateDataBinder binder)
    {
        this.binder = binder;
    }

    /**
     * Binds the licence as "license" in the binder set before, and loads the panel.
     */
    public void setLicense(LicenseDetail license)
    {
        binder.bindBean("license", license);
        binder.loadAll();
    }
}
