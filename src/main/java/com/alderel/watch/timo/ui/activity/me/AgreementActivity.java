/*
 * Shows the user agreement: the layout's WebView loads a page packaged with the app, and the
 * toolbar gets its title. No presenter is bound, and this class registers no click listener of its
 * own, so the screen only displays content.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {


    private WebView web_view;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.loadUrl("file:///android_asset/UserAgreement.htm");
        setMyTitle("用户协议");
    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public BasePresenter bindPresenter() {
        return null;
    }
}
