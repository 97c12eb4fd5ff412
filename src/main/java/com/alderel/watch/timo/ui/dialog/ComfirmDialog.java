/*
 * Builds and shows a two-button confirmation dialog from the dialog_comfirm layout. The static
 * show creates, fills and displays it in one call, and the returned instance can still be adjusted
 * with the setters. TipDialog reuses it with a null title and the cancel button hidden.
 */
package com.alderel.watch.timo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alderel.watch.timo.R;

/**
 * Dialog with a title, a message and OK / Cancel. Either button runs its listener (if any) and
 * closes the dialog. A null title hides the title.
 */
public class ComfirmDialog extends Dialog {
    private final TextView mTvContent;
    private final TextView mTvOk;
    private final TextView mTvCancel;

    private ComfirmDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comfirm);
        mTvContent = (TextView) findViewById(R.id.dialog_content);
        mTvOk = (TextView) findViewById(R.id.dialog_ok);
        mTvCancel = (TextView) findViewById(R.id.dialog_cancel);
    }

    public static ComfirmDialog show(Context context, String title, String content,
                                     final View.OnClickListener ok, final View.OnClickListener cancel) {
        final ComfirmDialog dialog = new ComfirmDialog(context);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        // An empty title is hidden as well as a null one.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        dialog.mTvContent.setText(content);
        dialog.mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed even if the listener throws.
                dialog.dismiss();
                if (ok != null) {
                    ok.onClick(v);
                }
            }
        });
        dialog.mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(v);
                }
            }
        });
        // The dialog is shown before show returns, so setContentLeft, setOkText and hideCancel act
        // on a visible dialog.
        dialog.show();
        return dialog;
    }

    /**
     * Left-aligns the message, for texts of several lines.
     */
    public void setContentLeft() {
        mTvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void setOkText(String text) {
        mTvOk.setText(text);
    }

    /**
     * Package-private; TipDialog calls it after show has returned.
     */
    void hideCancel() {
        mTvCancel.setVisibility(View.GONE);
    }
}
