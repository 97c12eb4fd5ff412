package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * The app's title bar: back icon on the left, title with an optional nickname in the middle, and on
 * the right an icon, an "ok" text or the fence switch. Screens find its children by their ids
 * (toolbar_iv_left, toolbar_tv_title, toolbar_iv_right, toolbar_tx_ok) or through the getters.
 */
public class TntToolbar extends RelativeLayout {

    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvTitle;
    private TextView mTvNikeName;
    private TextView mTvRight;
    private View mSsToggle;

    public TntToolbar(Context context) {
        this(context, null);
    }

    public TntToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tnt_toolbar, this, true);
        mIvLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        mIvRight = (ImageView) findViewById(R.id.toolbar_iv_right);
        mTvTitle = (TextView) findViewById(R.id.toolbar_tv_title);
        mTvNikeName = (TextView) findViewById(R.id.toolbar_tv_nikename);
        mTvRight = (TextView) findViewById(R.id.toolbar_tx_ok);
        mSsToggle = findViewById(R.id.toolbar_ss_toggle);
        // The title may be given in the layout (app:tnt_title).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TntToolbar);
        mTvTitle.setText(a.getString(R.styleable.TntToolbar_tnt_title));
        a.recycle();
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
    }

    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    public TextView getTitle() {
        return mTvTitle;
    }

    public TextView getTvNikeName() {
        return mTvNikeName;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    /**
     * The fence switch (a SlideSwitch), hidden until a screen shows it.
     */
    public View getmSsToggle() {
        return mSsToggle;
    }

    /**
     * Shows the right-hand text with the given word and click listener.
     */
    public void setTextOk(String text, View.OnClickListener listener) {
        mTvRight.setText(text);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(listener);
    }
}
