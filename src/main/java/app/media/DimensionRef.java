package app.media;

import android.content.Context;

import com.mikepenz.materialize.util.UIUtils;

/**
 * Wraps a dimension in dp that may be unset. Integer.MIN_VALUE means unset.
 */
public class DimensionRef {

    // Integer.MIN_VALUE marks an unset value
    public int dp;

    public DimensionRef() {
        dp = Integer.MIN_VALUE;
    }

    public static DimensionRef of( int dp) {
        DimensionRef ref = new DimensionRef();
        ref.dp = dp;
        return ref;
    }

    /**
     * An unset reference resolves to 0 pixels instead of being converted.
     */
    public int resolve( Context context) {
        return dp != Integer.MIN_VALUE ? (int) UIUtils.convertDpToPixel(dp, context) : 0;
    }

    /**
     * The second argument is ignored, so this matches of(dp).
     */
    public DimensionRef(int dp, int ignored) {
        this.dp = dp;
    }
}
