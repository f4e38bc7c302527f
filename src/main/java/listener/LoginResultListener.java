/*
 * A single callback whose result arrives as an untyped Object.
 */
package listener;

/**
 * Hears the result of a sign-in or pay step.
 */
public interface LoginResultListener {
    void onResult(Object result);
}
