package com.ixleria.core.instances;

/**
 * The status of an instance, with its numeric code.
 */
public enum InstanceStatusIdentifier {
    Managed(1), Unmanaged(2), Archived(3), Discovered(4), Ignored(5), Unsupported(6), Deleted(7);

    private final int value;

    InstanceStatusIdentifier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
