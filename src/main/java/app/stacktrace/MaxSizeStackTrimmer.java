/*
 * Trims a stack trace to maxSize frames by keeping its first and last frames. Also holds static
 * helpers that set a TextView's text colours, resolve a colour and clear a GradientDrawable's
 * fill.
 */
package app.stacktrace;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.mikepenz.materialize.util.UIUtils;

public class MaxSizeStackTrimmer implements StackTraceTrimmer {
    /**
     * Zero by default, in which case trim returns an empty array for any non-empty trace. A
     * negative value makes trim throw when it allocates the array.
     */
    public int maxSize = 0;

    public MaxSizeStackTrimmer() {
    }

    public MaxSizeStackTrimmer(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= maxSize) {
            return stackTrace;
        }
        StackTraceElement[] trimmed = new StackTraceElement[maxSize];
        // The head gets the extra frame when maxSize is odd. With maxSize 5 and 12 frames, head is
        // 3 and tail is 2, so frames 0 to 2 and 10 to 11 are kept.
        int tailLength = maxSize / 2;
        int headLength = maxSize - tailLength;
        System.arraycopy(stackTrace, 0, trimmed, 0, headLength);
        int tailOffset = stackTrace.length - tailLength;
        System.arraycopy(stackTrace, tailOffset, trimmed, headLength, tailLength);
        return trimmed;
    }

    public static void applyTextColor(MaxSizeStackTrimmer trimmer, TextView textView, ColorStateList colorStateList) {
        // A null view is skipped.
        if (textView != null) {
            textView.setTextColor(colorStateList);
        }
    }

    /**
     * Returns maxSize when it is non-zero. A null trimmer or a maxSize of 0 falls back to the
     * resolved colour.
     */
    public static int resolveColor(MaxSizeStackTrimmer trimmer, Context context, int colorAttrResId, int colorResId) {
        if(trimmer == null) {
            return UIUtils.getThemeColorFromAttrOrRes(context, colorAttrResId, colorResId);
        }
        if(trimmer.maxSize == 0) {
            return UIUtils.getThemeColorFromAttrOrRes(context, colorAttrResId, colorResId);
        }
        return trimmer.maxSize;
    }

    public static void clearColor(MaxSizeStackTrimmer trimmer, Context context, GradientDrawable gradientDrawable) {
        // A null drawable is skipped; otherwise its fill becomes fully transparent.
        if(gradientDrawable != null) {
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
    }
}
