/*
 * Gson fills the fields from the server's card JSON. Those fields have only getters, so an item is
 * read-only apart from its binding flag.
 */
package com.selrador.model;

import com.pelverix.model.MsgLandModel;

/**
 * A recommend card as the server sends it.
 */
public class NewMediaCardItem {

    private String title;
    private String introduction;
    private int downloadCount;
    private String image;
    private MsgLandModel land;
    /**
     * Marked transient, so Gson neither reads nor writes it, and every parsed item starts with it
     * false.
     */
    private transient boolean bindData;

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getImage() {
        return image;
    }

    public MsgLandModel getLand() {
        return land;
    }

    public boolean isBindData() {
        return bindData;
    }

    public void setBindData(boolean bindData) {
        this.bindData = bindData;
    }
}
