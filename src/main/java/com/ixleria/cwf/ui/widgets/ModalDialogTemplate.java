package com.ixleria.cwf.ui.widgets;

import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zul.Window;

/**
 * Base composer of the dialog windows: a SelectorComposer of the dialog's Window, which the opener
 * shows with doModal().
 */
public class ModalDialogTemplate extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;
}
