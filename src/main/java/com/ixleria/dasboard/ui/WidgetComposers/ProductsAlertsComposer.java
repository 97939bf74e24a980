/*
 * Shows one dashboard widget that lists products by how many alerts they have and opens a product
 * when its row is clicked. The base composer supplies config and viewId, and it fetches data from
 * getDataURI and passes the result, or null, to setWidgetData. setWidgetData sorts the rows, wraps
 * each one in a ProductsUIAlerts for display and swaps between the list and the error box. The
 * settings popup saves a new row limit into the widget settings and reloads, so the next
 * getDataURI call carries that count.
 */
package com.ixleria.dasboard.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.ProductsAlerts;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.DashboardUtils;
import com.ixleria.server.web.WebUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Popup;

public class ProductsAlertsComposer extends DashboardBaseWidgetComposer {

	private List<ProductsAlerts> resources;
    private ListModelList<ProductsUIAlerts> model;
    private Logger logger  = Logger.getLogger(ProductsAlertsComposer.class);

    @Wire("#productsAlerts")
    private Listbox productsAlerts;
    @Wire
    private Intbox limit;
    @Wire
    private Button save;
    
    @Wire
    private Hbox errorContainer;
    
    @Wire
    private Popup widgetSettings;
    private AnnotateDataBinder binder;

    
    public TypeReference<List<ProductsAlerts>> getModelType() {
        return new TypeReference<List<ProductsAlerts>>() {
        };
    }

    @Override
    public void doAfterCompose(DashboardWidget panel) throws Exception {
        super.doAfterCompose(panel);
        
        // The binder must exist before setWidgetData runs, because the error path binds the
        // message through it.
        binder = new AnnotateDataBinder(getSelf());
        // The popup's fields are bound to a copy of the settings, so edits in the form do not
        // touch config's map until onSave writes to it.
        Map<String, String> settings = new HashMap<>(config.getSettingsMap());

        binder.bindBean("setting", settings);
     
        // The list stays hidden until setWidgetData has shown either rows or the error.
        productsAlerts.setVisible(false);
       
    }

    public void setWidgetData(Object obj) {
    	
    	// A null value means the fetch failed, so the error box is shown in place of the list.
    	if(obj == null) {
    		String errorMessage = "Error while fetching data. Please check log for more details.";
    		
    		binder.bindBean("message", errorMessage);
    		binder.loadAll();
    		
    		errorContainer.setVisible(true);
    		productsAlerts.setVisible(false);
    	}else {
        // The list passed in is sorted in place, so the caller's list is reordered too.
        resources = (List<ProductsAlerts>) obj;     
       
       
        // Sort resources by alerts count
        Collections.sort(resources, new Comparator<ProductsAlerts>() {
			@Override
			public int compare(ProductsAlerts o1, ProductsAlerts o2) {
				// Arguments are swapped (o2 before o1) to sort by total alerts in descending
				// order, so a product with 7 alerts comes before one with 3.
				return Integer.compare(o2.getCritical() + o2.getWarning() + o2.getInfo() + o2.getOk(),
						o1.getCritical() + o1.getWarning() + o1.getInfo() + o1.getOk());
			}});

        model = new ListModelList<ProductsUIAlerts>();
        for (ProductsAlerts resource : resources) {
            model.add(new ProductsUIAlerts(resource));
        }
        
        errorContainer.setVisible(false);
        productsAlerts.setVisible(true);
        productsAlerts.setModel(model);
    	}
        
    }

    public String getEventName() {
        // Joins the widget id and the class name, e.g. id 12 gives "12:" followed by the full
        // class name.
        return String.format("%d:%s", config.getId(), ProductsAlertsComposer.class.getName());
    }

    public String getDataURI() {
        Map<String, String> setting = config.getSettingsMap();

        // The default of 10 is kept whenever the "Limit" setting is missing or fails to parse; the
        // failure is only logged.
        int limit = 10;
        if (setting != null && setting.containsKey("Limit")) {
            try {
                limit = Integer.parseInt(setting.get("Limit"));
            } catch (IllegalFormatConversionException ex) {
                logger.error(String.format("Unable to parse limit value for widget %s on viewId %d", config.getName(), viewId));
            } catch (NumberFormatException ex) {
                logger.error(String.format("Unable to parse limit value for widget %s on viewId %d", config.getName(), viewId));
            }
        }

        // With a "Limit" of "25", the URL is the product's REST base, then the configured data
        // path, then "?count=25".
        return String.format("%s%s?count=%d", config.getProduct().getRestUrl(), config.getDataURI(), limit);
    }

    @Listen("onClick=#settingsActionButton")
    public void openSettingsPopup(Event event) {
        // The popup is anchored to the button that raised the click.
        widgetSettings.open(event.getTarget(), "start_after");
    }

    @Listen("onClick=#save")
    public void onSave(Event event) {

        // An empty limit or one above the upper bound is rejected with an error on the field. The
        // popup stays open and nothing is saved.
        if (limit.getValue() == null) {
            limit.focus();
            limit.setErrorMessage("Limit can't be empty");
            return;
        }
        if (limit.getValue() > getUpperBound()) {
            limit.focus();
            limit.setErrorMessage("Limit can't be more than " + getUpperBound());
            return;
        }

        // Unlike the copy bound in doAfterCompose, this writes straight into config's own settings
        // map, so getDataURI sees the new limit on the reload below.
        Map<String, String> setting = config.getSettingsMap();
        setting.put("Limit", limit.getValue().toString());

        DashboardUtils.updateWidgetSettings(viewId, config.getId(), setting);
        widgetSettings.close();
        // Saving and closing come before the reload, so the new count is used at once.
        loadWidgetData();
    }
    
    @Listen("onClick = #productsAlerts")
    public void changeView(Event evt){
    	// Each click fetches the full product list again and looks for the one whose id matches
    	// the clicked row.
    	if(productsAlerts.getSelectedItem() != null) {
    		ProductsUIAlerts alert = (ProductsUIAlerts) productsAlerts.getSelectedItem().getValue();
    		
    		CoreRestClient restClient;
			try {
				restClient = CoreRestClient.getInstance();
				List<Product> productList = restClient.getAllProducts();
	            
	            for(Product product : productList) {
	            if(product.getProductId() == alert.getProductId()) {
	            	// A product with no root context is matched but causes no redirect, and the
	            	// loop still stops there.
	            	if(product.getRootContext() != null && !product.getRootContext().isEmpty()) {
	            		String redirectUrl = null;
	            		if(product.getIsredirectable()) {
	            			// A redirectable product opens through the
	            			// "/gui/<instance>/render?id=<id>" route; any other one goes to its
	            			// root context, instance name and default page.
	            			redirectUrl = "/gui/"+ product.getInstanceName() + "/render?id=" + product.getProductId();
	            		} else {
	            			redirectUrl = product.getRootContext() + "/" + product.getInstanceName() + "/" + product.getDefaultPage();
	            		}
	            		
	            		Executions.sendRedirect(redirectUrl);
	            	}
	                break;
	            }
	        }
			} catch (RestException e) {
				logger.error("Unable to fetch the product list", e);
				// A failed fetch is logged and shown in an error box, and the page stays where it
				// is.
				WebUtil.showErrorBox(e.getMsgKey());
			}
    	}
    }

    /**
     * A display row that turns the four alert counts into a summary text and an icon name.
     */
    public class ProductsUIAlerts{

        private int productId;
        private String productName;
        private String instanceName;
        private String alerts;
        private String imageName;

        public ProductsUIAlerts() {
        }

        public ProductsUIAlerts(ProductsAlerts productsAlerts) {
            productName = productsAlerts.getProductName();
            productId = productsAlerts.getProductId();
            instanceName = productsAlerts.getInstanceName();
            
            StringBuilder totalAlerts;
            // When all four counts are zero, the text starts as "0, " so the ending below gives "0
            // alerts" with the "ok" icon.
            if ((productsAlerts.getCritical() + productsAlerts.getWarning() + productsAlerts.getInfo() + productsAlerts.getOk()) == 0) {
            	totalAlerts = new StringBuilder("0, ");
            	imageName = "ok";
            } else {
            	totalAlerts = new StringBuilder();
            }
            
            // OK and info counts are appended, while warning and critical counts are put in front.
            // So critical 1, warning 4, OK 3 and info 2 become "1 critical, 4 warning, 3 OK, 2
            // info, ".
            if (productsAlerts.getOk() != 0) {
            	totalAlerts.append(productsAlerts.getOk()).append(" OK, ");
            	// Each later non-zero check overwrites imageName, so the icon is that of the most
            	// severe count: critical, then warning, then info, then ok.
            	imageName = "ok";
            }
            
            if (productsAlerts.getInfo() != 0) {
            	totalAlerts.append(productsAlerts.getInfo()).append(" info, ");
            	imageName = "information";
            }
            
            if ((productsAlerts.getWarning())!= 0) {
            	totalAlerts.insert(0, productsAlerts.getWarning() + " warning, ");
            	imageName = "warning";
            }
            
            if ((productsAlerts.getCritical())!=0) {
            	totalAlerts.insert(0, productsAlerts.getCritical() + " critical, " );
            	imageName = "critical";
            } 
            
            // Drops the comma of the last ", " and keeps the space, so the example gives "1
            // critical, 4 warning, 3 OK, 2 info alerts".
            totalAlerts.deleteCharAt(totalAlerts.length() - 2);
            totalAlerts.append("alerts");
            alerts = totalAlerts.toString();
        }

        public int getProductId() {
			return productId;
		}


		public void setProductId(int productId) {
			this.productId = productId;
		}


		public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getInstanceName() {
			return instanceName;
		}

		public void setInstanceName(String instanceName) {
			this.instanceName = instanceName;
		}

		public String getAlerts() {
            return alerts;
        }

        public void setAlerts(String alerts) {
            this.alerts = alerts;
        }

        public String getImageName() {
            return imageName;
        }
        
        public void setImageName(String imageName) {
            this.imageName =  imageName;
        }
     
           
    
    }
	
}
