/*
 * Collects a baby's portrait, name, gender, birthday and phone numbers into the BabyBean passed in
 * the start intent, then sends it through the presenter. onInitWidget disables the form, and
 * onCreate enables it when the intent carries a bean. The portrait goes from camera or gallery to
 * a crop and then to an upload. onActivityResult links these steps through two file fields that
 * survive recreation in the saved state. Save validates the fields, writes them into the bean and
 * calls babyAdd, and the presenter answers through the onBabyAdd and onUpDateBabyPic callbacks.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.presenter.fragment.BabyAddPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.CameraUtil;
import com.alderel.watch.timo.utils.ImageUtils;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TalkPhotoDialog;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加宝贝信息界面
 */
public class BabyAddActivity extends BaseActivity<BabyAddPresenter> implements View
        .OnClickListener,
        OnDateSetListener, View
                .OnTouchListener {

    /**
     * Extra key under which getStartIntent stores the bean and onCreate reads it back.
     */
    private static final String KEY_BABY = "key_baby";
    @BindView(R.id.iv_icon)
    CircleImageView mIvIcon;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;
    @BindView(R.id.et_name)
    DeleteEditText mEtName;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_phone)
    DeleteEditText mEtPhone;
    @BindView(R.id.et_other_phone)
    DeleteEditText mOtherPhone;
    @BindView(R.id.btn_save)
    ImageView mBtnSave;
    private TimePickerDialog mTimePickerDialog;
    private BabyBean mBabyBean;
    /**
     * Shared by every portrait load; a load that fails shows the default round portrait instead.
     */
    private TntImageUtils.ImageLoaderOptions mImageLoaderOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrait_default_circle)
            .build();

    /**
     * Request code for the crop step; its result starts the upload of saveCropPath.
     */
    private static final int REQ_CODE_GET_CROP = 777;
    /**
     * Folder on external storage that holds both camera shots and crops; showPopupWindow creates
     * it before either starts. Each file is named by the current milliseconds plus .jpg.
     */
    private static File TAKE_PICTURE_DIR = new File(Environment.getExternalStorageDirectory(),
            "images");
    private static final String TAG = "BabyAddActivity";
    /**
     * Request codes route onActivityResult: a gallery pick (999) and a camera shot (666) both lead
     * to a crop, which reports back as 777.
     */
    private static final int REQ_CODE_GET_IMAGE_FORM_GALLARY_999 = 999;
    private static final int REQ_CODE_GET_IMAGE_FORM_CAMERA_666 = 666;
    /**
     * savePath is the camera output, chosen when the camera item is tapped. saveCropPath is the
     * crop output, chosen when a pick or shot returns. They are kept in the saved state between
     * results.
     */
    private File saveCropPath;
    private File savePath;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the file paths when the activity is recreated between starting the camera or
        // crop and getting its result, so onActivityResult still finds the shot and the crop.
        if (savedInstanceState != null) {
            savePath = (File) savedInstanceState.getSerializable("savePath");
            saveCropPath = (File) savedInstanceState.getSerializable("saveCropPath");
        }

        Serializable tmp = getIntent().getSerializableExtra(KEY_BABY);
        // Only a BabyBean extra enables the form, and the phone field is prefilled from it. Saving
        // and the date picker write into this bean, so both depend on it being present.
        if (tmp != null && tmp instanceof BabyBean) {
            mBabyBean = (BabyBean) tmp;
            setViewEnable(true);
            mEtPhone.setText(mBabyBean.getPhone());
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera and the crop can outlive this instance, so their files travel in its state.
        outState.putSerializable("savePath", savePath);
        outState.putSerializable("saveCropPath", saveCropPath);
    }

    /**
     * Builds the intent that opens this screen for the given bean; BabyBindBySNActivity uses it
     * when a created baby has no positive id.
     */
    public static Intent getStartIntent(Context context, BabyBean bean) {
        Intent intent = new Intent(context, BabyAddActivity.class);
        intent.putExtra(KEY_BABY, bean);
        return intent;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        // Starts with the listed controls disabled and half transparent; onCreate re-enables them
        // when a bean is supplied.
        setViewEnable(false);
        // 限制Edittext的字符长度为11
        mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        TntToolbar toolbar = (TntToolbar) findViewById(R.id.toolbar);
        toolbar.getTitle().setText(getString(R.string.str_baby_add_label));
        // The back arrow only closes the screen, and nothing entered is kept.
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_add;
    }

    @Override
    public BabyAddPresenter bindPresenter() {
        return new BabyAddPresenter(this);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mTvBirthday.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        // The phone field gets a touch listener so that onTouch can move focus to it.
        mEtPhone.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                showPopupWindow(v);
                break;
            case R.id.tv_birthday:
                onClickBirthday();
                break;
            case R.id.btn_save:
                onclickSave();
                break;
        }
    }

    /**
     * Checks run in the order name, birthday, phone present, phone format, and only the first
     * failure is shown; an empty name, for example, hides any phone error. The birthday check
     * reads the label that onDateSet fills, not the bean.
     */
    private void onclickSave() {
        String name = getText(mEtName);
        String birthday = mTvBirthday.getText().toString().trim();
        String phone = getText(mEtPhone);
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.str_comment_name_can_not_null));
        } else if (TextUtils.isEmpty(birthday)) {
            showToast(getString(R.string.str_comment_birthday_can_not_null));
        } else if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.str_comment_phone_can_not_null));
        } else if (!TntUtil.isPhoneNumber(phone)) {
            showToast(getString(R.string.str_comment_phone_number_format_error));
        } else {
            showLoadingDialog();
            // The other-phone field is sent as a one-element list even when it is empty, so the
            // bean always gets exactly one entry.
            List<String> otherPhones = new ArrayList<>();
            otherPhones.add(mOtherPhone.getText().toString());
            mBabyBean.setOtherPhones(otherPhones);
            mBabyBean.name = name;
            // Gender code is 0 when the male button is checked and 1 in every other case,
            // including no selection.
            mBabyBean.gender = mRgGender.getCheckedRadioButtonId() == R.id.rb_male ? 0 : 1;
            mBabyBean.phone = phone;
            // The loading dialog opened above is hidden again in onBabyAddSuccess or
            // onBabyAddFail.
            mPresenter.babyAdd(mContext, mBabyBean);
        }
    }

    private void onClickBirthday() {
        // The picker is built once and reused on later taps.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = createTimePickerDialog(mContext,
                    getString(R.string.str_comment_baby_birthday), this);
        }
        safetyShowTimePickerDialog(mTimePickerDialog, getSupportFragmentManager());
    }

    private void safetyShowTimePickerDialog(TimePickerDialog timePickerDialog, FragmentManager
            supportFragmentManager) {
        // A DialogFragment that is already added throws if it is shown again, so a quick second
        // tap is ignored.
        if (timePickerDialog != null && !timePickerDialog.isAdded()) {
            timePickerDialog.show(supportFragmentManager, null);
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The bean stores the full timestamp including time of day, while the label shows only
        // year, month and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sdf.format(new Date(millseconds));
        mBabyBean.birthday = timeStr;
        mTvBirthday.setText(TntTimeUtils.formatMillseconds(millseconds, "yyyy-MM-dd"));
    }

    /**
     * Called by the presenter after the upload. The returned URL goes into the bean so that the
     * next save sends it, and the icon reloads from it.
     */
    public void onUpDateBabyPicSucess(String portraitUrl) {
        mBabyBean.portraitUrl = portraitUrl;
        TntGlidImageLoaderStragtegy.getInstance().showImage(mIvIcon, portraitUrl,
                mImageLoaderOptions);
        showToast(getString(R.string.str_comment_update_portrait_success));
    }

    public void onUpDateBabyPicFail(Throwable e) {
        showToast(getString(R.string.str_comment_update_portrait_fail));
    }

    /**
     * Moves to the main screen, posts three string events on RxBus for screens listening for them,
     * then closes this one.
     */
    public void onBabyAddSuccess(ResponseBabyAdd bean) {
        hideLoadingDialog();
        showToast(getString(R.string.str_comment_save_success));
        jump2Activity(MainActivity.class);
        RxBus.getInst().post("http_family_bind_baby");
        RxBus.getInst().post("forcebinddestory");
        RxBus.getInst().post("zbardestory");
        finish();
    }

    public void onBabyAddFail(ResponseBabyAdd bean) {
        hideLoadingDialog();
        // A null response only hides the dialog and shows no message. Code 1110 puts the phone
        // that was sent in front of its message.
        if (bean != null) {
            if (bean.errcode == 1110) {
                showToast(mBabyBean.phone + getString(R.string
                        .str_http_1110_phone_has_been_used));
            } else if (bean.errcode == 1111) {
                showToast(getString(R.string.str_http_1111_phone_already_exists_in_contact));
            } else {
                showToast(getString(R.string.str_baby_add_create_baby_fail));
            }
        }
    }

    /**
     * 设置控件是否可用
     *
     * @param enable true控件可用,反之不可用
     */
    private void setViewEnable(boolean enable) {
        mIvIcon.setEnabled(enable);
        mRbMale.setEnabled(enable);
        mRbFemale.setEnabled(enable);
        mEtName.setEnabled(enable);
        mTvBirthday.setEnabled(enable);
        mEtPhone.setEnabled(enable);
        mBtnSave.setEnabled(enable);

        // Disabled controls are drawn at half opacity, so the user can see they cannot be used.
        float alpha = enable ? 1.0f : 0.5f;
        mIvIcon.setAlpha(alpha);
        mRbMale.setAlpha(alpha);
        mRbFemale.setAlpha(alpha);
        mEtName.setAlpha(alpha);
        mTvBirthday.setAlpha(alpha);
        mEtPhone.setAlpha(alpha);
        mBtnSave.setAlpha(alpha);
    }

    /**
     * Builds a year-month-day picker whose range ends at the moment of building, so a future
     * birthday cannot be chosen. Because the dialog is cached, that upper bound stays fixed at the
     * time of the first tap.
     */
    private TimePickerDialog createTimePickerDialog(Context ctx, String title, OnDateSetListener
            callBack) {
        return new TimePickerDialog
                .Builder()
                .setCallBack(callBack)
                .setCancelStringId(getString(R.string.str_comment_cancel))
                .setSureStringId(getString(R.string.str_comment_save))
                .setTitleStringId(title)
                .setThemeColor(ctx.getResources().getColor(R.color.theme_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(new Date(0, 0, 1).getTime())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setWheelItemTextNormalColor(ctx.getResources().getColor(R.color
                        .timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ctx.getResources().getColor(R.color
                        .red))
                .setWheelItemTextSize(12)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing, so the current portrait stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GET_IMAGE_FORM_CAMERA_666:
                    // A camera shot is cropped from savePath, which must have been restored if the
                    // activity was recreated. That file is turned into a content Uri for the crop
                    // intent.
                    saveCropPath = new File(TAKE_PICTURE_DIR, "" + System.currentTimeMillis() +
                            ".jpg");
                    Uri uri = ImageUtils.getImageContentUri(mContext, savePath);
                    ImageUtils.crop(uri, saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_IMAGE_FORM_GALLARY_999:
                    saveCropPath = new File(TAKE_PICTURE_DIR, "" + System.currentTimeMillis() +
                            ".jpg");
                    // A gallery pick hands the Uri from its result intent straight to the crop.
                    ImageUtils.crop(data.getData(), saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_CROP:
                    // The crop writes to saveCropPath, which was chosen when the pick or shot
                    // returned.
                    uploadPotrailFile(saveCropPath);
                    break;
                default:
                    break;
            }

        }
    }

    private void uploadPotrailFile(File potrailFile) {
        // A missing crop file only logs and skips the upload.
        if (potrailFile != null && potrailFile.exists()) {
            String token = TntUtil.getToken(this);
            mPresenter.updateBabyPortrait(token, potrailFile);
        } else {
            LogUtils.e(TAG, "取消上传头像: " + potrailFile);
        }
    }

    /**
     * Opens the camera or gallery chooser for the portrait. The keyboard is hidden first so that
     * it does not cover the sheet.
     */
    private void showPopupWindow(View v) {
        if (!TAKE_PICTURE_DIR.exists()) {
            TAKE_PICTURE_DIR.mkdirs();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
        new TalkPhotoDialog(BabyAddActivity.this)
                .builder()
                .setTitle(getResources().getString(R.string.str_dialog_uploading_type))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.camera),
                        TalkPhotoDialog.SheetItemColor.Blue,
                        new TalkPhotoDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A new timestamped file for each shot; its path goes to the
                                // camera and is kept for onActivityResult.
                                savePath = new File(TAKE_PICTURE_DIR, "" + System
                                        .currentTimeMillis() + ".jpg");
                                CameraUtil.openCamera(BabyAddActivity
                                                .this,
                                        savePath.getAbsolutePath(),
                                        REQ_CODE_GET_IMAGE_FORM_CAMERA_666);
                            }
                        })
                .addSheetItem(getResources().getString(R.string.photograph),
                        TalkPhotoDialog.SheetItemColor.Blue, new TalkPhotoDialog
                                .OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 定义一个获取照片的意图
                                Intent album_intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media
                                                .EXTERNAL_CONTENT_URI);
                                // The result returns with request code 999 and the picked image's
                                // Uri.
                                startActivityForResult(album_intent,
                                        REQ_CODE_GET_IMAGE_FORM_GALLARY_999);
                            }
                        }).show();
    }

    /* 切换edittext焦点 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For the phone field, focus is cleared and then requested again from touch. Returning
        // false lets the field still handle the touch itself, such as placing the cursor.
        switch (v.getId()) {
            case R.id.et_phone:
                // 清除焦点
                LogUtils.v("BabyAddActivity", "清除etPhone的焦点");
                mEtPhone.clearFocus();
                LogUtils.v("BabyAddActivity", "etPhone获取焦点");
                // 尝试获取焦点
                mEtPhone.setFocusable(true);
                mEtPhone.setFocusableInTouchMode(true);
                mEtPhone.requestFocus();
                mEtPhone.requestFocusFromTouch();
                break;
        }
        return false;
    }

}
