package com.alderel.watch.timo.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * A message with a single OK button; the listener (may be null) runs when OK is tapped.
 */
public class TipDialog {

    public static ComfirmDialog show(Context context, String content, View.OnClickListener ok) {
        ComfirmDialog dialog = ComfirmDialog.show(context, null, content, ok, null);
        dialog.hideCancel();
        return dialog;
    }
}
