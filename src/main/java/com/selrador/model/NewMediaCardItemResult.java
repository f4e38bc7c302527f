/*
 * Holds one page of card results as read from the response: the card list, a page count in
 * pageSum, and the end flag that tells whether more pages follow. It has plain getters and setters
 * only.
 */
package com.selrador.model;

import java.util.List;

public class NewMediaCardItemResult {

    private List<NewMediaCardItem> cardItems;
    private int pageSum;
    private boolean isEnd;// true:到底部了。false:还有下一页

    public List<NewMediaCardItem> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<NewMediaCardItem> cardItems) {
        this.cardItems = cardItems;
    }

    public int getPageSum() {
        return pageSum;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
