package com.ixleria.cwf.ui.alerts;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.alerts.ProductFilter;
import com.ixleria.core.alerts.TagFilter;
import com.ixleria.cwf.ui.filter.model.Filter;
import com.ixleria.cwf.ui.filter.model.FilterChild;
import com.ixleria.cwf.ui.filter.model.FilterType;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.zkoss.zul.ListModelList;

/**
 * A builder for the list of alert filters displayed in the alert dashboard view
 */
public class AlertsFilterBuilder {
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private AlertsFilterBuilder() {
	}

	private static AlertsFilterBuilder _instance = null;

	/**
	 * @return the filter builder instance
	 */
	public static AlertsFilterBuilder getInstance() {
		// The instance is created on the first call and the same one is returned after that.
		if (_instance == null) {
			_instance = new AlertsFilterBuilder();
		}

		return _instance;
	}

	/**
	 * Creates the list of filters in the following structure:
	 *
	 * 		[filters]
	 *				- Products          [FilterChild]
	 *				- Categories        [FilterChild]
	 *				- Severities        [FilterChild]
	 *				- Metrics           [FilterChild]
	 *				- Tags              [FilterChild]
	 *
	 * @return a filter list
	 */
	public ListModelList<Filter> createFilters() {
		ListModelList<Filter> filters = new ListModelList<Filter>();

		Filter productFilter = new Filter("product_filter", FilterType.PRODUCT, "Labels.filter.product");

		try {
			List<ProductFilter> productFilterValues = CoreRestClient.getInstance().getProductFilters();
			// The TreeSet sorts by the natural ordering of ProductFilter and drops entries that
			// compare equal. ProductFilter must therefore be Comparable.
			Set<ProductFilter> productFilterValuesSet= new TreeSet<>(productFilterValues);

			for (ProductFilter productFilterValue : productFilterValuesSet) {
				// The child id joins the filter id and the product id, e.g. "product_filter5". The
				// label reads "Name (Instance)".
				productFilter.addFilterChild(new FilterChild(productFilter.getId() + productFilterValue.getProductId(), productFilterValue.getProductName() + " (" + productFilterValue.getInstanceName() + ")", productFilterValue.getProductId()));
			}
		} catch (RestException e) {
			// On a REST failure a placeholder child keeps the section from being empty. The error
			// is shown, and the remaining filters are still built.
			FilterChild filterChild = new FilterChild(productFilter.getId() + "noProducts", ELFunctions.getLabel(
					"Labels.filter.product-no-data"));
			productFilter.addFilterChild(filterChild);
			WebUtil.showErrorBox(e.getMsgKey());
		}

		// The category and metric filters are created with no children here.
		Filter categoryFilter = new Filter("category_filter", FilterType.CATEGORY, "Labels.filter.category");

		Filter severityFilter = new Filter("severity_filter", FilterType.SEVERITY, "Labels.filter.severity");
		// Child ids use the enum id, e.g. "severity_filter1" for CRITICAL. NULL is never offered
		// as an option.
		severityFilter.addFilterChild(new FilterChild(severityFilter.getId() + AlertSeverity.CRITICAL.getId(), AlertSeverity.CRITICAL.getLabel()));
		severityFilter.addFilterChild(new FilterChild(severityFilter.getId() + AlertSeverity.WARNING.getId(), AlertSeverity.WARNING.getLabel()));
		severityFilter.addFilterChild(new FilterChild(severityFilter.getId() + AlertSeverity.INFO.getId(), AlertSeverity.INFO.getLabel()));
		severityFilter.addFilterChild(new FilterChild(severityFilter.getId() + AlertSeverity.OK.getId(), AlertSeverity.OK.getLabel()));

		Filter metricFilter = new Filter("metric_filter", FilterType.METRIC, "Labels.filter.metric");

		Filter tagFilter = new Filter("tag_filter", FilterType.TAG, "Labels.filter.tag");
		try {
			List<TagFilter> tagFilterValues = CoreRestClient.getInstance().getTagFilters();
			Set<TagFilter> tagFilterValuesSet= new TreeSet<>(tagFilterValues);

			for (TagFilter tagFilterValue : tagFilterValuesSet) {
				tagFilter.addFilterChild(new FilterChild(tagFilter.getId() + tagFilterValue.getTagId(), tagFilterValue.getTagName(), tagFilterValue.getTagId()));
			}
		} catch (RestException e) {
			// The tag section uses the same placeholder-and-error fallback as products, with its
			// own label.
			FilterChild filterChild = new FilterChild(tagFilter.getId() + "noTags", ELFunctions.getLabel(
					"Labels.filter.tag-no-data"));
			tagFilter.addFilterChild(filterChild);
			WebUtil.showErrorBox(e.getMsgKey());
		}

		// The order of these adds is the order in which the filters are displayed.
		filters.add(productFilter);
		filters.add(categoryFilter);
		filters.add(severityFilter);
		filters.add(metricFilter);
		filters.add(tagFilter);

		return filters;
	}

	/**
	 * Creates a list of filters and pre-checks a filter based on the passed filter type
	 * @param filterType      the filter type
	 * @param value           the filter value to preselect
	 * @return a filter list
	 */
	public ListModelList<Filter> createFilters(FilterType filterType, String value) {
		ListModelList<Filter> filters =  createFilters();

		// Only filters of the given type change. For OPTIONS, a value with no matching child
		// checks nothing. For TEXT, the value becomes a new text child. Other input types are left
		// untouched.
		for(Filter filter : filters) {
			if(filter.getType().equals(filterType)) {
				switch(filter.getType().getInputType()) {
					case OPTIONS:
						FilterChild filterChild = filter.getFilterChildForValue(value);
						if(filterChild != null) {
							filterChild.setChecked(true);
						}
						break;

					case TEXT:
						filter.addTextFilterChild(value);
						break;
				}
			}
		}

		return filters;
	}
}
