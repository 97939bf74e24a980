package com.ixleria.core.user;

/**
 * Thrown when the account cannot be looked up in the directory.
 */
public class UserHasNoActiveDirectoryAccess extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserHasNoActiveDirectoryAccess(String message) {
        super(message);
    }
}
