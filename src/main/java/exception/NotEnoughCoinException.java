/*
 * Checked, so callers must handle it; the thrower supplies the message.
 */
package exception;

/** The server refused a purchase: the user's coins and coupons don't cover it. */
public class NotEnoughCoinException extends Exception {

    public NotEnoughCoinException(String message) {
        super(message);
    }
}
