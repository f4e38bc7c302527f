/*
 * The two kinds of action a stat event can record: a view or a click.
 */
package app.event;

/** What a stat event records being done. */
public enum EventAction {
    view, click
}
