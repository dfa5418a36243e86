/*
 * Cuts a stack trace to at most 1024 frames. It tries each given trimmer in order and stops as
 * soon as the trace is within that limit. Anything still longer is cut by a MaxSizeStackTrimmer of
 * the given size.
 */
package app.stacktrace;

public class ChainedStackTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] trimmers;
    public final MaxSizeStackTrimmer fallback;

    public ChainedStackTrimmer(int maxStackTraceSize, StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallback = new MaxSizeStackTrimmer(maxStackTraceSize);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // The 1024 threshold is fixed and independent of maxStackTraceSize, which only sets the
        // fallback's size.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }
        StackTraceElement[] trimmedStackTrace = stackTrace;
        for (StackTraceTrimmer trimmer : trimmers) {
            if (trimmedStackTrace.length <= 1024) {
                break;
            }
            trimmedStackTrace = trimmer.trim(trimmedStackTrace);
        }
        if (trimmedStackTrace.length > 1024) {
            return fallback.trim(trimmedStackTrace);
        }
        return trimmedStackTrace;
    }
}
