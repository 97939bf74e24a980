package com.ixleria.cwf.ui.filter.model;

/**
 * The alert filters and how each takes its input.
 */
public enum FilterType {
    PRODUCT(InputType.OPTIONS),
    CATEGORY(InputType.OPTIONS),
    SEVERITY(InputType.OPTIONS),
    METRIC(InputType.TEXT),
    TAG(InputType.OPTIONS);

    /**
     * OPTIONS: the user checks some of the filter's children. TEXT: each child is a text entered.
     */
    public enum InputType {
        OPTIONS, TEXT
    }

    private final InputType inputType;

    FilterType(InputType inputType) {
        this.inputType = inputType;
    }

    public InputType getInputType() {
        return inputType;
    }
}
