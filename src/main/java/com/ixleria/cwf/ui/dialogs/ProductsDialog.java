package com.ixleria.cwf.ui.dialogs;

import com.ixleria.cwf.model.Product;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

public class ProductsDialog
{
    /**
     * shows the product management dialog (editProductDialog.zul) with the given products as argument "products"
     */
    public void showDialogbox(List<Product> products)
    {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("products", products);
        Window window = (Window)Executions.createComponents(ProductMangementViewModel.ZUL_URL, null, args);
        window.doModal();
    }
}
