package com.alderel.watch.timo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Builds a plain dialog, without title, that shows the given layout.
 */
public class DialogOnLayout {

    public static Dialog getLayoutDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }
}
