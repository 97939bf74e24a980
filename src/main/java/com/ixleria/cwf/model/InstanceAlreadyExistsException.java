package com.ixleria.cwf.model;

/**
 * Thrown when a product is updated to an instance name that is already registered.
 */
public class InstanceAlreadyExistsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InstanceAlreadyExistsException(String message) {
        super(message);
    }
}
