package com.ixleria.ccl;

import org.zkoss.zul.ListModel;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.ext.Selectable;

/**
 * Paged, multi-select list whose rows carry their bean as the Listitem value. A page may turn
 * multiple selection off with multiple="false".
 */
public class IxleriaGrid extends Listbox
{
    public IxleriaGrid()
    {
        setMold("paging");
        setMultiple(true);
        setCheckmark(true);
    }

    /**
     * A Listbox takes its multiple flag from a selectable model, so the model gets this grid's flag
     * first.
     */
    @Override
    public void setModel(ListModel<?> model)
    {
        if (model instanceof Selectable)
            ((Selectable<?>) model).setMultiple(isMultiple());
        super.setModel(model);
    }
}
