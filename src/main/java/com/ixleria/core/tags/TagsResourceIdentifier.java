package com.ixleria.core.tags;

/**
 * The kinds of resources a tag can be put on.
 */
public enum TagsResourceIdentifier {
    INSTANCES("instance"), DATABASES("database");

    private final String value;

    TagsResourceIdentifier(String value) {
        this.value = value;
    }

    /**
     * @return the resource type as the core names it
     */
    public String getValue() {
        return value;
    }
}
