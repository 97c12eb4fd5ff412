/*
 * Help screen that loads the manual page from MANUAL_URL in a WebView. JavaScript and DOM storage
 * are on, zoom is off and caching is disabled. Links tapped inside the page load in the same
 * WebView instead of leaving for a browser.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

public class UserManualActivity extends BaseActivity implements View.OnClickListener {

    // 用户手册页面地址
    public static final String MANUAL_URL = "http://manual.example";
    private WebView web_view;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_manual;
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        setMyTitle("帮助");

        web_view = (WebView) findViewById(R.id.web_view_user1);

        WebSettings webSettings = web_view.getSettings();

        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        // 取消缩放按钮
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 缩放操作
        webSettings.setSupportZoom(false);//不支持缩放
        // Later calls override the earlier ones, so the final settings are a wide viewport with
        // overview mode off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE, every visit fetches the manual from the network instead of the
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // LAYER_TYPE_NONE means no offscreen layer of either kind, and the same setting is
            // applied again each time a page finishes.
            web_view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps all navigation inside the
                // app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    web_view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        web_view.loadUrl(MANUAL_URL);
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
