package com.ixleria.core.user;

/**
 * Thrown when the account is not a known domain user or group.
 */
public class UserDoesNotExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserDoesNotExistException(String message) {
        super(message);
    }
}
