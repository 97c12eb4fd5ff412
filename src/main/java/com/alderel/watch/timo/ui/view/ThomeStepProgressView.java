package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Today's steps as a ring: a grey circle with an arc for the percent of the goal reached, drawn
 * full from 100 on.
 */
public class ThomeStepProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public ThomeStepProgressView(Context context) {
        this(context, null);
    }

    public ThomeStepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param percent 0 to 100; more is drawn as 100, NaN as 0.
     */
    public void setPercent(float percent) {
        mPercent = Float.isNaN(percent) ? 0 : Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight());
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0xFF, 0x70, 0x43));
        canvas.drawArc(mRect, -90, mPercent * 3.6f, false, mPaint);
    }
}
