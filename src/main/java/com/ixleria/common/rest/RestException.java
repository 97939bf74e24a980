package com.ixleria.common.rest;

/**
 * A failed call to the core services. The message is a label key.
 */
public class RestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RestException(String msgKey) {
        super(msgKey);
    }

    public RestException(String msgKey, Throwable cause) {
        super(msgKey, cause);
    }

    public String getMsgKey() {
        return getMessage();
    }

    /**
     * @return the innermost cause of the throwable, or the throwable itself if it has no cause
     */
    public static Throwable getRootException(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return root;
    }
}
