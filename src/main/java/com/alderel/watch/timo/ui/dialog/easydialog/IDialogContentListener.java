package com.alderel.watch.timo.ui.dialog.easydialog;

/**
 * Called each time the dialog's views are created, to fill them and wire their clicks.
 */
public interface IDialogContentListener {
    void bindView(IEasyDialog dialog, IViewHolder viewHolder);
}
