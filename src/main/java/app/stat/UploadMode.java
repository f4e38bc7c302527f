/*
 * The two modes a stat upload can run in.
 */
package app.stat;

/** upload_max sends only full batches; upload_any sends whatever waits. */
public enum UploadMode {
    upload_max, upload_any
}
