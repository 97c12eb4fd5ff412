package com.alderel.watch.timo.ui.dialog.easydialog;

import android.support.v4.app.FragmentManager;

/**
 * A dialog built from a layout that can be shown again after it was dismissed.
 */
public interface IEasyDialog {
    void show(FragmentManager manager);

    void dismiss();
}
