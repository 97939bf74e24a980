package com.ixleria.common.rest;

/**
 * The core services refused a call the signed-in user is not allowed to make.
 */
public class UnauthorizedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnauthorizedException(String message) {
        super(message);
    }
}
