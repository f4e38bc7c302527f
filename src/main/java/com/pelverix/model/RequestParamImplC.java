/*
 * Carries an action name fixed at construction; the final field keeps it from changing.
 */
package com.pelverix.model;

/**
 * Names the server action that a request calls.
 */
public class RequestParamImplC {

    private final String apiName;

    public RequestParamImplC(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
