/*
 * Wraps one error message, which only the constructor sets.
 */
package com.pelverix.model;

/** An error the app reports to the server. */
public class ErrorReport {

    private String message;

    public ErrorReport(String message) {
        this.message = message;
    }
}
