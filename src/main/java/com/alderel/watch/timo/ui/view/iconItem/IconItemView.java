/*
 * The constructor inflates the row into this layout and reads the heading and icon attributes
 * once. Afterwards only the heading can change, through setHeadingText; the icon stays as set at
 * construction.
 */
package com.alderel.watch.timo.ui.view.iconItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * A clickable row: an icon, a heading and an arrow. Icon and heading come from the layout
 * (app:iiv_icon, app:iiv_heading) or setHeadingText.
 */
public class IconItemView extends LinearLayout {

    private TextView mTvHeading;

    public IconItemView(Context context) {
        this(context, null);
    }

    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this LinearLayout
        // itself.
        LayoutInflater.from(context).inflate(R.layout.view_icon_item, this, true);
        mTvHeading = (TextView) findViewById(R.id.icon_item_heading);
        ImageView icon = (ImageView) findViewById(R.id.icon_item_icon);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconItemView);
        // Without iiv_heading, getString returns null and the heading shows empty.
        mTvHeading.setText(a.getString(R.styleable.IconItemView_iiv_heading));
        // Without iiv_icon, ic_icon_item is used.
        icon.setImageResource(a.getResourceId(R.styleable.IconItemView_iiv_icon, R.drawable.ic_icon_item));
        // The TypedArray is recycled once both values are read, as the framework requires.
        a.recycle();
    }

    public void setHeadingText(String text) {
        mTvHeading.setText(text);
    }
}
