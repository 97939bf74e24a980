package com.ixleria.ccl;

import org.zkoss.zul.Listbox;

/**
 * Drop-down list: a Listbox in the select mould whose items carry their object as the value.
 */
public class IxleriaDropdownList extends Listbox
{
    public IxleriaDropdownList()
    {
        setMold("select");
    }
}
