package com.alderel.watch.timo.ui.dialog.easydialog;

import android.view.View;

/**
 * Access by id to the views of an EasyDialog.
 */
public interface IViewHolder {
    View getView(int viewId);

    IViewHolder setText(int viewId, CharSequence text);

    IViewHolder setOnClickListener(View.OnClickListener listener, int... viewIds);
}
