package app.stacktrace;

/**
 * Holds the message, class name, trimmed stack trace and cause of a throwable.
 */
public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    /**
     * Each level of the cause chain gets its own ThrowableInfo, trimmed by the same trimmer.
     * Recursion ends when getCause returns null.
     */
    public ThrowableInfo(Throwable th, StackTraceTrimmer trimmer) {
        this.message = th.getLocalizedMessage();
        this.className = th.getClass().getName();
        this.stackTrace = trimmer.trim(th.getStackTrace());
        Throwable cause = th.getCause();
        this.cause = cause != null ? new ThrowableInfo(cause, trimmer) : null;
    }
}
