/*
 * Works out what a list of chapters still costs. A chapter adds the per-chapter coin price only
 * when it is neither in the book's bought list from OnlineFreeBookDownloadTask nor in
 * BookReadingActivityNew's unlocked set, and the sum comes back in a PayInfo.
 */
package com.pelverix.activity;

import com.pelverix.model.Book;
import com.pelverix.model.ChapterInfo;
import com.pelverix.task.online.OnlineFreeBookDownloadTask;

import java.util.List;

/**
 * The chapter purchase screen; here only its price reckoning.
 */
public class R2aActivity {

    /** What a set of chapters still costs. */
    public static class PayInfo {

        /**
         * The total price in coins; it is 0 when every chapter is already owned or the list is
         * empty.
         */
        private final int payNum;

        PayInfo(int payNum) {
            this.payNum = payNum;
        }

        public int getPayNum() {
            return payNum;
        }
    }

    /** Each chapter costs {@code coin}, unless it is already bought or unlocked. */
    public static PayInfo getPayInfo(List<ChapterInfo> chapterInfoList, int coin, Book book) {
        List<String> bought = OnlineFreeBookDownloadTask.getBuyedList(book.getBookID());
        int payNum = 0;
        for (ChapterInfo chapterInfo : chapterInfoList) {
            // Example: three chapters at coin 10, one of them bought, give 20. An id listed twice
            // is charged twice.
            if (!bought.contains(chapterInfo.getId()) && !BookReadingActivityNew.isChapterUnlocked(chapterInfo.getId())) {
                payNum += coin;
            }
        }
        return new PayInfo(payNum);
    }
}
