/*
 * Gives every screen fragment one presenter, one loading dialog and a set of shared helpers. The
 * dialog is built in onCreate and then shared by showLoadingDialog, hideLoadingDialog,
 * onErrorResponse and onDestroy, so none of these may run before onCreate. The toast and jump
 * helpers use the Context saved in onAttach, and finish and the dialog helpers use getActivity(),
 * so all of them need the fragment to be attached. Subclasses supply the layout and the presenter,
 * and override only the empty hooks they need.
 */
package com.alderel.watch.timo.ui.fragment.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.ui.dialog.DialogOnLayout;
import com.alderel.watch.timo.ui.dialog.TipDialog;
import com.alderel.watch.timo.utils.LogUtils;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments. onCreate: bindPresenter, the loading dialog, onInit. onCreateView:
 * the layout inflated into mBootView and bound, onInitWidget, onInitListener. onReWidget runs on
 * every start, onVisibleChange when the pager shows or hides the fragment's created view.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Taken from the runtime class, so log lines carry the concrete fragment's name, not
     * BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Null until onAttach runs.
     */
    protected Context mContext;
    /**
     * Whatever bindPresenter returned, which may be null; onDestroy checks for null before
     * detaching it.
     */
    protected P mPresenter;
    /**
     * Stays null until onCreateView runs, so setUserVisibleHint uses it as the sign that the views
     * exist.
     */
    protected View mBootView;
    protected Dialog loadingDialog;

    protected abstract int getLayoutId();

    /**
     * Called once per onCreate, before onInit, so onInit can already use mPresenter.
     */
    public abstract P bindPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = bindPresenter();
        // Built here, not in onCreateView, so the dialog exists even for a fragment whose view was
        // never created.
        loadingDialog = DialogOnLayout.getLayoutDialog(getActivity(), R.layout.dialog_loading);
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mBootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before the hooks so that subclass fields annotated for binding are already
        // set when onInitWidget and onInitListener run.
        ButterKnife.bind(this, mBootView);
        onInitWidget();
        onInitListener();
        return mBootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        onReWidget();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onCreateView; such calls are dropped and are not replayed
        // once the view exists.
        if (mBootView != null) {
            onVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving the fragment; this
        // relies on onCreate having set loadingDialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Each of these hooks does nothing by default.
     */
    protected void onInit() {
    }

    protected void onInitWidget() {
    }

    protected void onInitListener() {
    }

    protected void onReWidget() {
    }

    protected void onVisibleChange(boolean visible) {
    }

    /**
     * A network or parse failure of a request: the loading dialog closes.
     */
    public void onErrorResponse(Throwable t) {
        LogUtils.e(TAG, "onErrorResponse: " + t, null);
        // Dialog.dismiss does nothing if the dialog is not showing, so this is harmless when no
        // loading was in progress.
        hideLoadingDialog();
    }

    /**
     * The trimmed text of an input field.
     */
    protected String getText(TextView textView) {
        // For example, "  138 0000 " gives "138 0000", and a field holding only spaces gives "".
        return textView.getText().toString().trim();
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void showDialog(String title, String content, View.OnClickListener onOk, View.OnClickListener onCancel) {
        ComfirmDialog.show(getActivity(), title, content, onOk, onCancel);
    }

    public void showLog(String msg) {
        LogUtils.i(TAG, msg);
    }

    public void debugLog(String msg) {
        LogUtils.d(TAG, msg);
    }

    /**
     * The baby is no longer bound (server errcode 1113): tip, then the host screen closes.
     */
    public void tipBabyHasNoBindAndFinish() {
        // Closing the tip runs finish(), so the tip is the last thing the user sees on this
        // screen.
        TipDialog.show(getActivity(), getString(R.string.base_baby_not_bound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        // getActivity() returns null while the fragment is detached, so this may only be called
        // while it is attached.
        getActivity().finish();
    }

    public void jump2Activity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void jump2FunctionDetailActivity(Class<?> fragmentClass) {
        jump2FunctionDetailActivity(fragmentClass, null);
    }

    /**
     * Opens FunctionDetailsActivity showing a fragment of the given class; a non-null bundle
     * becomes that fragment's arguments.
     */
    public void jump2FunctionDetailActivity(Class<?> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(mContext, FunctionDetailsActivity.class);
        // Class is Serializable, so the class object itself travels in the intent under the
        // "fragment_class" key.
        intent.putExtra("fragment_class", fragmentClass);
        if (bundle != null) {
            // With a null bundle the KEY_BUNDLE_DATA extra is left out entirely, not stored as
            // null.
            intent.putExtra(FunctionDetailsActivity.KEY_BUNDLE_DATA, bundle);
        }
        startActivity(intent);
    }

    /**
     * The host when it is a FunctionDetailsActivity, else null.
     */
    protected FunctionDetailsActivity getFunctionDetailsActivity() {
        // instanceof is false for null, so a detached fragment also gets null.
        if (getActivity() instanceof FunctionDetailsActivity) {
            return (FunctionDetailsActivity) getActivity();
        }
        return null;
    }
}
