package com.ixleria.common.rest;

/**
 * The outcome of a call to the core services: the HTTP status code, the error message (a code such
 * as "ProductNotFound", or text) and the result.
 *
 * @param <T> the type of the result
 */
public class RestResponse<T> {
    private int httpReturnCode;
    private String message;
    private T resultObject;

    public int getHttpReturnCode() {
        return httpReturnCode;
    }

    public void setHttpReturnCode(int httpReturnCode) {
        this.httpReturnCode = httpReturnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResultObject() {
        return resultObject;
    }

    public void setResultObject(T resultObject) {
        this.resultObject = resultObject;
    }
}
