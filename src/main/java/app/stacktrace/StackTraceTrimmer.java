/*
 * A single-method strategy; each implementation decides how many frames to keep.
 */
package app.stacktrace;

/**
 * Shortens a stack trace; a trace that is short enough may be returned as given.
 */
public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
