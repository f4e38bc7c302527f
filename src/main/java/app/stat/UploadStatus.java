/*
 * A queued stat row's states, each with the number it is stored as: 0 waiting, 1 uploading, 2
 * failed.
 */
package app.stat;

/** The state of a queued stat row; value is what StatDao stores. */
public enum UploadStatus {
    upload_wait(0), upload_ing(1), upload_fail(2);

    final int value;

    UploadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
