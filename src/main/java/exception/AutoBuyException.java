/*
 * Hands its status code and the chapter's index to whoever catches it, and its message also names
 * the code.
 */
package exception;

import com.pelverix.model.ChapterInfo;

/**
 * A paid chapter that was not bought by itself; the status (OnlineFreeBookDownloadTask.STATUS_*)
 * says why, for the chapter at {@code index}.
 */
public class AutoBuyException extends Exception {

    private final int statusCode;
    private final int index;

    /**
     * chapterInfo is accepted but not kept; only the code and the index stay readable.
     */
    public AutoBuyException(int statusCode, ChapterInfo chapterInfo, int index) {
        super("auto buy refused: " + statusCode);
        this.statusCode = statusCode;
        this.index = index;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getIndex() {
        return index;
    }
}
