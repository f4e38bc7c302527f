/*
 * A plain data holder for one book, with getters for every field and setters for the id, the
 * update and download fields and the category. BookDao writes the whole object through Gson as
 * JSON, so every field here, set or not, is stored in the shelf row and read back with it.
 */
package com.pelverix.model;

/**
 * A book as the server describes it and as the shelf (BookDao) keeps it.
 */
public class Book {

    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it from being read
     * out of rows already stored.
     */
    private String bookID;
    private String bookName;
    private String author;
    private String bookFormat;
    private boolean vip;
    /**
     * hasFree and hasDiscount read free and discount; Gson goes by the field names, not the
     * getters.
     */
    private boolean free;
    private boolean needBuyAll;
    private boolean discount;
    /**
     * Read-only here: unlike the update and download fields below, it has no setter.
     */
    private int discountGoldNum;
    private String lastUpdateTimeForOnLine;
    private int lastUpdateChapterOrder;
    /**
     * downloadStatus and downloadTime are stored with the book, so calling saveBook after changing
     * them keeps them on the shelf.
     */
    private int downloadStatus;
    private long downloadTime;
    private String primaryCategory;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean hasFree() {
        return free;
    }

    public boolean isNeedBuyAll() {
        return needBuyAll;
    }

    public boolean hasDiscount() {
        return discount;
    }

    public int getDiscountGoldNum() {
        return discountGoldNum;
    }

    public String getLastUpdateTimeForOnLine() {
        return lastUpdateTimeForOnLine;
    }

    public void setLastUpdateTimeForOnLine(String lastUpdateTimeForOnLine) {
        this.lastUpdateTimeForOnLine = lastUpdateTimeForOnLine;
    }

    public int getLastUpdateChapterOrder() {
        return lastUpdateChapterOrder;
    }

    public void setLastUpdateChapterOrder(int lastUpdateChapterOrder) {
        this.lastUpdateChapterOrder = lastUpdateChapterOrder;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    public void setPrimaryCategory(String primaryCategory) {
        this.primaryCategory = primaryCategory;
    }
}
