/*
 * Fills the details page from the id request parameter. It scans the core services' list of
 * instances visible to the signed-in user for a matching id, writes that instance's fields into
 * four wired labels, and stops. When nothing matches, it shows a not-found message instead.
 */
package com.ixleria.server.web;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.core.instances.InstanceStatusIdentifier;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * The instance details view in its plainest form (/detailsview?id=N): the name, version, status and
 * products of that instance, if the signed-in user may see it.
 */
public class DetailsViewComposer extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;

    @Wire
    Label name, version, status, products;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        // The id parameter is null when absent, and then no instance matches.
        String id = Executions.getCurrent().getParameter("id");
        for (RestCoreInstance instance : CoreRestClient.getInstance().getInstancesForCurrentUser())
        {
            // The id is compared as text. For example, instance 3 matches only "3", not "03".
            if (String.valueOf(instance.getId()).equals(id))
            {
                name.setValue(instance.getName());
                version.setValue(instance.getVersion());
                // Status numbers start at 1, so status 1 is the first InstanceStatusIdentifier
                // constant and status 3 is the third.
                status.setValue(InstanceStatusIdentifier.values()[instance.getStatus() - 1].name());
                List<String> names = new ArrayList<String>();
                for (Product product : instance.getProducts())
                {
                    names.add(product.getName() + " (" + product.getInstanceName() + ")");
                }
                // For example, two products give "A (x), B (y)"; an instance with no products
                // gives an empty label.
                products.setValue(String.join(", ", names));
                // Returning here skips the not-found message below.
                return;
            }
        }
        // An unknown id and an instance this user may not see look the same; only the name label
        // changes.
        name.setValue(ELFunctions.getLabel("Messages.instance-is-not-found"));
    }
}
