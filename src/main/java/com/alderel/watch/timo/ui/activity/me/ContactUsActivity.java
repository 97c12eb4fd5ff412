/*
 * Contact screen with two actions. Tapping the website row opens the address held in a string
 * resource in an outside app. Tapping the phone row hands a fixed number to TntUtil.callPhone.
 * Both rows are routed through the one onClick switch by view id.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.TntUtil;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rel_web;
    private LinearLayout play_us_phone,line_back;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        setMyTitle("联系我们");
        rel_web = (RelativeLayout) findViewById(R.id.contact_my);

        rel_web = (RelativeLayout) findViewById(R.id.contactus_web);

        play_us_phone = (LinearLayout) findViewById(R.id.play_us_phone);

        // The website row gets its listener here and the phone row gets its listener in
        // onInitListener, and both land in onClick.
        rel_web.setOnClickListener(this);
    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        play_us_phone.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactus_web:/// 官网
                // Only the scheme is added in code, so the resource is expected to hold the bare
                // host and path. ACTION_VIEW with an http Uri lets the system pick a browser to
                // handle it.
                Uri uri = Uri.parse("http://" + getString(R.string.website_num));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.play_us_phone:// 电话
                TntUtil.callPhone("4000000000", this);
                break;
        }
    }
    @Override
    public BasePresenter bindPresenter() {
        return null;
    }
}
