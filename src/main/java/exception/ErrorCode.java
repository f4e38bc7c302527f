/*
 * Two kinds. ErrorCodeException carries one of them so that catchers can branch on it.
 */
package exception;

/**
 * What kind of failure an ErrorCodeException reports. CODE_001: a network call was made on the
 * main thread, so the caller retries off it.
 */
public enum ErrorCode {
    CODE_NORMAL,
    CODE_001
}
