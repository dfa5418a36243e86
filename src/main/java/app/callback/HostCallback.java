/*
 * A one-method interface that the host activity implements for the exit action.
 */
package app.callback;

/**
 * Lets a sheet hand the exit action back to the activity that shows it.
 */
public interface HostCallback {
    void onExit();
}
