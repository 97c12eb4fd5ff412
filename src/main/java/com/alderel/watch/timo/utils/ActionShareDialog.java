/*
 * Shows a bottom sheet with two share targets and a cancel row. builder inflates the sheet and
 * wires all three rows to onClick. onClick either starts a Umeng ShareAction with the text and
 * mUrl, or closes the sheet. builder must run before show or mDisMiss, because both use the dialog
 * it creates.
 */
package com.alderel.watch.timo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alderel.watch.timo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A sheet at the bottom of the screen that shares the app's link to WeChat friends or moments
 * through Umeng share.
 */
public class ActionShareDialog implements View.OnClickListener {

    /**
     * Share from the About screen: the app's text and link.
     */
    public static final int ABOUTSHARE = 1;

    private Activity mActivity;
    private String mUrl;
    private Dialog mDialog;
    /**
     * Passed as the share callback. It stays null unless setShareListener runs before a share tap.
     */
    private UMShareListener mShareListener;

    /**
     * A null url shares the app's web site.
     */
    public ActionShareDialog(Activity activity, int type, String url) {
        mActivity = activity;
        mUrl = TextUtils.isEmpty(url) ? "http://" + activity.getString(R.string.website_num) : url;
    }

    public ActionShareDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_action_share, null);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Bottom gravity with full width and content height makes the dialog a sheet along the
        // screen's lower edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void setShareListener(UMShareListener listener) {
        mShareListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void mDisMiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_share_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            // Cancel, and any other view that reaches this listener, only closes the sheet.
            default:
                mDisMiss();
                break;
        }
    }

    /**
     * The listener dismisses the sheet when sharing ends.
     */
    private void share(SHARE_MEDIA platform) {
        // The shared text is the about-share string, a space, then the url. The sheet itself stays
        // open here.
        new ShareAction(mActivity)
                .setPlatform(platform)
                .withText(mActivity.getString(R.string.str_share_about_text) + " " + mUrl)
                .setCallback(mShareListener)
                .share();
    }
}
