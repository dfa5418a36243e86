/*
 * Replaces the bar's drawing with a stroked arc that starts at the top and sweeps clockwise in
 * proportion to progress.
 */
package com.tallatia.fbvideodownloader.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.nexa.fbvideodownloader.R;

/**
 * A determinate progress bar drawn as an arc that closes into a circle at 100%.
 */
public class CircleProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps it inside the view. A 12 px stroke on a 120 px view
        // gives bounds from 6 to 114.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Progress 25 of max 100 sweeps 360f * 25 / 100 = 90 degrees; the float factor avoids
        // integer truncation.
        canvas.drawArc(bounds, -90, 360f * getProgress() / getMax(), false, paint);
    }
}
