package com.ixleria.core.user;

/**
 * Thrown when the user or group to create already exists.
 */
public class UserAlreadyExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserAlreadyExistException(String message) {
        super(message);
    }
}
