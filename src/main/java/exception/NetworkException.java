/*
 * A checked exception whose message is supplied by the thrower.
 */
package exception;

/** The device has no connected network. */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
