/*
 * Creates source flags through create, which sets code on a new instance; the default constructor
 * leaves code null.
 */
package com.pelverix.model.temp;

/**
 * The source flag of a landing: the code of the place that opened it.
 */
public class SF {

    private String code;

    public static SF create(String code) {
        SF sf = new SF();
        sf.code = code;
        return sf;
    }

    public String getCode() {
        return code;
    }
}
