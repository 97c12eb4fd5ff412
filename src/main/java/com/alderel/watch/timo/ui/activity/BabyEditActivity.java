/*
 * Shows and edits one child's profile (portrait, gender, name, birthday, phone, other phones) for
 * a caller that started it for a result, and can delete the child. initView reads the bean and the
 * editable and view-only flags from the launch intent and fills the form through updateView.
 * Saving validates the form, builds an edited copy and sends it through the presenter; the reply
 * callbacks decide which bean, if any, is returned. A portrait goes camera or gallery, then crop,
 * then upload, with the camera and crop files kept across recreation. Each exit goes through
 * setResultAndFinish, and getResult reads the returned bean back.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUpdateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.timo.presenter.BabyEditPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.dialog.TipDialog;
import com.alderel.watch.timo.ui.dialog.easydialog.EasyDialog;
import com.alderel.watch.timo.ui.dialog.easydialog.IDialogContentListener;
import com.alderel.watch.timo.ui.dialog.easydialog.IEasyDialog;
import com.alderel.watch.timo.ui.dialog.easydialog.IViewHolder;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.CameraUtil;
import com.alderel.watch.timo.utils.ImageUtils;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TalkPhotoDialog;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 说明：
 * <pre>
 *      为 孩子编辑专用界面
 * </pre>
 */
public class BabyEditActivity extends BaseActivity<BabyEditPresenter > implements View.OnClickListener, OnDateSetListener {
    private static final String TAG = BabyEditActivity.class.getSimpleName();

    private static final float ENABLE_ALPHA = 1.0f;
    private static final float UNENABLE_ALPHA = 0.3f;
    private TntToolbar mToolbar;
    private CircleImageView mIvPortrait;
    private RadioGroup mRgGender;
    private RadioButton mRbMale;
    private RadioButton mRbFemale;
    private DeleteEditText mEtName;
    private TextView mTvBirthday;
    private DeleteEditText mEtPhone;
    private DeleteEditText mOtherPhone;
    private ImageView mBtnSave;
    private ImageView mCameraIg;
    private View mOtherPhonePanel;

    private boolean isSee;  // 标识是否是查看资料，资料查看不需要删除功能
    public static final String KEY_BABY_BEAN = "baby_bean";
    private static final String KEY_EDITABLE = "editable";
    private static final String KEY_ISSEE = "issee";
    /**
     * Result code for every exit; initView switches it to RESULT_CANCELED when the intent carries
     * no bean, and nothing sets it back.
     */
    private int mResultCode = RESULT_OK;

    @Override
    public BabyEditPresenter bindPresenter() {
        return new BabyEditPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_edit;
    }

    /**
     * Packs the bean and both flags into the extras that initView reads back; the caller's
     * onActivityResult gets the reply under requestCode and can decode it with getResult.
     */
    public static void show(Activity activity, BabyBean babyBean,
            boolean editable, boolean isSee, int requestCode) {
        LogUtils.e(TAG, "show: babyBean = "+babyBean+" requestCode = "+requestCode );
        Intent intent = new Intent(activity, BabyEditActivity.class);
        intent.putExtra(KEY_BABY_BEAN, babyBean);
        intent.putExtra(KEY_EDITABLE, editable);
        intent.putExtra(KEY_ISSEE, isSee);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Fragment fragment, BabyBean babyBean,
            boolean editable, boolean isSee, int requestCode) {
        // Starts from the fragment so that the fragment's own onActivityResult receives the
        // result.
        Intent intent = new Intent(fragment.getActivity(), BabyEditActivity.class);
        intent.putExtra(KEY_BABY_BEAN, babyBean);
        intent.putExtra(KEY_EDITABLE, editable);
        intent.putExtra(KEY_ISSEE, isSee);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 这个方法用于被动调用startActivityForResult
     * 用于设定向BabyEditActivity传递参数，以便进行编辑。
     * 该设计主要是为了保证Fragment、中onActivityResult方法
     * 也可以正常的通过getResult获取babyBean。
     *
     * @param fragment      调用startActivityForResult的fragment
     * @param babyBean      需要编辑的baby实例
     * @param editable      是否允许编辑
     * @param requestCode   请求码
     */

    public static void show(Fragment fragment, BabyBean babyBean,
            boolean editable, int requestCode) {
        // No KEY_ISSEE extra is set, so initView reads isSee as false and the toolbar gets the
        // delete text.
        LogUtils.e(TAG, "show: babyBean = " + babyBean + " requestCode = "+requestCode);
        Intent intent = new Intent(fragment.getActivity(), BabyEditActivity.class);
        intent.putExtra(KEY_BABY_BEAN, babyBean);
        intent.putExtra(KEY_EDITABLE, editable);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取BabyEdit是否成功返回，获取返回的
     * BabyBean实例
     *
     * @param data 返回的intent变量
     */
    public static BabyBean getResult(Intent data) {
        // Returns null for a missing intent and for an extra that is absent or not a BabyBean; a
        // deletion and the 1113 replies finish with a null bean, so they also decode to null here.
        if (data == null) {
            return null;
        } else {
            Serializable serializable = data.getSerializableExtra(KEY_BABY_BEAN);
            if (serializable instanceof BabyBean) {
                return (BabyBean) serializable;
            }
            return null;
        }
    }

    /**
     * 设置返回值
     *
     * @param babayBean 编辑后的数据
     */

    private void setResultAndFinish(BabyBean babayBean) {
        // Each finish() in this class happens here, so the result always carries KEY_BABY_BEAN,
        // possibly null.
        LogUtils.e(TAG, "setResultAndFinish");
        Intent data = new Intent();
        data.putExtra(KEY_BABY_BEAN, babayBean);
        setResult(mResultCode, data);
        finish();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the launching intent; initView puts it back with setIntent before reading the bean
        // and flags.
        outState.putParcelable(KEY_STATE, getIntent());
        // The camera and the crop can outlive this instance, so their files travel in its state.
        outState.putSerializable("savePath", savePath);
        outState.putSerializable("saveCropPath", saveCropPath);
    }

    private static final String KEY_STATE = "key_state";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current bean exactly like the toolbar back arrow. Edits of a save that
        // the server has not confirmed are not in it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultAndFinish(mBabyBean);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Last confirmed bean: loaded from the intent, given a new portrait URL in place by
     * updateBabyPotrail, and set to null after a deletion.
     */
    private BabyBean mBabyBean;
    /**
     * Pending save, built by onClickSave and returned only if onUpdateBabyInfo gets errcode 0; a
     * later save replaces it.
     */
    private BabyBean mEditedBabyBean;

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        // Views must be bound first, because initView enables them and fills them from the bean.
        findView();

        initView(savedInstanceState);
        // Restores the camera and crop files so a camera or crop result that arrives after
        // recreation still finds its source and target.
        if (savedInstanceState != null) {
            savePath = (File) savedInstanceState.getSerializable("savePath");
            saveCropPath = (File) savedInstanceState.getSerializable("saveCropPath");
        }

    }

    /**
     * Called from initView only after isSee is read, because the delete text depends on it.
     */
    private void initToolbar() {
        if (!isSee) { // 非查看资料，需要显示 删除按键。
            mCameraIg.setVisibility(View.GONE);
            mToolbar.getTvRight().setText(getString(R.string.str_comment_delete));
            mToolbar.getTvRight().setVisibility(View.VISIBLE);
            mToolbar.getTvRight().setOnClickListener(this);
        }

        // 单击删除按键时，出删除提示框
        mToolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "点击删除");
                onClickDeleted(v);

            }
        });

        // 单击返回按键时
        mToolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "点击返回");
                setResultAndFinish(mBabyBean);
            }
        });
    }


    /**
     * Binds every widget field; later methods use these without null checks.
     */
    private void findView() {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        mIvPortrait = (CircleImageView) findViewById(R.id.iv_icon);
        mRgGender = (RadioGroup) findViewById(R.id.rg_gender);
        mRbMale = (RadioButton) findViewById(R.id.rb_male);
        mRbFemale = (RadioButton) findViewById(R.id.rb_female);
        mEtName = (DeleteEditText) findViewById(R.id.et_name);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mEtPhone = (DeleteEditText) findViewById(R.id.et_phone);
        mOtherPhone = (DeleteEditText) findViewById(R.id.et_other_phone);
        mCameraIg = (ImageView) findViewById(R.id.baby_camera_ig);
        mOtherPhonePanel = findViewById(R.id.baby_edit_otherphone_layout);
        mBtnSave = (ImageView) findViewById(R.id.btn_save);
    }

    private void initView(Bundle savedInstanceState) {
        // After recreation the saved launch intent replaces getIntent, so the flags and bean below
        // come from it.
        if (savedInstanceState != null && savedInstanceState.getParcelable(KEY_STATE) != null) {
            LogUtils.e(TAG, "恢复savedInstanceState数据");
            if (savedInstanceState.getParcelable(KEY_STATE) instanceof Intent) {
                setIntent((Intent) savedInstanceState.getParcelable(KEY_STATE));
            }
        }
        if (getIntent() != null) {
            // Editability defaults to false, so a launch without KEY_EDITABLE opens read-only.
            setViewEditable(getIntent().getBooleanExtra(KEY_EDITABLE, false));

            isSee = getIntent().getBooleanExtra(KEY_ISSEE, false);

            initToolbar();

            mBabyBean = (BabyBean) getIntent().getSerializableExtra(KEY_BABY_BEAN);

            // With no bean the form stays read-only and any exit reports RESULT_CANCELED;
            // updateView is skipped because it reads mBabyBean directly.
            if (mBabyBean == null) {
                mResultCode = RESULT_CANCELED;
                setViewEditable(false);
            } else {
                updateView(mBabyBean);
            }
        }
    }

    @Override
    protected void onInitListener() {
        // The pick-dialog buttons are wired in newPotraitPickDialog and the toolbar actions in
        // initToolbar, so all of them share the onClick dispatcher below.
        mIvPortrait.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    /**
     * 更新UI
     *
     * @param babyBean
     */

    private void updateView(BabyBean babyBean) {

        // Both callers pass mBabyBean; the portrait and phone are read from that field rather than
        // from the parameter.
        if (babyBean != null) {

            // 更新头像
            if (TextUtils.isEmpty(mBabyBean.getPortraitUrl())) {
                // With no URL, TntUtil.checkSex is given the gender and the portrait view instead
                // of the image loader being used.
                TntUtil.checkSex(mBabyBean.getGender(), mIvPortrait);
            } else {
                ImageLoader.getInstance().displayImage(mBabyBean.getPortraitUrl(),mIvPortrait, mHeadOptions);
            }


            // 更新性别
            mRgGender.check(babyBean.getGender() == 1 ? R.id.rb_female : R.id.rb_male);

            // 更新姓名
            mEtName.setText(babyBean.getName());

            // 更新生日
            if (!TextUtils.isEmpty(babyBean.getBirthday(null))) {
                mTvBirthday.setText(babyBean.getBirthday(null));
            } else {
                mTvBirthday.setText("2000-01-01");
            }

            // 更新手机
            mEtPhone.setText(mBabyBean.getPhone());

            // 更新备用手机

            List<String> otherPhoneList = babyBean.getOtherPhoneList();
            // The panel is shown even with no other phones, leaving the field empty for a new
            // entry.
            mOtherPhonePanel.setVisibility(View.VISIBLE);
            if (otherPhoneList != null && otherPhoneList.size() > 0) {
                // With two or more other phones, the field holds them all, ';'-separated, so that
                // a save keeps them.
                if (otherPhoneList.size() == 1) { // 只有1个备用手机时
                    mOtherPhone.setText(otherPhoneList.get(0));
                } else {
                    mOtherPhone.setText(babyBean.getOtherPhone());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's own views, the three buttons of the pick dialog and
        // R.id.toolbar_tx_ok, which leads to the same delete path as the toolbar's right icon.
        switch (v.getId()) {
            case R.id.iv_icon:
                LogUtils.e(TAG, "点击头像");
                onClickPortrait();
                break;
            case R.id.tv_birthday:
                LogUtils.e(TAG, "点击生日");
                onClickBirthday();
                break;
            case R.id.btn_save:
                LogUtils.e(TAG, "点击保存");
                onClickSave(v);
                break;
            case R.id.tv_photograph:
                LogUtils.e(TAG, "点击拍照");
                onClickTackPhoto();
                break;
            case R.id.tv_album_select:
                LogUtils.e(TAG, "点击相册");
                onClickGrallry();
                break;
            case R.id.bt_cancel:
                LogUtils.e(TAG, "点击取消");
                onClickCancel();
                break;
            case R.id.add_others_tv:
                LogUtils.e(TAG, "点击添加其他联系方式");
                onClickAddOtherPhone();
                break;
            case R.id.toolbar_tx_ok:
                LogUtils.e(TAG, "点击删除");
                onClickDeleted(v);
                break;
        }
    }

    /**
     * 点击头像
     */
    private void onClickPortrait() {
        // 先收起软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and the hide step is then skipped.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The two sheet items call the same handlers as the pick dialog's tv_photograph and
        // tv_album_select buttons; both handlers then call dismissPopu, which does nothing if that
        // dialog was never built.
        new TalkPhotoDialog(BabyEditActivity.this)
                .builder()
                .setTitle(getResources().getString(R.string.str_dialog_uploading_type))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources()
                                .getString(R.string.str_baby_edit_camera),
                        TalkPhotoDialog.SheetItemColor.Blue,
                        new TalkPhotoDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                onClickTackPhoto();
                            }
                        }).addSheetItem(getResources()
                        .getString(R.string.str_baby_edit_album),
                TalkPhotoDialog.SheetItemColor.Blue,
                new TalkPhotoDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        onClickGrallry();
                    }
                }).show();
    }

    /**
     * 点击生日
     */
    private void onClickBirthday() {
        // Each tap builds a fresh picker, which opens at mBabyBean's stored birthday rather than
        // at a date picked earlier and not yet saved.
        if (mTimePickerDialog != null) {
            mTimePickerDialog.dismiss();
        }
        mTimePickerDialog = createTimePickerDialog(
                BabyEditActivity.this,
                getString(R.string.str_baby_edit_data_picker_label),
                this);

        safetyShowTimePickerDialog(mTimePickerDialog);
    }

    /**
     * 点击添加其他联系方式
     */
    private void onClickAddOtherPhone() {
        showOrHideOtherPhone();
    }


    /**
     * 点击保存按钮
     */
    private void onClickSave(View v) {

        // Checks run in the order name, birthday, phone, and only the first empty one is reported;
        // all three are trimmed first.
        String nameStr = mEtName.getText().toString().trim();
        String phoneStr = mEtPhone.getText().toString().trim();
        String birthday = mTvBirthday.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            showToast(getString(R.string.str_comment_name_can_not_null));
        } else if (TextUtils.isEmpty(birthday)) {
            showToast(getString(R.string.str_comment_birthday_can_not_null));
        } else if (TextUtils.isEmpty(phoneStr)) {
            showToast(getString(R.string.str_comment_phone_can_not_null));
        } else {
            // 更新bean: a copy, which becomes the result only when the server has saved it
            mEditedBabyBean = JSON.parseObject(JSON.toJSONString(mBabyBean), BabyBean.class);
            mEditedBabyBean.setName(nameStr);
            mEditedBabyBean.setPhone(phoneStr);
            mEditedBabyBean.setBirthday(birthday);
            // Male maps to 0 and any other state, including nothing checked (-1), maps to 1,
            // matching updateView where 1 means female.
            mEditedBabyBean.setGender(mRgGender.getCheckedRadioButtonId() == R.id.rb_male ? 0 : 1);
            // Other phones are always sent as a one-element list. It holds the raw field text,
            // which may be empty or hold several ';'-separated phones.
            List<String> otherPhones = new ArrayList<>();

            otherPhones.add(mOtherPhone.getText().toString());
            mEditedBabyBean.setOtherPhones(otherPhones);
            // The loading dialog stays up until onUpdateBabyInfo dismisses it.
            loadingDialog.show();
            updateBabyInfo(mEditedBabyBean);
        }
    }

    /**
     * 点击删除
     */
    private void onClickDeleted(View v) {
        LogUtils.e(TAG, "onClickDeleted:");
        // A bound child is refused locally with a tip; otherwise the delete request is sent only
        // from the confirmation dialog's positive button.
        if (mBabyBean == null) {
            LogUtils.e(TAG, "mBabyBean == null 放弃操作");
        } else {
            if (mBabyBean.hasBinded()) {
                TipDialog.show(mContext, getString(R.string.str_dialog_content_unbind_baby_before_deleted), null);
            } else {
                showDialog(getString(R.string.str_dialog_tips),
                        getString(R.string.str_baby_edit_delete_baby_dialog_content),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String token = TntUtil.getToken(mContext);
                                // The outcome is handled by onDeletedBaby, which takes this
                                // child's id and the delete response.
                                mPresenter.deletedBaby(token, mBabyBean.getId());
                            }
                        }, null);
            }
        }
    }

    /**
     * 删除孩子之后回调
     * @param babyId 删除的id
     * @param bean 响应的实体类
     */

    public void onDeletedBaby(long babyId, ResponseBabyDeletBean bean) {
        // A null response changes nothing and the screen stays open. On errcode 0 the caller gets
        // mResultCode, still RESULT_OK because deleting needs a bean, together with a null bean.
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    mBabyBean = null;
                    setResultAndFinish(mBabyBean);
                    break;
                case 1104:// 1104 孩子已经绑定，先解绑，再删除
                    showToast(getString(R.string.str_http_1104_baby_has_bind));
                    break;
                default:
                    showToast(getString(R.string.str_comment_delete_fail));
                    break;
            }
        }
    }

    /**
     * Camera output file: named before the camera opens, read when its result returns, and carried
     * across recreation in the saved state.
     */
    private File savePath;

    /**
     * 点击拍照
     */
    private void onClickTackPhoto() {

        // The camera writes into this folder, so it is created before the file is named.
        if (!TAKE_PICTURE_DIR.exists()) {
            TAKE_PICTURE_DIR.mkdirs();
        }
        // The name is the current time in milliseconds, so a time of 1234567890123 gives
        // 1234567890123.jpg.
        savePath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
        CameraUtil.openCamera(this, savePath.getAbsolutePath(),
                REQ_CODE_GET_IMAGE_FORM_CAMERA_666);
        // Closes the bottom pick dialog if this was reached from one of its buttons.
        dismissPopu();
    }

    private static final int REQ_CODE_GET_IMAGE_FORM_GALLARY_999 = 999;

    /**
     * 点击相册
     */
    private void onClickGrallry() {

        // The crop target is placed in this folder once the pick returns, so it is created here.
        if (!TAKE_PICTURE_DIR.exists()) {
            TAKE_PICTURE_DIR.mkdirs();
        }

        // The returned content Uri goes straight to cropping in onActivityResult, without a file
        // path lookup.
        Intent album_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(album_intent, REQ_CODE_GET_IMAGE_FORM_GALLARY_999);

        dismissPopu();
    }

    /**
     * 点击取消
     */
    private void onClickCancel() {
        dismissPopu();
    }


    /**
     * 更新资料，并把更新更新成功的数据返回
     *
     * @param babyBean 要更新的bean
     */
    private void updateBabyInfo(BabyBean babyBean) {
        LogUtils.e(TAG, "updateBabyInfo:");
        // A null bean is logged and no request is made.
        if (babyBean == null) {
            LogUtils.e(TAG, "updateBabyInfo: babyBean == null 放弃本次操作。");
        } else {
            String token = TntUtil.getToken(mContext);
            mPresenter.updateBabyInfo(token, babyBean);
        }
    }

    /**
     * 更新资料回调
     *
     * @param bean 响应的实体类
     */
    public void onUpdateBabyInfo(ResponseBabyUpdateBean bean) {

        // The loading dialog is dismissed before anything else, for a null response too.
        loadingDialog.dismiss();
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    showToast(getString(R.string.str_comment_save_success));
                    // Only here does the edited copy become the result; every other path returns
                    // mBabyBean or null.
                    setResultAndFinish(mEditedBabyBean);
                    break;
                case 1113:
                    // The child is no longer bound to this account; pressing the tip's button
                    // finishes with a null bean.
                    TipDialog.show(mContext, getString(R.string.str_http_1113_baby_not_banded), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResultAndFinish(null);
                        }
                    });
                    break;
                default:
                    // Other codes keep the screen open with the edits still in the fields, so the
                    // user can save again.
                    showToast(getString(R.string.str_comment_save_fail));
                    break;
            }
        }

    }


    /**
     * 请求码：定义上传头像的功能
     */
    private static final int REQ_CODE_GET_IMAGE_FORM_CAMERA_666 = 666;

    /**
     * Request code for the crop step, whose output always lands in saveCropPath.
     */
    private static final int REQ_CODE_GET_CROP = 777;

    /**
     * Shared by the camera output and the crop targets; being static, it is built once for the
     * class.
     */
    private static File TAKE_PICTURE_DIR = new File(Environment.getExternalStorageDirectory(), "images");

    /**
     * Crop target, named when a camera or gallery result arrives and uploaded when the crop
     * returns.
     */
    private File saveCropPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, String.format("onActivityResult: requestCode = %d resultCode = %d", requestCode, resultCode));
        // Results other than RESULT_OK, such as a cancelled camera, pick or crop, are ignored, and
        // the named files stay as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GET_IMAGE_FORM_GALLARY_999:// 从相册回来
                    // Each crop gets a new target file named from the current time, so earlier
                    // crops are never overwritten.
                    saveCropPath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
                    ImageUtils.crop(data.getData(), saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_IMAGE_FORM_CAMERA_666: // 从照相机回来
                    saveCropPath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
                    // The crop takes a Uri, so the camera file is turned into a content Uri here,
                    // while the gallery already returns one.
                    Uri uri = ImageUtils.getImageContentUri(mContext, savePath);
                    ImageUtils.crop(uri, saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_CROP:
                    // saveCropPath was restored in onInitWidget if the activity was recreated
                    // while the crop ran.
                    uploadPotrailFile(saveCropPath);
                    break;

            }
        }
    }


    /**
     * 处理从相册中选择头像
     *
     * @param data Intent变量
     */
    private void handlerTackPicFromGallary(Intent data) {

        // Resolves the picked Uri to a file path through the MediaStore DATA column and uploads
        // that file as it is, without cropping.
        LogUtils.e("handlerTackPicFromGallary");
        if (data == null) {
            LogUtils.e("handlerTackPicFromGallary Intent data == null ，放弃处理。");
        } else {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            //从数据视图中获取已选择图片的路径
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);

            // query returns null when the resolver cannot answer, and then nothing is uploaded.
            if (c == null) {
                LogUtils.w(TAG, "从相册中获取图片失败，放弃本次操作");
            } else {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String imagePath = c.getString(columnIndex);

                uploadPotrailFile(new File(imagePath));
            }
        }
    }

    /**
     * 通过相机捕获的图片
     *
     * @param data Intent变量
     */
    private void handlerTakePicFromCamera(Intent data) {
        // Uploads the uncropped camera file at savePath.
        LogUtils.e(TAG, "handlerTakePicFromCamera");
        uploadPotrailFile(savePath);
    }

    /**
     * 上传头像
     *
     * @param potrailFile 待上传的头像文件
     */
    private void uploadPotrailFile(File potrailFile) {
        // A missing file, for example when the crop wrote nothing, is logged and no upload is
        // made.
        if (potrailFile == null || !potrailFile.exists()) {
            LogUtils.e(TAG, "取消上传头像: " + potrailFile);
        } else { // 文件存在
            String token = TntUtil.getToken(this);
            // The upload carries mBabyBean, not the pending edited copy.
            mPresenter.uploadBabyPotrailFile(token, mBabyBean, potrailFile);

        }
    }

    /**
     * 上传头像回调
     *
     * @param id
     * @param bean
     */
    public void onUploadBabyPotrailFlie(long id, ResponseUploadPic bean) {
        // errcode 0 applies the new URL; 1113 finishes with a null bean after the tip; other codes
        // and a null response change nothing.
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    updateBabyPotrail(bean);
                    break;
                case 1113:
                    TipDialog.show(mContext, getString(R.string.str_http_1113_baby_not_banded), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResultAndFinish(null);
                        }
                    });
                    break;
            }
        }
    }

    private void updateBabyPotrail(ResponseUploadPic bean) {
        // The URL is written into mBabyBean itself, so any later exit returns it even without a
        // save, and a later save's JSON copy carries it too.
        mBabyBean.setPortraitUrl(bean.data.portraitUrl);
        // Redraws the whole form from mBabyBean, so unsaved typing in the name, phone and
        // other-phone fields is reset.
        updateView(mBabyBean);
        String token = TntUtil.getToken(mContext);
        mPresenter.updateBabyPotrail(token, mBabyBean);
    }

    /**
     * @param context       Context
     * @param title         对话框标题
     * @param onDateSetLsn  日期选择回调
     * @return 生日选择对话框
     */
    private TimePickerDialog createTimePickerDialog(
            Context context,
            String title,
            OnDateSetListener onDateSetLsn) {

        // Calendar.set keeps the current time of day, and month 0 is January, so the lower limit
        // is the first day of 1900 at this hour.
        Calendar  calendar = Calendar.getInstance() ;
        calendar.set(1900,0,1);
        long old = calendar.getTime().getTime();
        // The upper limit is now, so a birthday in the future cannot be picked.
        long maxTime = System.currentTimeMillis();
        // The wheels start at the bean's stored birthday in milliseconds, not at the text shown in
        // the field.
        long curTime = mBabyBean.getBirthdayMillinsecond();

        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCallBack(onDateSetLsn)
                .setCancelStringId(getString(R.string.str_comment_cancel))
                .setSureStringId(getString(R.string.str_comment_save))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setMinMillseconds(old)
                .setMaxMillseconds(maxTime)
                .setCurrentMillseconds(curTime)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .build();
        return dialog;
    }

    /**
     * Kept so the next birthday tap can dismiss the previous picker before building a new one.
     */
    private TimePickerDialog mTimePickerDialog;

    /**
     * 对话框尚未添加时才显示，避免重复添加
     *
     * @param timePickerDialog
     */
    private void safetyShowTimePickerDialog(TimePickerDialog timePickerDialog) {
        if (timePickerDialog != null &&
                !timePickerDialog.isAdded()) {
            // Shows the field rather than the argument; the only caller passes that same field.
            mTimePickerDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Formats the pick as yyyy-MM-dd, the text onClickSave later sends as the birthday;
        // mBabyBean is untouched until a save succeeds.
        mTvBirthday.setText(TntTimeUtils.formatMillseconds(millseconds, "yyyy-MM-dd"));
    }


    private void showOrHideOtherPhone() {
    }

    /**
     * A disabled view gets no clicks, so disabling the portrait and birthday also stops their
     * onClick paths; mOtherPhone and the toolbar actions are not part of this set.
     */
    private void setViewEditable(boolean editable) {
        mIvPortrait.setEnabled(editable);
        mRgGender.setEnabled(editable);
        mRbMale.setEnabled(editable);
        mRbFemale.setEnabled(editable);
        mEtName.setEnabled(editable);
        mTvBirthday.setEnabled(editable);
        mEtPhone.setEnabled(editable);
        mBtnSave.setEnabled(editable);
    }

    /**
     * Built lazily by showPopu and reused on later shows.
     */
    private IEasyDialog mPotraitPickerDialog;
    private void showPopu() {
        if (mPotraitPickerDialog == null) {
            mPotraitPickerDialog = newPotraitPickDialog();
        }
        mPotraitPickerDialog.show(getSupportFragmentManager());
    }

    private void dismissPopu() {
        // Does nothing until showPopu has built the dialog, so the camera and gallery handlers can
        // call it whichever way they were reached.
        if (mPotraitPickerDialog != null) {
            mPotraitPickerDialog.dismiss();
        }
    }

    private IEasyDialog newPotraitPickDialog() {
        // Shows dialog_selected_pic at the bottom at full width and routes its photo, album and
        // cancel buttons to this activity's onClick.
        return EasyDialog.newDialog(R.layout.dialog_selected_pic)
                .setGravity(Gravity.BOTTOM)

                .setContentListener(new IDialogContentListener() {
                    @Override
                    public void bindView(IEasyDialog dialog, IViewHolder viewHolder) {
                        viewHolder.setOnClickListener(BabyEditActivity.this,
                                R.id.tv_photograph,
                                R.id.tv_album_select, R.id.bt_cancel);
                    }
                })
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }


    // 孩子头像的显示配置
    DisplayImageOptions mHeadOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.friend_baby_boy)         // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.friend_baby_boy)       // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.friend_baby_boy)            // 设置图片加载或解码过程中发生错误显示的图片。
            .cacheInMemory(true)        // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)      // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();


}
