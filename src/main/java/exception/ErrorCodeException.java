/*
 * Extends Exception with a final ErrorCode set at construction, so the kind cannot change after
 * the exception is thrown.
 */
package exception;

/** A failure that carries an ErrorCode. */
public class ErrorCodeException extends Exception {

    private final ErrorCode code;

    public ErrorCodeException(ErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
