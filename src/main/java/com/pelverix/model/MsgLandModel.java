/*
 * Holds a landing's title and url, together with an SF.
 */
package com.pelverix.model;

import com.pelverix.model.temp.SF;

/**
 * Where a card leads: a page's title and url, and the source flag of the place that opened it.
 */
public class MsgLandModel {

    private String title;
    private String url;
    /**
     * It is transient, so Java serialization and serializers that honor the modifier skip sf; it
     * is assigned only through setSf.
     */
    private transient SF sf;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public SF getSf() {
        return sf;
    }

    public void setSf(SF sf) {
        this.sf = sf;
    }
}
