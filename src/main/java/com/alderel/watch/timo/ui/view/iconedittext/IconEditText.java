/*
 * The constructor sets the left icon from attributes once. setMaxLength and setEditbled are thin
 * wrappers over the filter and enabled APIs.
 */
package com.alderel.watch.timo.ui.view.iconedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alderel.watch.timo.R;

/**
 * An EditText with an icon on its left (app:iet_icon).
 */
public class IconEditText extends EditText {

    public IconEditText(Context context) {
        this(context, null);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        // Calls super directly with editTextStyle to keep the normal EditText style.
        super(context, attrs, android.R.attr.editTextStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconEditText);
        // 0 means iet_icon was not given; no drawable is set then, so an icon given in the layout
        // some other way is kept.
        int icon = a.getResourceId(R.styleable.IconEditText_iet_icon, 0);
        a.recycle();
        if (icon != 0) {
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters already set; with 11, typed or pasted text beyond 11 characters is
        // cut off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Lets the user edit the text, or not.
     */
    public void setEditbled(boolean editable) {
        // Works through setEnabled, so a non-editable field also looks disabled and cannot take
        // focus.
        setEnabled(editable);
    }
}
