/*
 * Carries book, chapter, channel and perId strings for conversion into an ApkRemarkInfo.
 */
package app.promo;

import com.pelverix.model.ApkRemarkInfo;

public class ReadingInfo {
    private String bookId;
    private String channel;
    private String chapterId;
    private String perId;

    public String getBookId() {
        return this.bookId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public String getPerId() {
        return this.perId;
    }

    public String getChannel() {
        return this.channel;
    }

    public ApkRemarkInfo toApkRemarkInfo() {
        ApkRemarkInfo info = new ApkRemarkInfo();
        // perId is parsed as an int hobby id, so a null or non-numeric perId throws
        // NumberFormatException. channel is not copied.
        info.setHobbyId(Integer.parseInt(this.perId));
        info.setBookId(this.bookId);
        info.setChapterId(this.chapterId);
        return info;
    }
}
