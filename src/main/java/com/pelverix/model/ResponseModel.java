/*
 * Nothing here ties data to code, so callers check getCode before they use getData.
 */
package com.pelverix.model;

/**
 * The server's answer to an action call: code 0 and the data, or an error code and message.
 */
public class ResponseModel<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
