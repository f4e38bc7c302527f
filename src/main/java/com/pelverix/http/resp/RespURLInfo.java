/*
 * Holds the user agreement page address, set once in the constructor and read back unchanged.
 */
package com.pelverix.http.resp;

/**
 * The addresses of the app's web pages.
 */
public class RespURLInfo {

    private final String userAgreement;

    public RespURLInfo(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getUserAgreement() {
        return userAgreement;
    }
}
