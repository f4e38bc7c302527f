/*
 * Always carries CODE_001 and the chapter's index, so a catcher can branch on getCode and then
 * know which chapter to fetch again.
 */
package exception;

/** A chapter fetch that ran on the main thread: the caller fetches chapter {@code index} again off it. */
public class NeedRetryException extends ErrorCodeException {

    private final int index;

    public NeedRetryException(int index) {
        super(ErrorCode.CODE_001, "NetworkOnMainThreadException");
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
