/*
 * Checks the stack trimmers. MaxSizeStackTrimmer keeps frames from both ends of a trace,
 * ChainedStackTrimmer tries trimmers in turn on long traces and then falls back to a maximum size,
 * and ThrowableInfo applies a trimmer at every level of a cause chain.
 */
package app.stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class StackTraceTrimmerTest {

    /**
     * Frame i gets line number i, so lines() shows which original frames survived.
     */
    private static StackTraceElement[] frames(int count) {
        StackTraceElement[] frames = new StackTraceElement[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        return frames;
    }

    private static int[] lines(StackTraceElement[] frames) {
        return Arrays.stream(frames).mapToInt(StackTraceElement::getLineNumber).toArray();
    }

    @Test
    public void maxSizeKeepsHeadAndTailAtOddAndEvenSizes() {
        StackTraceElement[] trace = frames(10);
        // Size 5 keeps three frames from the head and two from the tail, so the odd frame goes to
        // the head.
        assertArrayEquals(new int[] {0, 1, 2, 8, 9}, lines(new MaxSizeStackTrimmer(5).trim(trace)));
        // An even size of 4 splits evenly, two from each end.
        assertArrayEquals(new int[] {0, 1, 8, 9}, lines(new MaxSizeStackTrimmer(4).trim(trace)));
        // A trace already at the limit comes back as the same array.
        assertSame(trace, new MaxSizeStackTrimmer(10).trim(trace));
        // The trimmer built without arguments keeps no frames.
        assertEquals(0, new MaxSizeStackTrimmer().trim(trace).length);
    }

    @Test
    public void chainedTrimsOnlyTracesAbove1024Frames() {
        StackTraceElement[] shortTrace = frames(1024);
        StackTraceElement[] longTrace = frames(3000);
        // 1024 frames is not above the threshold, so the trace is returned as it is.
        assertSame(shortTrace, new ChainedStackTrimmer(10).trim(shortTrace));

        // A trimmer that gets the trace under the threshold ends the chain; the fallback is unused.
        StackTraceElement[] byTrimmer = new ChainedStackTrimmer(10,
                new MaxSizeStackTrimmer(2000), new MaxSizeStackTrimmer(1000), new MaxSizeStackTrimmer(3)).trim(longTrace);
        // After the 2000 trimmer the trace is still above 1024, so the 1000 trimmer runs and ends
        // the chain before the size 3 trimmer is reached.
        assertEquals(1000, byTrimmer.length);

        StackTraceElement[] byFallback = new ChainedStackTrimmer(4, new MaxSizeStackTrimmer(2000)).trim(longTrace);
        // The only trimmer leaves 2000 frames, still above 1024, so the fallback of 4 keeps frames
        // 0 and 1 and frames 2998 and 2999.
        assertArrayEquals(new int[] {0, 1, 2998, 2999}, lines(byFallback));
    }

    @Test
    public void throwableInfoTrimsEveryLevelOfTheCauseChain() {
        IOException cause = new IOException("inner");
        cause.setStackTrace(frames(2000));
        RuntimeException outer = new RuntimeException("outer", cause);
        outer.setStackTrace(frames(1500));

        ThrowableInfo info = new ThrowableInfo(outer, new ChainedStackTrimmer(6));

        assertEquals("outer", info.message);
        assertEquals("java.lang.RuntimeException", info.className);
        // 1500 frames exceed 1024, and with no trimmers given, the maximum of 6 keeps three head
        // frames and three tail frames.
        assertArrayEquals(new int[] {0, 1, 2, 1497, 1498, 1499}, lines(info.stackTrace));
        assertEquals("inner", info.cause.message);
        assertEquals("java.io.IOException", info.cause.className);
        // The cause's 2000 frames are trimmed the same way, and its null cause ends the chain.
        assertEquals(6, info.cause.stackTrace.length);
        assertNull(info.cause.cause);
    }
}
