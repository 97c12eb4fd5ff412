package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * The "get SMS code" text: a click starts a 60 second countdown, during which it shows the seconds
 * left and can't be clicked. At the end, or on reset(), it shows its own text again.
 */
public class CountdownTextView extends TextView {

    private static final int COUNTDOWN_SECONDS = 60;

    private CharSequence mIdleText;
    private int mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                reset();
                return;
            }
            setText(getContext().getString(R.string.str_countdown_seconds, mSecondsLeft));
            mSecondsLeft--;
            postDelayed(this, 1000);
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The countdown starts before the caller's listener runs, so the listener may reset() it.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    private void start() {
        if (mIdleText == null) {
            mIdleText = getText();
        }
        removeCallbacks(mTick);
        setEnabled(false);
        mSecondsLeft = COUNTDOWN_SECONDS;
        mTick.run();
    }

    /**
     * Stops the countdown and makes the text clickable again.
     */
    public void reset() {
        removeCallbacks(mTick);
        if (mIdleText != null) {
            setText(mIdleText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }
}
