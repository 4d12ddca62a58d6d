/*
 * Colours start light grey and blue; each setter stores its value and invalidates, so onDraw
 * repaints with it. onDraw paints the full-width background first and the progress rectangle over
 * it.
 */
package com.yr.wifiyx.widget.lineprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar: the background colour across the whole width, the progress colour
 * over the first progress percent of it.
 */
public class LineProgress extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.BLUE);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** From 0 to 100. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius rounds each end into a semicircle.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, bgPaint);
        // The width scales by progress over 100: a 300-px bar at 40 fills 120 px; progress is not
        // clamped here.
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), radius, radius, progressPaint);
    }
}
