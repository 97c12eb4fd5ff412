package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for leaking's SlideSwitch (library not served): an on/off switch drawn as a track and a
 * knob. A tap toggles it; setState sets it. Both tell the listener (open or close).
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_ON = 0xFF43A047;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private boolean mIsOpen;
    private SlideListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach View only; the library's XML attributes, such as its theme colour,
     * shape and open state, are not read here, so the switch starts closed and uses the fixed
     * colours above.
     */
    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips at once, with no slide animation and no dragging, unlike the library's
                // switch, which animates the knob and lets it be dragged.
                setState(!mIsOpen);
            }
        });
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mIsOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mIsOpen ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
    }
}
