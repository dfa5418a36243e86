// Stand-in for Google's native ad templates: a frame showing a native ad's headline and body.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView headline;
    private final TextView body;
    private NativeTemplateStyle styles;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headline = new TextView(context);
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        body = new TextView(context);
        column.addView(headline);
        column.addView(body);
        addView(column);
    }

    /**
     * Styles are kept but never applied, unlike the real TemplateView, which applies them to its
     * views.
     */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
    }
}
