/*
 * Serializable holder for a page of cards in three lists (fixed, today's activity, more wonderful)
 * plus an isEnd flag. It exposes only getters, so its fields stay null or false unless filled
 * outside this class, such as by deserialization.
 */
package app.promo;

import app.response.CardItem;

import java.io.Serializable;
import java.util.List;

public class CardsResult implements Serializable {
    private static final long serialVersionUID = 1;
    private List<CardItem> fixedCards;
    private boolean isEnd;
    private List<CardItem> moreWonderfulCards;
    private List<CardItem> todayActivityCards;

    public boolean isEnd() {
        return this.isEnd;
    }

    public List<CardItem> getFixedCards() {
        return this.fixedCards;
    }

    public List<CardItem> getTodayActivityCards() {
        return this.todayActivityCards;
    }

    public List<CardItem> getMoreWonderfulCards() {
        return this.moreWonderfulCards;
    }
}
