/*
 * Two callbacks that bracket a piece of work: onStart, then onEnd.
 */
package listener;

/**
 * Hears when a piece of work starts and ends.
 */
public interface TaskStatusListener {
    void onStart();

    void onEnd();
}
