/*
 * Shows one family member's profile and, when the caller allows it, lets the user change the name,
 * nickname, other phone and portrait, or delete the member. A caller starts it through show() with
 * a member, a family and an editable flag, then reads the final member back with getResult. Text
 * edits go to UserInfoEditAllActivity, and the member it returns replaces mMemberBean. A portrait
 * goes from camera or gallery to a crop, then to the presenter for upload; once the upload
 * succeeds, the new URL is written into the member and the member is saved. The presenter reports
 * back through onUpdateMemberPotrait, onUpdateMemberInfo and onDeletedMember, and every exit path
 * ends in setResultAndFinish, apart from deleting oneself.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.event.EventMemberEdit;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyRemoveFamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.timo.presenter.MemberEditActivityPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.timo.ui.dialog.TipDialog;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.CameraUtil;
import com.alderel.watch.timo.utils.ImageUtils;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TalkPhotoDialog;
import com.alderel.watch.timo.utils.TntUtil;

import java.io.File;
import java.util.List;

/**
 * 用来做成员信息编辑的Activity
 */

public class MemberEditActivity extends BaseActivity<MemberEditActivityPresenter> implements View.OnClickListener {
    private static final String TAG = MemberEditActivity.class.getSimpleName();
    private static final String KEY_MEMBER_DATA = "member_data";
    private static final String KEY_FAMILY_DATA = "family_data";
    /**
     * The key string is written in show and read in initView, so both sides must keep using this
     * constant.
     */
    private static final String KEY_EDITABLE = "editale";
    /**
     * 修改密码的请求码
     */
    private static final int REQUEST_UPDATE_PASSWORD = 100;

    private TntToolbar mToolbar;
    private ImageView mIvPotrait, mMemberCamera;
    private TextView mEtName, mEtNickname, mEtPhone;
    private TextView mOtherphone;
    private View mItemOtherPhone;
    /**
     * 传递进来的初始化的用户信息
     */
    private MemberInfoBean mMemberBean;
    private FamilyBean mFamilyBean;

    /**
     * 是否有权限进行编辑
     */
    private boolean isEdit;


    /**
     * Request codes for the edit screen, handled in onActivityResult; they must stay distinct from
     * the 666, 777 and 999 image request codes.
     */
    public static final int REQUEST_CHANGENAME = 0;
    public static final int REQUEST_CHANGENICKNAME = 1;
    public static final int REQUEST_CHANGENIOTHERPHONE = 2;
    public static final int REQUEST_EDITOK = 3;
    /**
     * Every finish returns RESULT_OK unless initView got no member, in which case it becomes
     * RESULT_CANCELED.
     */
    private int mResultCode = RESULT_OK;

    /**
     * @param activity
     * @param memberBean
     * @param familyBean
     * @param canEdit
     * @param request    请求码
     */
    public static void show(Activity activity, MemberInfoBean memberBean, FamilyBean familyBean, boolean canEdit, int request) {
        LogUtils.e(TAG, "show: activity = " + activity + " memberBean = " + memberBean + " requestCode = " + request);
        Intent intent = new Intent(activity, MemberEditActivity.class);
        // Member and family are read back in initView with getSerializableExtra under these same
        // keys.
        intent.putExtra(KEY_MEMBER_DATA, memberBean);
        intent.putExtra(KEY_FAMILY_DATA, familyBean);
        intent.putExtra(KEY_EDITABLE, canEdit);
        // The caller's onActivityResult receives the given request code; getResult unpacks the
        // member from the returned data.
        activity.startActivityForResult(intent, request);
    }

    public static void show(Fragment fragment, MemberInfoBean memberBean, FamilyBean familyBean, boolean canEdit, int requestCode) {
        LogUtils.e(TAG, "show: fragment = " + fragment + " memberBean = " + memberBean + " requestCode = " + requestCode);
        Intent intent = new Intent(fragment.getActivity(), MemberEditActivity.class);
        intent.putExtra(KEY_MEMBER_DATA, memberBean);
        intent.putExtra(KEY_FAMILY_DATA, familyBean);
        intent.putExtra(KEY_EDITABLE, canEdit);
        // Same as the Activity variant, except the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when data is null or holds no member, which includes deleting another member,
     * because that path finishes with a null member.
     */
    public static MemberInfoBean getResult(Intent data) {
        if (data != null && data.getSerializableExtra(KEY_MEMBER_DATA) instanceof MemberInfoBean) {
            return (MemberInfoBean) data.getSerializableExtra(KEY_MEMBER_DATA);
        }
        return null;
    }

    /**
     * 设置统一返回数据
     *
     * @param memberBean
     */
    private void setResultAndFinish(MemberInfoBean memberBean) {
        LogUtils.e(TAG, "setResultAndFinish: " + memberBean);
        Intent data = new Intent();
        data.putExtra(KEY_MEMBER_DATA, memberBean);
        // The code is RESULT_CANCELED only when no member was passed in; the data intent is
        // attached either way.
        setResult(mResultCode, data);
        finish();
    }

    private void setFinish(MemberInfoBean memberBean) {
        setResultAndFinish(memberBean);
    }

    /**
     * 重写方法来设置是否返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that the result intent with the current member is always set
        // before finishing; returning true stops super from finishing without it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish(mMemberBean);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_edit;
    }

    @Override
    public MemberEditActivityPresenter bindPresenter() {
        return new MemberEditActivityPresenter(this);
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        // The views must be found first, because initView calls setViewEnable and updateUiby,
        // which use them.
        findView();
        initToolbar();
        initView(savedInstanceState);
        // Restoring the files lets a camera or crop result that arrives after recreation still
        // find its output.
        if (savedInstanceState != null) {
            savePath = (File) savedInstanceState.getSerializable("savePath");
            saveCropPath = (File) savedInstanceState.getSerializable("saveCropPath");
        }
    }

    @Override
    protected void onInitListener() {
        // setViewEnable disables these views in read-only mode, so they stop delivering clicks.
        mIvPotrait.setOnClickListener(this);
        mEtName.setOnClickListener(this);
        mEtNickname.setOnClickListener(this);
        mOtherphone.setOnClickListener(this);
    }

    private void findView() {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        mIvPotrait = (ImageView) findViewById(R.id.iv_potrait);
        mEtName = (TextView) findViewById(R.id.et_name);
        mEtNickname = (TextView) findViewById(R.id.et_nick_name);
        mEtPhone = (TextView) findViewById(R.id.et_phone);
        mOtherphone = (TextView) findViewById(R.id.user_et_otherphone);
        mMemberCamera = (ImageView) findViewById(R.id.member_camera);
        mItemOtherPhone = findViewById(R.id.item_other_phone);
    }

    private void initToolbar() {
        // The toolbar's left icon finishes with the same result as the back key.
        mToolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "点击返还");
                onClickBack(v);
            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.e(TAG, "initent == null, 取消操作");
        } else {
            mFamilyBean = (FamilyBean) intent.getSerializableExtra(KEY_FAMILY_DATA);
            mMemberBean = (MemberInfoBean) intent.getSerializableExtra(KEY_MEMBER_DATA);

            // A missing flag counts as read-only.
            isEdit = intent.getBooleanExtra(KEY_EDITABLE, false);
            setViewEnable(isEdit);

            // Without a member, the code is switched to canceled and the views are disabled again;
            // this also puts the delete action in the toolbar even when the screen was opened as
            // editable.
            if (mMemberBean == null) {
                //删除parent返回码
                mResultCode = RESULT_CANCELED;
                setViewEnable(false);
            } else {
                //修改信息之后的值返回，然后自己进行更新
                updateUiby(mMemberBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_name:
                // These handlers read mMemberBean directly; the views are enabled only when a
                // member was passed, so the member is non-null whenever they run.
                jumpToEditActivity(REQUEST_CHANGENAME, mMemberBean.getName(), UserInfoEditAllActivity.CHANGENAME);
                break;
            case R.id.iv_potrait:
                LogUtils.e(TAG, "点击头像");
                onClickPotrait(v);
                break;
            case R.id.et_nick_name:
                jumpToEditActivity(REQUEST_CHANGENICKNAME, mMemberBean.getNickName(), UserInfoEditAllActivity.CHANGENICKNAME);
                break;
            case R.id.user_et_otherphone:
                // The value comes from the displayed text, which updateUiby sets to the first
                // entry of the other-phone list.
                String otherPhone = mOtherphone.getText().toString().trim();
                otherPhone = TextUtils.isEmpty(otherPhone) ? "" : otherPhone;
                jumpToEditActivity(REQUEST_CHANGENIOTHERPHONE, otherPhone, UserInfoEditAllActivity.CHANGENIOTHERPHONE);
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
            default:
                break;

        }
    }

    /**
     * 跳转到修改界面
     *
     * @param changerequest
     * @param text
     * @param input
     */
    private void jumpToEditActivity(int changerequest, String text, int input) {
        // The edit screen gets the current value under "data" and the field kind under "comefrom";
        // it is expected to return the changed member under "changedata" with changerequest as the
        // request code.
        Intent intent = new Intent(this, UserInfoEditAllActivity.class);
        intent.putExtra("data", text);
        intent.putExtra("comefrom", input);
        startActivityForResult(intent, changerequest);
        // The whole current member is posted as a sticky event right after the edit screen is
        // launched.
        TntUtil.postStickyEvent(new EventMemberEdit(mMemberBean));
    }

    private void onClickPotrait(View v) {
        LogUtils.e(TAG, "onClickPotrait");
        showPopu();
    }

    private void onClickBack(View v) {
        LogUtils.e(TAG, "onClickBack: memberBean = " + mMemberBean);
        setFinish(mMemberBean);
    }


    /**
     * Called from the toolbar delete action that setViewEnable installs in read-only mode.
     */
    private void onClickDeleted(View v) {
        LogUtils.e(TAG, "onClickDeleted: ");
        if (mMemberBean != null) {
            final String msg = getDeletedMsgByFamilyState(mFamilyBean);
            // The message is matched by its resource text: the last-parent-with-baby case only
            // shows a tip and offers no delete.
            if (msg.equals(getString(R.string.str_dialog_delete_parent_last_on_an_baby_no_unbind))) {
                TipDialog.show(mContext, msg, null);
            } else {
                showDialog(getString(R.string.str_dialog_tips), msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = TntUtil.getToken(mContext);
                        // The server reply arrives in onDeletedMember.
                        mPresenter.deletedMember(token, mMemberBean.getId());
                    }
                }, null);
            }
        }
    }

    /**
     * Output file of the crop step, uploaded when the crop returns.
     */
    private File saveCropPath;
    /**
     * Full-size camera output, which the crop step reads.
     */
    private File savePath;
    private static final int REQ_CODE_GET_IMAGE_FORM_CAMERA_666 = 666;
    private static final int REQ_CODE_GET_CROP = 777;
    /**
     * Shared image folder under the external storage root, created on demand before the camera or
     * gallery opens.
     */
    private static File TAKE_PICTURE_DIR = new File(Environment.getExternalStorageDirectory(), "images");
    private static final int REQ_CODE_GET_IMAGE_FORM_GALLARY_999 = 999;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera and the crop can outlive this instance, so their files travel in its state.
        outState.putSerializable("savePath", savePath);
        outState.putSerializable("saveCropPath", saveCropPath);
    }

    private void onClickTackPhoto() {
        //指定拍照之后的原始图片保存地址
        if (!TAKE_PICTURE_DIR.exists()) {
            TAKE_PICTURE_DIR.mkdirs();
        }
        // A millisecond timestamp name gives each capture its own file, for example
        // 1700000000000.jpg.
        savePath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
        CameraUtil.openCamera(this, savePath.getAbsolutePath(), REQ_CODE_GET_IMAGE_FORM_CAMERA_666);
    }

    private void onClickGrallry() {
        if (!TAKE_PICTURE_DIR.exists()) {
            TAKE_PICTURE_DIR.mkdirs();
        }
        // The picker returns the chosen image as a content Uri in the result data.
        Intent album_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(album_intent, REQ_CODE_GET_IMAGE_FORM_GALLARY_999);
    }

    private void onClickCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, String.format("onActivityResult: requestCode = %d resultCode = %d", requestCode, resultCode));
        // Canceled or failed results are ignored entirely, so a canceled crop uploads nothing and
        // a canceled edit leaves the member unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GET_IMAGE_FORM_CAMERA_666:
                    // Each crop gets a new timestamped output file, so an earlier crop is never
                    // overwritten.
                    saveCropPath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
                    //首先将原始的File转化为URI
                    Uri savePathUri = ImageUtils.getImageContentUri(mContext, savePath);
                    //URI , 保存crop的File, 发起Intent的Activity，Request code
                    ImageUtils.crop(savePathUri, saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_IMAGE_FORM_GALLARY_999:
                    saveCropPath = new File(TAKE_PICTURE_DIR, System.currentTimeMillis() + ".jpg");
                    // Unlike the camera path, the gallery image comes from the returned Uri rather
                    // than from savePath.
                    Uri dataUri = data.getData();
                    ImageUtils.crop(dataUri, saveCropPath, this, REQ_CODE_GET_CROP);
                    break;
                case REQ_CODE_GET_CROP:
                    // uploadPotrail skips the upload if the crop left no file.
                    uploadPotrail(saveCropPath);
                    break;
                case REQUEST_CHANGENICKNAME:
                case REQUEST_CHANGENAME:
                case REQUEST_CHANGENIOTHERPHONE:
                    // If the extra is not a member, the current bean is kept and the views are
                    // just refreshed from it.
                    if (data.getSerializableExtra("changedata") instanceof MemberInfoBean) {
                        mMemberBean = (MemberInfoBean) data.getSerializableExtra("changedata");
                    }
                    updateUiby(mMemberBean);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 处理相机拍摄的图片
     *
     * @param data
     */
    private void handlerTakePicFromCamera(Intent data) {
        LogUtils.e(TAG, "handlerTakePicFromCamera");
        uploadPotrail(savePath);
    }

    /**
     * 处理相册图片
     *
     * @param data
     */
    private void handlerTackPicFromGallary(Intent data) {
        LogUtils.e("handlerTackPicFromGallary");

        if (data == null) {
            LogUtils.e("handlerTackPicFromGallary Intent data == null ，放弃处理。");
            return;
        }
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
        uploadPotrail(new File(imagePath));
    }

    /**
     * 更新Meber信息
     *
     * @param memberBean
     */
    private void updateMemberInfo(MemberInfoBean memberBean) {
        // The whole bean, including any new portrait URL, goes to the presenter; its reply comes
        // to onUpdateMemberInfo.
        LogUtils.e(TAG, String.format("updateMemberInfo: memberBean = %s", memberBean));
        if (memberBean == null) {
            LogUtils.e(TAG, "updateMemberInfo: memberBean == null 放弃本次操作。");
            return;
        }
        String token = TntUtil.getToken(mContext);
        mPresenter.updateMemberInfo(token, memberBean);
    }

    /**
     * 更新用户信息
     *
     * @param memberId
     * @param bean
     */
    public void onUpdateMemberInfo(long memberId, ResponseMemberUpdate bean) {
        // errcode 0 reloads the portrait from mMemberBean's URL, which onUpdateMemberPotrait has
        // already set; any other code shows a save-failed toast, and a null response is ignored.
        LogUtils.e(TAG, String.format("onUpdateMemberInfo: memberId = %d bean%s", memberId, bean));
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    ImageLoader.getInstance().displayImage(mMemberBean.getPortraitUrl(), mIvPotrait, TntApplication.getMemberImageOptions());
                    break;
                default:
                    showToast(getString(R.string.save_fail));
                    break;
            }
        }
    }

    /**
     * 跟新头像
     *
     * @param potrailFile
     */
    private void uploadPotrail(File potrailFile) {
        LogUtils.e(TAG, String.format("uploadPotrail: potrailFile = %s", potrailFile));
        // A null or missing file cancels the upload without contacting the presenter.
        if (potrailFile == null || !potrailFile.exists()) {
            LogUtils.e(TAG, "取消上传头像: " + potrailFile);
            return;
        }
        String token = TntUtil.getToken(this);
        // The reply comes to onUpdateMemberPotrait with the same member.
        mPresenter.updateMemberPotrait(token, mMemberBean, potrailFile);
    }

    /**
     * 上传头像返回，成功时更新成员信息
     *
     * @param memberId
     * @param bean
     */
    public void onUpdateMemberPotrait(long memberId, ResponseUploadPic bean) {
        LogUtils.e(TAG, String.format("onUpdateMemberPotrait: memberId = %d ResponseUploadPic = %s", memberId, bean));
        if (bean != null) {
            // This is the second step of a portrait change: the upload yields a URL, which is
            // stored in the member and then saved through updateMemberInfo. Non-zero codes are
            // dropped without any message.
            switch (bean.errcode) {
                case 0:
                    mMemberBean.setPortraitUrl(bean.data.portraitUrl);
                    updateMemberInfo(mMemberBean);
                    break;
                default:
                    break;
            }
        }
    }

    public void onDeletedMember(long memberId, ResponseFamilyRemoveFamilyBean bean) {
        LogUtils.e(TAG, "onDeletedMember: memberId = " + memberId + " bean = " + bean);
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    // The member is cleared first, so the other-member path returns a null member
                    // to the caller.
                    mMemberBean = null;
                    // When the deleted member is the signed-in user, the screen moves to
                    // BindingHintActivity and finishes without calling setResult.
                    if (TntUtil.getMineId(mContext) == memberId) {
                        jump2Activity(BindingHintActivity.class);
                        finish();
                    } else {
                        setResultAndFinish(mMemberBean);
                    }
                    break;
                default:
                    showToast(getString(R.string.str_comment_delete_fail));
                    break;
            }
        }
    }


    /**
     * 更新Member数据
     *
     * @param memberBean
     */
    private void updateUiby(MemberInfoBean memberBean) {
        // A null member leaves every view as it is.
        if (memberBean != null) {
            LogUtils.e(TAG, String.format("updateMemberInfo: memberBean = %s", memberBean));
            ImageLoader.getInstance().displayImage(memberBean.getPortraitUrl(), mIvPotrait, TntApplication.getMemberImageOptions());
            mEtName.setText(memberBean.getName());
            mEtNickname.setText(memberBean.getNickName());
            mEtPhone.setText(memberBean.getPhone());
            List<String> otherPhoneList = memberBean.getOtherPhoneList();

            // Only the first other phone is shown; the row is hidden when the list is null or
            // empty.
            if (otherPhoneList != null && otherPhoneList.size() > 0) {
                mItemOtherPhone.setVisibility(View.VISIBLE);
                mOtherphone.setText(otherPhoneList.get(0));
            } else {
                mItemOtherPhone.setVisibility(View.GONE);

            }

            // In editable mode, the other-phone row is shown even when it is empty, so its text
            // view stays reachable for editing.
            if (isEdit) {
                mItemOtherPhone.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Passing true only enables the fields; passing false also hides the camera badge, puts the
     * member's name in the title and shows a delete action on the toolbar's right text.
     */
    private void setViewEnable(boolean canEdidt) {
        mIvPotrait.setEnabled(canEdidt);
        mEtName.setEnabled(canEdidt);
        mEtNickname.setEnabled(canEdidt);
        mEtPhone.setEnabled(canEdidt);
        mOtherphone.setEnabled(canEdidt);

        if (!canEdidt) {
            mMemberCamera.setVisibility(View.GONE);
            if (mMemberBean != null) {
                setMyTitle(mMemberBean.getName());
            }
            mToolbar.getTvRight().setVisibility(View.VISIBLE);
            mToolbar.getTvRight().setText(getString(R.string.str_comment_delete));
            mToolbar.getTvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDeleted(v);
                }
            });
        }
    }

    /**
     * 显示popu选择是照相，还是相册
     */
    private void showPopu() {

        // The sheet offers camera or album; it is set not cancelable but closes on an outside
        // touch.
        new TalkPhotoDialog(this)
                .builder()
                .setTitle(getResources().getString(R.string.str_dialog_uploading_type))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.str_dialog_uploading_type_camera),
                        TalkPhotoDialog.SheetItemColor.Blue, new TalkPhotoDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                onClickTackPhoto();
                            }
                        })

                .addSheetItem(getResources().getString(R.string.str_dialog_uploading_type_album),
                        TalkPhotoDialog.SheetItemColor.Blue, new TalkPhotoDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                onClickGrallry();
                            }
                        })

                .show();
    }

    /**
     * The default message applies unless the family is known and has at most one member. In that
     * case, a family with bound babies gets the no-unbind message and an empty one gets the
     * last-one message; for example, memberCount 1 with 2 babies gives the no-unbind message, and
     * so does memberCount 0 with babies.
     */
    private String getDeletedMsgByFamilyState(FamilyBean familyBean) {
        String result = getString(R.string.str_dialog_delete_parent_content);
        if (familyBean != null && familyBean.getMemberCount() <= 1) {
            if (familyBean.getBindBabies() != null && familyBean.getBindBabies().size() > 0) {
                result = getString(R.string.str_dialog_delete_parent_last_on_an_baby_no_unbind);
            } else {
                result = getString(R.string.str_dialog_delete_parent_content_last_one);
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("zexiong销毁memberactivity");
    }
}
