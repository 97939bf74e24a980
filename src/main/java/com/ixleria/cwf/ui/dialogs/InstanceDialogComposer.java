package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.CoreInstanceFacade;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.ui.util.DashboardWebUtil;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * The Class InstanceDialogComposer is used to manage the instances dialog.
 */
public class InstanceDialogComposer extends SelectorComposer<Window> {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The instances. */
    private List<CoreInstance> instances;

    /** The instances model. */
    private ListModelList<CoreInstance> instancesModel;

    /** The cached instances model. */
    private ListModelList<CoreInstance> cachedInstancesModel;

    /** The binder. */
    private AnnotateDataBinder binder = null;

    /** The tip contains text of tooltip. */
    private String tip =
            "Add users to grant them access to the SQL Elements user interface."
                    + "SQL Elements uses Windows authentication to validate users to enter the username in the "
                    + "form of" + " domain\\username.";

    /** List which holds filter options of the managed by drop down. */
    private List<String> managedByList;

    /** The managed by list model. */
    private ListModelList<String> managedByModel;

    /** The managed by combo box. */
    @Wire
    protected Combobox managedByComboBox;

    /** The dialog help link. */
    @Wire
    private A dialogHelpLink;

    /** The remove instance link. */
    @Wire
    private A removeInstance;

    @Wire
    private A closeLink;

    /**
     * This method is used to inject dependencies, setup event listeners and initialize component state.
     */
    @Override
    public void doAfterCompose(Window comp) throws Exception {

        // Must run first so the @Wire fields are injected before closeLink and dialogHelpLink are
        // used.
        super.doAfterCompose(comp);
        closeLink.setFocus(true);
        dialogHelpLink.setTarget("_blank");
        instances = CoreInstanceFacade.getCoreInstances();
        // instancesModel is what the grid shows and is refilled by the filter;
        // cachedInstancesModel keeps the full set to filter from.
        instancesModel = new ListModelList<CoreInstance>(instances);
        cachedInstancesModel = new ListModelList<CoreInstance>(instances);
        managedByList = new ArrayList<String>();
        // The order here fixes the indexes tested in filterOnManagedBy(): 0 All, 1 Managed, 2
        // Unmanaged.
        managedByList.add("All");
        managedByList.add("Managed");
        managedByList.add("Unmanaged");
        managedByModel = new ListModelList<String>(managedByList);
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("instances", instancesModel);
        binder.bindBean("tip", tip);
        binder.bindBean("managedByModel", managedByModel);
        binder.bindBean("helpWebsite", "http://docs.example/display/dashboard");
        binder.loadAll();
    }


    /**
     * Checks if is instance is managed
     * 
     * @param instance
     * @return true, if is managed by
     */
    public boolean isManagedBy(CoreInstance instance)
    {
        // An instance counts as managed when it has at least one product.
        return instance.getProducts().isEmpty() ? false : true;
    }

    /**
     * Filter instances by on managedby By
     * 
     * @param cachedInstances
     * 
     * @param managedByFlag
     * 
     * @return list of filtered instances
     */
    public List<CoreInstance> filterInstances(List<CoreInstance> cachedInstances, boolean managedByFlag)
    {
        List<CoreInstance> filteredInstances = new ArrayList<CoreInstance>();
        for(CoreInstance instance : cachedInstances)
        {
            if(isManagedBy(instance) == managedByFlag)
            {
                filteredInstances.add(instance);
            }
        }
        return filteredInstances;
    }

    /**
     * filter On ManagedBy.
     * 
     */
    @Listen("onChange = #managedByComboBox")
    public void filterOnManagedBy() throws RestException
    {
        // With nothing selected the index is -1, so the model is cleared and stays empty.
        int selectedManagedByIndex = managedByComboBox.getSelectedIndex();
        instancesModel.clear();
        if(selectedManagedByIndex == 0)
        {
            instancesModel.addAll(cachedInstancesModel.getInnerList());
        }
        else if(selectedManagedByIndex == 1)
        {
            instancesModel.addAll(filterInstances(cachedInstancesModel.getInnerList(), true));
        }
        else if(selectedManagedByIndex == 2)
        {
            instancesModel.addAll(filterInstances(cachedInstancesModel.getInnerList(), false));
        }

    }

    /**
     * This method is used for removing selected instance
     */
    @Listen("onClick = #removeInstance")
    public void removeInstance(Event event) throws RestException
    {
        // The clicked link must sit directly inside a Row whose value is the CoreInstance.
        Row row = (Row) event.getTarget().getParent();
        if(row != null)
        {
            CoreInstance instance = (CoreInstance) row.getValue();
            int instanceId = instance.getId();
            // Answering No leaves the server and both models untouched.
            if(WebUtil.showQuestionboxWithYesNo("Messages.unmanaged-instance-remove-confirmation-message",
                    "Messages.instance-remove-confirmation-title", true))
            {
                try
                {
                    // Models change only after the delete call returns; any exception leaves both
                    // lists as they were.
                    CoreRestClient.getInstance().deleteInstance(instanceId);
                    int instanceIndex = instancesModel.indexOf(instance);
                    instancesModel.remove(instanceIndex);
                    // Looked up again because the filtered list and the full list hold the
                    // instance at different positions.
                    instanceIndex = cachedInstancesModel.indexOf(instance);
                    cachedInstancesModel.remove(instanceIndex);
                }
                catch(Exception ex)
                {
                    DashboardWebUtil.showErrorboxWithException(ex, "Labels.administration-failed-delete-instance");
                }
            }
        }

    }

    /**
     * This method is a close button click event handler for this dialog.
     */
    @Listen("onClick = #closeButton")
    public void onClickCloseButton()
    {
        getSelf().detach();
    }

    /**
     * Same effect as the close button, for the header link.
     */
    @Listen("onClick = a#closeLink")
    public void closeWindow()
    {
        getSelf().detach();
    }
}
