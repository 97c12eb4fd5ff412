package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for roughike's BottomBar (library not served): a row of tabs read from the XML
 * resource named by app:bb_tabXmlResource (&lt;tab id icon title/&gt; elements). A tap or
 * selectTabAtPosition selects a tab and tells the listener its id; setting the listener tells it
 * the current tab.
 */
public class BottomBar extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF757575;

    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentPosition;
    private OnTabSelectListener mOnTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only bb_tabXmlResource is read; the library's other attributes, such as its active and
        // inactive tab colours, are ignored, and tabs use the fixed colours above.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXml = ta.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        ta.recycle();
        if (tabXml != 0) {
            addTabs(tabXml);
        }
        select(0);
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            parser.getAttributeResourceValue(null, "icon", 0),
                            parser.getAttributeResourceValue(null, "title", 0));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tab resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(int id, int icon, int title) {
        TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setGravity(Gravity.CENTER);
        if (title != 0) {
            tab.setText(title);
        }
        if (icon != 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void select(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
            mTabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
        if (listener != null && !mTabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    /** Selects the tab; the listener hears only of a change of tab. */
    public void selectTabAtPosition(int position) {
        // An out-of-range position is ignored here, where the library throws an
        // IndexOutOfBoundsException; tapping the current tab again tells no one, as this stub has
        // no reselect listener.
        if (position == mCurrentPosition || position < 0 || position >= mTabs.size()) {
            return;
        }
        select(position);
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    public int getCurrentTabId() {
        return mTabs.isEmpty() ? View.NO_ID : mTabs.get(mCurrentPosition).getId();
    }
}
