/*
 * Hosts a single function fragment chosen by the caller and lends it this activity's toolbar.
 * onInitWidget reads the fragment class from the "fragment_class" extra and creates the fragment
 * through FunctionFragmentFactroy. It then attaches any bundle passed under KEY_BUNDLE_DATA as
 * arguments and places the fragment in fl_content, and the fragment sets up the title, icons and
 * save button through the public getters. Key presses go to the fragment when it is a
 * SportFragment or ShopFragment. onActivityResult turns cropped or picked portrait images into
 * file paths and posts them as sticky portrait-update events.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventUpDateBabyPortrait;
import com.alderel.watch.timo.event.EventUpDateMemberPortrait;
import com.alderel.watch.timo.factroy.FunctionFragmentFactroy;
import com.alderel.watch.timo.presenter.fragment.FunctionDetailsPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.fragment.ShopFragment;
import com.alderel.watch.timo.ui.fragment.SportFragment;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 函数Activity
 */

public class FunctionDetailsActivity extends BaseActivity<FunctionDetailsPresenter> implements View.OnClickListener {
    public static final String KEY_ISADD = "isadd";
    public static final String KEY_ADD = "btn_add";
    /**
     * Extra holding a Bundle that, when present, becomes the hosted fragment's arguments.
     */
    public static final String KEY_BUNDLE_DATA = "bundle_data";

    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_tv_title)
    TextView mToolbarTvTitle;
    @BindView(R.id.toolbar_iv_right)
    ImageView mToolbarIvRight;
    @BindView(R.id.function_view)
    LinearLayout mFunctionView;
    @BindView(R.id.toolbar_tx_ok)
    TextView mSave;
    @BindView(R.id.tnt_toolbar)
    View mToolbar;
    /**
     * The fragment placed in fl_content; it stays null if anything in the creation step of
     * onInitWidget threw.
     */
    private BaseFragment mFragment;

    @Override
    protected void onInit() {
        // Requested here because window features only take effect when requested before the
        // content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_funtion_details;
    }

    @Override
    public FunctionDetailsPresenter bindPresenter() {
        return new FunctionDetailsPresenter(this);
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        initToolbar();

        // Any exception from reading the extra, creating the fragment or replacing it is only
        // printed; the activity then stays open with an empty content area and mFragment null.
        try {
            Intent intent = getIntent();
            Class clazz = (Class) intent.getSerializableExtra("fragment_class");
            mFragment = FunctionFragmentFactroy.createFragment(clazz);

            if (intent.getBundleExtra(KEY_BUNDLE_DATA) != null) {
                mFragment.setArguments(intent.getBundleExtra(KEY_BUNDLE_DATA));
            }

            replaceFragment(R.id.fl_content, mFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置toolbar
     */
    private void initToolbar() {
        mToolbarIvLeft.setImageResource(R.mipmap.icon_back);
    }

    public ImageView getToolbarIvLeft() {
        // Unlike getToolbarUnFinshIvLeft, fetching the icon here also makes it close the activity
        // on tap, through onClick and onClickBack.
        mToolbarIvLeft.setOnClickListener(this);
        return mToolbarIvLeft;
    }
    public LinearLayout getFuntionView() {
        return mFunctionView;
    }

    public ImageView getToolbarUnFinshIvLeft() {
        return mToolbarIvLeft;
    }

    public TextView getToolbarTvTitle() {
        return mToolbarTvTitle;
    }

    public ImageView getToolbarIvRight() {
        return mToolbarIvRight;
    }

    public TextView getSaveTvRight() {
        // Calling this getter makes the save text visible as a side effect, so fetch it only when
        // the fragment wants the button shown.
        mSave.setVisibility(View.VISIBLE);
        return mSave;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                onClickBack();
                break;
        }
    }

    /**
     * 处理返回按钮
     */
    private void onClickBack() {
        finish();
    }

    /**
     * fragment没覆写KeyDown方法的话交给activity处理，
     * activity按返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // For SportFragment and ShopFragment, the fragment's result is returned as is, with no
        // fallback to the back handling below. For any other fragment, or a null one since
        // instanceof is false for null, the back key calls onBackPressed and other keys get the
        // default handling.
        if (mFragment instanceof SportFragment) {
            ret = ((SportFragment) mFragment).onKeyDown(keyCode, event);
        } else if (mFragment instanceof ShopFragment) {
            ret = ((ShopFragment) mFragment).onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Umeng share API before the result code is checked, so it also sees
        // results that are not RESULT_OK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            //裁剪宝贝头像
            case 1:
                // Requests 1 and 5 receive a cropped bitmap in the "data" extra. It is written to
                // the app cache as image/<millis>.jpg, and the event is posted only if the saved
                // file exists.
                String fileName = this.getApplicationContext().getCacheDir().getAbsolutePath() + "/image/" + System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String filePath = TntFileUtil.saveFile(fileName, bitmap);
                File pathdir = new File(filePath);
                if (pathdir.exists()) {
                    Log.e("cropFilePath", "cropFilePat=2222" + filePath);
                    TntUtil.postStickyEvent(new EventUpDateBabyPortrait(filePath));
                }
                break;
            //裁剪成员头像
            case 5:
                // Same steps as request 1, but the path goes out as a member portrait event.
                String member_fileName = this.getApplicationContext().getCacheDir().getAbsolutePath() + "/image/" + System.currentTimeMillis() + ".jpg";
                Bitmap member_bitmap = (Bitmap) data.getExtras().get("data");
                String member_filePath = TntFileUtil.saveFile(member_fileName, member_bitmap);
                File member_pathdir = new File(member_filePath);
                if (member_pathdir.exists()) {
                    Log.e("cropFilePath", "cropFilePat=2222" + member_filePath);
                    TntUtil.postStickyEvent(new EventUpDateMemberPortrait(member_filePath));
                }
                break;
            //选择宝贝头像
            case 7000:
                handlerGetBabyPortaitPic(data);
                break;
            //选择成员头像
            case 5000:
                handlerGetMemberPortaitPic(data);
                break;
            default:
                break;
        }
    }

    //宝贝选择头像
    private void handlerGetBabyPortaitPic(Intent data) {
        // The gallery URI is resolved to a file path from the MediaStore DATA column of the first
        // row; a null cursor logs a warning and drops the pick.
        Uri selectedImage = data.getData();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
        if (c == null) {
            LogUtils.w(TAG, "从相册中获取图片失败，放弃本次操作");
            return;
        }

        c.moveToFirst();
        int columnIndex = c.getColumnIndex(filePathColumns[0]);
        String imagePath = c.getString(columnIndex);
        c.close();

        TntUtil.postStickyEvent(new EventUpDateBabyPortrait(imagePath));
    }

    //成员选择头像
    private void handlerGetMemberPortaitPic(Intent data) {
        // Identical to the baby version except for the type of event posted.
        Uri selectedImage = data.getData();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
        if (c == null) {
            LogUtils.w(TAG, "从相册中获取图片失败，放弃本次操作");
            return;
        }

        c.moveToFirst();
        int columnIndex = c.getColumnIndex(filePathColumns[0]);
        String imagePath = c.getString(columnIndex);
        c.close();

        TntUtil.postStickyEvent(new EventUpDateMemberPortrait(imagePath));
    }


    public void requestToolVisible(int visibility) {
        // Guarded because mToolbar is set to null when the view binding is unbound.
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }


}
