/*
 * A DialogFragment configured by chained setters after newDialog: the layout to inflate, the
 * window gravity (center by default) and the width (wrap content by default). onCreateView
 * inflates the layout and hands a ViewHolder over it to the content listener, which fills texts
 * and wires clicks. onStart then positions and sizes the window. Callers see it through
 * IEasyDialog, whose show takes only a FragmentManager.
 */
package com.alderel.watch.timo.ui.dialog.easydialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * DialogFragment that shows one layout at a gravity and width; the content listener fills it.
 */
public class EasyDialog extends DialogFragment implements IEasyDialog {
    /**
     * Set only through newDialog.
     */
    private int mLayoutRes;
    private int mGravity = Gravity.CENTER;
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private IDialogContentListener mContentListener;

    public static EasyDialog newDialog(int layoutRes) {
        EasyDialog dialog = new EasyDialog();
        dialog.mLayoutRes = layoutRes;
        return dialog;
    }

    public EasyDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public EasyDialog setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EasyDialog setContentListener(IDialogContentListener listener) {
        mContentListener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager) {
        // The class's simple name serves as the fragment tag.
        show(manager, EasyDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned and added to the dialog, because the window
        // feature must be requested before any content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(mLayoutRes, container, false);
        if (mContentListener != null) {
            // Runs on every view creation, so the listener must fill the views each time.
            mContentListener.bindView(this, new ViewHolder(view));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After super.onStart the dialog's window exists. Height always wraps the content; only
        // the width can be configured.
        Window window = getDialog().getWindow();
        window.setGravity(mGravity);
        window.setLayout(mWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private static class ViewHolder implements IViewHolder {
        private final View mRoot;

        ViewHolder(View root) {
            mRoot = root;
        }

        @Override
        public View getView(int viewId) {
            return mRoot.findViewById(viewId);
        }

        @Override
        public IViewHolder setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            return this;
        }

        @Override
        public IViewHolder setOnClickListener(View.OnClickListener listener, int... viewIds) {
            // Example: setOnClickListener(l, R.id.ok, R.id.cancel) gives both views the listener
            // l; passing no ids changes nothing.
            for (int id : viewIds) {
                getView(id).setOnClickListener(listener);
            }
            return this;
        }
    }
}
