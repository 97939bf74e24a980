package com.ixleria.cwf.ui.widgets;

import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zul.Window;

/**
 * Base composer for dialog windows. A dialog whose page gives no mode is shown above the page.
 */
public class ModalDialogTemplate extends SelectorComposer<Window>
{
    private static final long serialVersionUID = 1L;

    @Override
    public void doAfterCompose(Window comp) throws Exception
    {
        super.doAfterCompose(comp);
        if (comp.inEmbedded())
            comp.doHighlighted();
    }
}
