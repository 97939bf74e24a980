package com.ixleria.core.user;

/**
 * Thrown when the sessions of users could not be expired.
 */
public class UserSessionExpiryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserSessionExpiryException(String message) {
        super(message);
    }
}
