package com.ixleria.cwf.ui.filter.model;

/**
 * One option of a filter: its label and the value it filters on (null when the label is the value).
 */
public class FilterChild {
    private String id;
    private String label;
    private Object value;
    private boolean checked;

    public FilterChild(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public FilterChild(String id, String label, Object value) {
        this(id, label);
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * @return true if the value, or the label when there is no value, equals the text ignoring case
     */
    boolean matches(String text) {
        String own = value == null ? label : String.valueOf(value);
        return own != null && own.equalsIgnoreCase(text);
    }
}
