package com.ixleria.common.rest;

/**
 * A failed call to the core services whose message is text to show as it is.
 */
public class CustomRestException extends RestException {
    private static final long serialVersionUID = 1L;

    public CustomRestException(String message) {
        super(message);
    }

    public String getResponseMessage() {
        return getMessage();
    }
}
