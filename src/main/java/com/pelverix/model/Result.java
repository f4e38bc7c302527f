/*
 * Works like ResponseModel but carries the payload as returnJSON; nothing ties it to code, so
 * callers check getCode first.
 */
package com.pelverix.model;

/**
 * The pay server's answer to a full-URL call: code 0 and the returned JSON, or an error.
 */
public class Result<T> {

    private int code;
    private String message;
    private T returnJSON;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getReturnJSON() {
        return returnJSON;
    }
}
