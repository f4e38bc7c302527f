/*
 * Pairs a chapter's id and text with the coin amount spent on it and the user id that spent it;
 * every field can be set after reading.
 */
package com.pelverix.model;

/**
 * A chapter's text, with what its reader paid for it.
 */
public class ChapterContent {

    private String ID;
    private String content;
    /**
     * A float, like ChapterBuyResult's buyCoin, so part-coin amounts are kept.
     */
    private float selfUsedCoin;
    private String selfUserId;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getSelfUsedCoin() {
        return selfUsedCoin;
    }

    public void setSelfUsedCoin(float selfUsedCoin) {
        this.selfUsedCoin = selfUsedCoin;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }
}
