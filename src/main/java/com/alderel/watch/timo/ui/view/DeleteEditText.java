/*
 * updateDeleteIcon is the single place that decides whether the icon shows, and every input to
 * that decision calls it: text, focus, the enabled state and the hide flag. Only the right-hand
 * compound drawable slot is touched, so icons in the other slots survive. onTouchEvent checks that
 * the slot is occupied before treating a touch as a tap on the icon.
 */
package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alderel.watch.timo.R;

/**
 * An EditText with a clear icon on its right, shown while it has focus and text; touching the icon
 * empties the field. setIsHideDelete(true) keeps the icon hidden.
 */
public class DeleteEditText extends EditText {

    /**
     * Null while the super constructor runs, and set for good at the end of the three-argument
     * constructor.
     */
    private Drawable mDeleteIcon;
    private boolean mIsHideDelete;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText background and behaviour, which a
        // defStyleAttr of 0 would drop.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDeleteIcon = getResources().getDrawable(R.drawable.ic_edit_delete);
        // setCompoundDrawables draws a drawable within its own bounds, so without this the icon
        // would have empty bounds and be invisible.
        mDeleteIcon.setBounds(0, 0, mDeleteIcon.getIntrinsicWidth(), mDeleteIcon.getIntrinsicHeight());
        updateDeleteIcon();
    }

    public void setIsHideDelete(boolean isHideDelete) {
        mIsHideDelete = isHideDelete;
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // Called from the super constructor (onTextChanged) before the icon is loaded.
        if (mDeleteIcon == null) {
            return;
        }
        // All four conditions must hold: a focused, enabled field holding "a" shows the icon, but
        // the same field disabled, unfocused or empty does not.
        boolean show = !mIsHideDelete && isEnabled() && hasFocus() && length() > 0;
        Drawable[] ds = getCompoundDrawables();
        // Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged.
        setCompoundDrawables(ds[0], ds[1], show ? mDeleteIcon : null, ds[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released on the icon clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mDeleteIcon.getIntrinsicWidth()) {
            // The hit area is the strip right of width − paddingRight − iconWidth; with width 600,
            // padding 20 and icon 48 that is x ≥ 532. Clearing the text triggers onTextChanged,
            // which hides the icon again.
            setText("");
            // Consuming the event keeps the tap from also moving the cursor or running the normal
            // click.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
