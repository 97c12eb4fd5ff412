/*
 * Common base for the app's activities. It owns the presenter returned by bindPresenter and a
 * loading dialog, and it offers helpers for toasts, dialogs, navigation, the toolbar title and
 * runtime permissions. Subclasses supply the layout and the presenter and fill the empty hooks
 * onInit, onInitWidget and onInitListener, which onCreate calls in a fixed order. Permissions run
 * as a loop: checkPermissions reports the granted ones and requests the rest.
 * onRequestPermissionsResult then reports each answer and offers the app settings on any denial,
 * and coming back from the settings calls onRecheckPermission so the subclass can check again.
 */
package com.alderel.watch.timo.ui.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.ui.dialog.DialogOnLayout;
import com.alderel.watch.timo.ui.dialog.TipDialog;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of the app's activities. onCreate runs, in this order: bindPresenter, onInit, the content
 * view with ButterKnife binding, the loading dialog, onInitWidget, onInitListener.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    /**
     * Request code of the system request made by checkPermissions; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int REQUEST_PERMISSIONS = 9001;
    /**
     * Request code of the app-settings screen; onActivityResult calls onRecheckPermission only for
     * this code.
     */
    private static final int REQUEST_PERMISSION_SETTINGS = 9002;

    /**
     * Simple name of the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected P mPresenter;
    protected Dialog loadingDialog;

    protected abstract int getLayoutId();

    public abstract P bindPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The presenter is created before onInit, so every hook below may use mPresenter.
        mPresenter = bindPresenter();
        onInit();
        setContentView(getLayoutId());
        // Binding looks views up in the content view, so the content view must be set on the line
        // before.
        ButterKnife.bind(this);
        // Built before onInitWidget so subclasses can show it during setup. showLoadingDialog and
        // hideLoadingDialog need onCreate to have run first.
        loadingDialog = DialogOnLayout.getLayoutDialog(this, R.layout.dialog_loading);
        onInitWidget(savedInstanceState);
        onInitListener();
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing on a destroyed activity leaks its window, so it is closed before
        // super.onDestroy.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // bindPresenter may return null, and then there is nothing to detach.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected void onInit() {
    }

    protected void onInitWidget(Bundle savedInstanceState) {
    }

    protected void onInitListener() {
    }

    /**
     * The trimmed text of an input field.
     */
    protected String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void showDialog(String title, String content, View.OnClickListener onOk, View.OnClickListener onCancel) {
        ComfirmDialog.show(this, title, content, onOk, onCancel);
    }

    /**
     * A network or parse failure of a request: the loading dialog closes.
     */
    public void onErrorResponse(Throwable e) {
        LogUtils.e(TAG, "onErrorResponse: " + e, null);
        hideLoadingDialog();
    }

    /**
     * The baby is no longer bound (server errcode 1113): tip, then the screen closes.
     */
    public void tipBabyHasNoBindAndFinish() {
        TipDialog.show(this, getString(R.string.base_baby_not_bound), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void debugLog(String msg) {
        LogUtils.d(TAG, msg);
    }

    public void jump2Activity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jump2ActivityAndFinish(Class<?> cls) {
        jump2Activity(cls);
        finish();
    }

    public void jump2ActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * Opens FunctionDetailsActivity showing a fragment of the given class.
     */
    public void jump2FunctionDetailActivity(Class<?> fragmentClass) {
        Intent intent = new Intent(this, FunctionDetailsActivity.class);
        // The Class object goes in as a Serializable extra under the key "fragment_class".
        intent.putExtra("fragment_class", fragmentClass);
        startActivity(intent);
    }

    protected void replaceFragment(int containerId, BaseFragment fragment) {
        // The transaction is carried out later on the main thread, not within this call.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * The screen's toolbar (view id "toolbar").
     */
    public TntToolbar getToobar() {
        // Every layout that uses setMyTitle needs a TntToolbar with this id; otherwise the cast or
        // the calls made on the result throw.
        return (TntToolbar) findViewById(R.id.toolbar);
    }

    /**
     * Sets the toolbar's title; a back arrow with no listener of its own closes the screen.
     */
    public TntToolbar setMyTitle(String title) {
        TntToolbar toolbar = getToobar();
        toolbar.getTitle().setText(title);
        // A back-arrow listener the subclass set earlier is kept; only a bare arrow gets the
        // default finish.
        if (!toolbar.getIvLeft().hasOnClickListeners()) {
            toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return toolbar;
    }

    public String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Reports each permission already granted to onPermissionGranted and asks the user for the
     * others; the answers go to onPermissionGranted / onPermissionDenied.
     */
    protected void checkPermissions(String[] permissions) {
        // Example: given CAMERA (granted) and RECORD_AUDIO (not granted),
        // onPermissionGranted(CAMERA) runs at once and only RECORD_AUDIO is requested. If all are
        // granted, or the array is empty, no request is made.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        boolean denied = false;
        // permissions and grantResults are parallel arrays. If the request is interrupted, both
        // are empty and nothing is reported.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            } else {
                denied = true;
                onPermissionDenied(permissions[i]);
            }
        }
        // Any denial opens the settings dialog once, after every answer has been reported.
        if (denied) {
            showSettingPermissionDialog();
        }
    }

    /**
     * Offers the app's system settings to grant what was denied; cancel goes to
     * onClcikSettingPermissionCancel, coming back from the settings to onRecheckPermission.
     */
    private void showSettingPermissionDialog() {
        showDialog(getString(R.string.base_permission_title), getString(R.string.base_permission_content),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // The settings screen returns no useful result, so onActivityResult
                        // rechecks whatever the user changed there.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClcikSettingPermissionCancel();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            onRecheckPermission();
        }
    }

    public void onPermissionGranted(String permission) {
        LogUtils.d(TAG, "onPermissionGranted: " + permission);
    }

    public void onPermissionDenied(String permission) {
        LogUtils.d(TAG, "onPermissionDenied: " + permission);
    }

    /**
     * Back from the system settings: subclasses ask for their permissions again.
     */
    public void onRecheckPermission() {
        LogUtils.d(TAG, "onRecheckPermission");
    }

    /**
     * The user declined to open the settings to grant the permissions.
     */
    protected void onClcikSettingPermissionCancel() {
    }
}
