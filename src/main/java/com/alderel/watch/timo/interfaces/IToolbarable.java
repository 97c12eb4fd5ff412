package com.alderel.watch.timo.interfaces;

import android.widget.ImageView;

import com.alderel.watch.timo.ui.view.TntToolbar;

/**
 * A screen part that works on a toolbar it does not own.
 */
public interface IToolbarable {
    TntToolbar getToobar();

    ImageView getToolbarLeftBtn();

    ImageView getToolbarRightBtn();

    void setToolbarTitle(CharSequence text);
}
