/*
 * Edits a fence's name. The caller starts the screen with getStartIntent carrying the current
 * name, and the field starts with that name. The save button returns the field's text under the
 * same key with RESULT_OK. Leaving any other way returns no data.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

/**
 * Asks for the name of a fence: starts with the current name, "save" hands the typed one back.
 */
public class FenceAreaNameInputActivity extends BaseActivity<BasePresenter> {
    /**
     * The key of both the incoming name and the returned name.
     */
    private static final String KEY_AREA_NAME = "key_area_name";

    private EditText mEtAreaName;

    public static Intent getStartIntent(Context context, String areaName) {
        Intent intent = new Intent(context, FenceAreaNameInputActivity.class);
        intent.putExtra(KEY_AREA_NAME, areaName);
        return intent;
    }

    /**
     * The name typed, from the result of a RESULT_OK finish.
     */
    public static String parseResult(Intent data) {
        // Uses data without a null check, so call it only for a RESULT_OK result, where save
        // always attaches the extra.
        return data.getStringExtra(KEY_AREA_NAME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fence_area_name_input;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        mEtAreaName = (EditText) findViewById(R.id.et_area_name);
        // A missing extra leaves the field empty, because TextView treats null text as empty.
        mEtAreaName.setText(getIntent().getStringExtra(KEY_AREA_NAME));
        setMyTitle(getString(R.string.str_fence_edit_area_name)).setTextOk(getString(R.string.str_comment_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is returned exactly as typed, with no trimming and no empty check, so
                // an empty name can come back.
                setResult(RESULT_OK, new Intent().putExtra(KEY_AREA_NAME, mEtAreaName.getText().toString()));
                finish();
            }
        });
    }
}
