/*
 * Stand-in for org.zkoss.zkmax.zul.Chosenbox of ZK EE (zkmax), which is not served. Written from
 * its caller (ManageInstancesComposer): a multiple-selection list bound to a ListModel, with
 * clearSelection() and getSelectedObjects().
 */
package org.zkoss.zkmax.zul;

import java.util.LinkedHashSet;
import java.util.Set;

import org.zkoss.zul.ListModel;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ext.Selectable;

/**
 * A Listbox with check marks that always allows several selected items, also when its model says
 * otherwise.
 */
public class Chosenbox extends Listbox {

	public Chosenbox() {
		setMultiple(true);
		setCheckmark(true);
	}

	/** A Listbox takes its multiple flag from a selectable model, so the model is made multiple. */
	@Override
	public void setModel(ListModel<?> model) {
		if (model instanceof Selectable) {
			((Selectable<?>) model).setMultiple(true);
		}
		super.setModel(model);
	}

	/** The objects (model elements) of the selected items; empty when none is selected. */
	public <E> Set<E> getSelectedObjects() {
		Set<E> objects = new LinkedHashSet<E>();
		for (Listitem item : getSelectedItems()) {
			objects.add(item.<E>getValue());
		}
		return objects;
	}
}
