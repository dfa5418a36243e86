package app.media;

import android.content.Context;

import com.mikepenz.materialize.util.UIUtils;

/**
 * Wraps a dimension resource id that may be unset. Integer.MIN_VALUE means unset.
 */
public class DimensionRef {

    // Integer.MIN_VALUE marks an unset value
    public int resId;

    public DimensionRef() {
        resId = Integer.MIN_VALUE;
    }

    public static DimensionRef of( int resId) {
        DimensionRef ref = new DimensionRef();
        ref.resId = resId;
        return ref;
    }

    /**
     * An unset reference resolves to 0 pixels instead of being converted.
     */
    public int resolve( Context context) {
        return resId != Integer.MIN_VALUE ? (int) UIUtils.convertDpToPixel(resId, context) : 0;
    }

    /**
     * The second argument is ignored, so this matches of(resId).
     */
    public DimensionRef(int resId, int ignored) {
        this.resId = resId;
    }
}
