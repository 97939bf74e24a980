/*
 * Lets an administrator reorder product tabs by dragging list headers, then saves the new order.
 * On compose it binds a help link, fetches all products and builds one header per product. The
 * first product is treated as the fixed dashboard tab and gets no drag, drop or id; every other
 * header gets its product id and a drop listener. Drops rearrange the header children in place.
 * Save turns the headers after the first into numbered settings starting at 2, and reset asks the
 * server for its default order and rebuilds the headers.
 */
package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.DashboardViewFacade;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Setting;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.DropEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Window;

/**
 * Controller class for customizeTabOrder page. To set the tab orders of Applied View.
 */
public class CustomizeTabOrderComposer extends SelectorComposer<Window>
{
    private static final long    serialVersionUID = 1L;
    @Wire
    private Listbox              productListBox;
    @Wire
    private Listhead             productHeaders;
    private List<Product>        products;
    private Window               window;
    /**
     * Binder for the help link, created in doAfterCompose.
     */
    private AnnotateDataBinder   binder           = null;
    protected static final Logger logger          = LoggerFactory.getLogger(CustomizeTabOrderComposer.class);

    private void setTabOrder()
    {
        try
        {
            // On a RestException the error is logged and the existing headers stay as they are.
            products = CoreRestClient.getInstance().getAllProducts();
        }
        catch (RestException e)
        {
           logger.error(e, "Messages.generic-error","Excpetion while getting the product list");
           return;
        }
        // Old headers are cleared so that a rebuild after a reset does not duplicate the tabs.
        productHeaders.getChildren().clear();
        productHeaders.setSclass("tabs");
        productListBox.setZclass("tab-holder");
        // True only for the first product in the list, which is taken to be the dashboard.
        Boolean dashboard = true;

        for (Product product : products)
        {
            Listheader lh = new Listheader();
            lh.setImage("/images/instance-icon.png");
            if(dashboard)       //To check if Dashboard.
            {
                // The dashboard header gets a zclass instead of an sclass and no id;
                // onClickSaveButton skips it by its position, not by its id.
                lh.setZclass("tab");
                lh.setLabel(product.getName().toUpperCase());
                productHeaders.appendChild(lh);
                dashboard=false;
            }
            else
            {
                lh.setSclass("tab");
                // The id is the product id as text, which onClickSaveButton stores as each
                // setting's value; ZK rejects duplicate ids within one ID space.
                lh.setId(Integer.toString(product.getProductId()));
                lh.setLabel(product.getName().toUpperCase());
                // Every other header uses the same type, head, so it can be dropped on any of the
                // others; the dashboard header takes no part.
                lh.setDraggable("head");
                lh.setDroppable("head");
                lh.addEventListener(Events.ON_DROP, new EventListener()
                {
                    public void onEvent(Event event) throws Exception
                    {
                        try
                        {
                            // Any failure in the cast or the reorder is logged instead of being
                            // passed on to ZK.
                            onDroplHead((DropEvent) event);
                        }
                        catch(Exception e)
                        {
                            logger.error(e, "Messages.generic-error","Excpetion while type casting a drop event");
                        }
                    }
                });
                productHeaders.appendChild(lh);
            }
        }
        productHeaders.invalidate();
        productListBox.invalidate();
    }

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        window = comp;
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("helpWebsite", "http://wiki.vendor.example/display/dashboard");
        setTabOrder();
        binder.loadAll();
    }

    /**
     * To arrange the tabs in correct order.
     */
    public void onDroplHead(DropEvent ev)
    {
        Listheader draggedProduct = (Listheader) ev.getDragged();
        Listheader droppedOnProduct = (Listheader) ev.getTarget();
        int fromProduct = productHeaders.getChildren().indexOf(draggedProduct);
        int toProduct = productHeaders.getChildren().indexOf(droppedOnProduct);

        // The dragged header takes the target's place. With headers D,A,B,C: dragging A (index 1)
        // onto B (2) inserts A before C, giving D,B,A,C. Dragging A onto C, the last header,
        // removes A and appends it, giving D,B,C,A. Dragging C (3) onto A (1) inserts C before A,
        // giving D,C,A,B.
        if (fromProduct < toProduct)
        {
            if ((toProduct + 1) == productHeaders.getChildren().size())
            {
                productHeaders.getChildren().remove(draggedProduct);
                productHeaders.getChildren().add(draggedProduct);
            }
            else
            {
                droppedOnProduct = (Listheader) productHeaders.getChildren().get(toProduct + 1);
                productHeaders.insertBefore(draggedProduct, droppedOnProduct);
            }
        }
        else
        {
            productHeaders.insertBefore(draggedProduct, droppedOnProduct);
        }
        // Invalidating makes ZK redraw the headers and the listbox in the new child order.
        productHeaders.invalidate();
        productListBox.invalidate();
    }
    
    /**
     * On click close button or close link
     */
    @Listen("onClick = #closeButton, #closeLink")
    public void onClickCloseButton()
    {
        getSelf().detach();
    }
    
    /**
     * On click save button
     */
    @Listen("onClick = #saveButton")
    public void onClickSaveButton()
    {
         List<Setting> tabOrders = new ArrayList<Setting>();
        int order = 2;              //Starting the product at Order 2, Order 1 is default for Dashboard
        boolean dashboardTab=true;

        // For headers D,B,A,C the settings are key 2 with B's id, key 3 with A's id and key 4 with
        // C's id.
        for(Component c : productHeaders.getChildren())
        {
            if(dashboardTab)            //Skipping Dashboard tab
            {
                dashboardTab=false;
                continue;
            }
            Setting setting = new Setting();
            setting.setKey(Integer.toString(order));
            setting.setValue(c.getId());

            tabOrders.add(setting);
            order++;
        }
        // The order is saved before the detach, so if UpdateTabOrder throws, the dialog stays open
        // and no refresh or redirect happens.
        DashboardViewFacade.UpdateTabOrder(tabOrders);
        getSelf().detach();
        WebUtil.triggerInstanceRefreshEvent();
        Executions.sendRedirect("");//Redirecting to reflect the changes.

    }
    
    /**
     * To reset the order of tabs to default
     */
    @Listen("onClick = #resetDefaultOrderLink")
    public void onClickResetOrderLink() throws Exception
    {
        DashboardViewFacade.ResetTabOrder();
        // Unlike save, reset keeps the dialog open and does not redirect.
        WebUtil.triggerInstanceRefreshEvent();
        // Rebuilds the headers from the order the server now returns after the reset, without
        // wiring the listeners a second time.
        setTabOrder();
    }
}
