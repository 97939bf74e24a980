package com.ixleria.ccl;

import java.util.ArrayList;
import java.util.Comparator;

import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModels;

/**
 * Search box that suggests, as the user types, the known names containing the typed text (ignoring
 * case, as the searches match). Its value is the typed text, never null.
 */
public class IxleriaSearch extends Combobox
{
    private static final int SUGGESTIONS = 15;

    /** 0 (a match) when the name contains the non-empty typed text, ignoring case. */
    private static final Comparator<String> CONTAINS = new Comparator<String>()
    {
        @Override
        public int compare(String typed, String name)
        {
            return !typed.isEmpty() && name.toLowerCase().contains(typed.toLowerCase()) ? 0 : 1;
        }
    };

    public IxleriaSearch()
    {
        setAutodrop(true);
        setAutocomplete(false);
        setButtonVisible(false);
        // Enter closes the open suggestions and goes on as a plain Enter (onChange, then onOK),
        // where ZK's combobox would stop it.
        setWidgetOverride("enterPressed_", "function () {this.close({sendOnOpen: true}); this.updateChange_();}");
    }

    /**
     * Sets the names to suggest from.
     */
    public void setModel(ArrayList<String> names)
    {
        setModel(ListModels.toListSubModel(new ListModelList<String>(names), CONTAINS, SUGGESTIONS));
    }
}
