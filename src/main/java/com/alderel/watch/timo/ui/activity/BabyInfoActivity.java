package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alderel.watch.timo.module.bean.BabyBean;

/**
 * A baby's information, as BabyEditActivity shows it, without deleting; editable allows changing
 * and saving it.
 */
public class BabyInfoActivity extends BabyEditActivity {

    public static Intent getStartIntent(Context context, BabyBean babyBean, boolean editable) {
        Intent intent = new Intent(context, BabyInfoActivity.class);
        intent.putExtra(KEY_BABY_BEAN, babyBean);
        intent.putExtra("editable", editable);
        intent.putExtra("issee", true);
        return intent;
    }
}
