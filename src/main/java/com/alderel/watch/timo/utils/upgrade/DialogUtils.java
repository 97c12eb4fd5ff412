package com.alderel.watch.timo.utils.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.alderel.watch.timo.R;

/**
 * Dialogs of the upgrade screens.
 */
public class DialogUtils {

    /** The watch upgrade's progress dialog: progressBar_upwatch and its label progressBar_upwatch_tx. */
    public Dialog getOpenPhoneDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_upwatch_progress);
        dialog.setCancelable(false);
        return dialog;
    }
}
