/*
 * Screen for adding, viewing, editing and deleting one contact of the current baby inside
 * FunctionDetailsActivity. It starts in add mode; a sticky EventContactEdit, delivered once
 * onStart registers for events, switches it to edit mode, fills the fields and locks them when the
 * contact's isEdit flag is not 1. Save validates the name, main phone and up to two extra numbers,
 * joins the extras with ';' and calls the presenter's add or update, while the toolbar's right
 * icon confirms and deletes. The presenter reports back through the public success and failure
 * callbacks, which map errcode values to toasts and close the screen on success.
 */
package com.alderel.watch.timo.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageAppliction;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventContactEdit;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.ContactBean;
import com.alderel.watch.timo.module.bean.ContactEditBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.iconedittext.IconEditText;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsEditFragment extends BaseFragment<ContactEditPresenter> implements View.OnClickListener {


    @BindView(R.id.et_name)
    IconEditText mEtName;
    @BindView(R.id.et_phone)
    IconEditText mEtPhone;
    @BindView(R.id.et_other_one)
    IconEditText mEtOtherPhoneOne;

    @BindView(R.id.et_other_two)
    IconEditText mEtOtherPhoneTwo;
    @BindView(R.id.btn_save)
    Button mBtnSave;
    /**
     * Contact delivered by the sticky event; null in add mode, while update and delete read its
     * id.
     */
    private ContactBean mContactBean;
    /**
     * False until handlerEventContactEdit runs; onClickSave uses it to choose between updating
     * this contact and adding a new one.
     */
    private boolean isEdit;


    @BindView(R.id.add_others_tv)
    TextView mTvOther;

    @BindView(R.id.other_phone_ll)
    LinearLayout mLlOtherPhone;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_add;
    }

    @Override
    public ContactEditPresenter bindPresenter() {
        return new ContactEditPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
        //设置最大输入11 个字符
        mEtName.setMaxLength(11);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBtnSave.setOnClickListener(this);
        mTvOther.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers a sticky event posted before the fragment started;
        // onStop unregisters so a stopped fragment receives nothing.
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    /**
     * Runs on the main thread because it writes to views. otherPhone holds up to two numbers
     * joined by ';': "123;456" fills both extra fields, "123" fills only the first, and three or
     * more parts fill neither.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventContactEdit(EventContactEdit event) {


        isEdit = true;

        mContactBean = event.mContactBean;
        mEtName.setText(getShowName(mContactBean));
        mEtPhone.setText(mContactBean.phone);

        String otherOphone = mContactBean.otherPhone;

        if(otherOphone !=null){
            mTvOther.setText("其他联系方式（可以为空）");
            mLlOtherPhone.setVisibility(View.VISIBLE);
            String phone[] = otherOphone.split(";");
            if(phone.length ==1) {
                mEtOtherPhoneOne.setText(phone[0]);

            }else if(phone.length ==2){
                mEtOtherPhoneOne.setText(phone[0]);
                mEtOtherPhoneTwo.setText(phone[1]);
            }
        }

        Log.e("contact","hucontact=otherphone="+mContactBean.otherPhone);
        // An isEdit value of 1 shows save, the extra-number toggle and the delete icon and unlocks
        // name and phone; any other value hides them and locks those fields.
        if(event.mContactBean.isEdit == 1) {
            mBtnSave.setVisibility(View.VISIBLE);
            mTvOther.setVisibility(View.VISIBLE);
            getFunctionDetailsActivity().getToolbarIvRight().setVisibility(View.VISIBLE);
            mEtName.setEditbled(true);
            mEtPhone.setEditbled(true);
        }else {
            mBtnSave.setVisibility(View.GONE);
            mTvOther.setVisibility(View.GONE);
            getFunctionDetailsActivity().getToolbarIvRight().setVisibility(View.INVISIBLE);
            mEtName.setEditbled(false);
            mEtPhone.setEditbled(false);

            // In read-only mode one extra number hides the second field, while two keep both
            // visible but locked.
            if(otherOphone != null){
                String phone[] = otherOphone.split(";");
                if(phone.length ==1) {
                    mEtOtherPhoneOne.setText(phone[0]);

                    mEtOtherPhoneOne.setEditbled(false);
                    mEtOtherPhoneTwo.setVisibility(View.GONE);
                }else if(phone.length ==2){
                    mEtOtherPhoneOne.setText(phone[0]);
                    mEtOtherPhoneTwo.setText(phone[1]);
                    mEtOtherPhoneOne.setEditbled(false);
                    mEtOtherPhoneTwo.setEditbled(false);
                }
            }

        }

        // Removing the sticky event keeps it from being delivered again at the next onStart, which
        // would refill the fields over the user's edits.
        TntUtil.removeStickyEvent(event);
    }

    /**
     * Prefers the nickname, then the cached member name for the contact id, then the phone number;
     * an empty nickname with no cached member shows the phone.
     */
    private CharSequence getShowName(ContactBean contactBean) {
        if (contactBean == null) {
            return "";
        }
        String name = null;
        if (TextUtils.isEmpty(contactBean.nickName)) {
            MemberInfoBean memberBean = TntCacheUtil.get(mContext).getMemberInfo(contactBean.id);
            if (memberBean != null) {
                name = memberBean.name;
            } else {
                name = contactBean.phone;
            }
        } else {
            name = contactBean.nickName;
        }
        return name;
    }

    /**
     * Sets the title and turns the toolbar's right icon into the delete button handled by onClick;
     * returns early when getFunctionDetailsActivity gives null.
     */
    private void initToolbar() {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity == null) {
            return;
        }
        TextView toolbarTvTitle = activity.getToolbarTvTitle();
        if (toolbarTvTitle != null) {
            toolbarTvTitle.setText(getString(R.string.contacter));

        }
        ImageView ivRight = activity.getToolbarIvRight();


        if (ivRight != null) {

            int resId = R.mipmap.icon_delete;
            TntGlidImageLoaderStragtegy.getInstance().showImage(ivRight, resId, null);
            ivRight.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save://保存
                onClickSave();
                break;
            case R.id.add_others_tv:
                // Toggles the extra-number section open or closed.
                if(mLlOtherPhone.getVisibility() == View.VISIBLE){
                    mLlOtherPhone.setVisibility(View.GONE);

                }else {
                    mLlOtherPhone.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.toolbar_iv_right://删除
                onClickDelete();
                break;
            default:
                break;
        }
    }

    private void onClickDelete() {
        // A current baby is required; without one this throws instead of opening the dialog.
        BabyBean babyBean = BabyManageAppliction.getCurBaby();
        if (babyBean == null) {
            throw new NullPointerException("babyBean 为空");
        }
        showDialog(getString(R.string.reminder), getString(R.string.delete_confirm)
                        + getString(R.string.contacter) + getShowName(mContactBean) + " ?",
                //点击确定删除
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the contact's own id; a null listener for cancel just closes
                        // the dialog.
                        mPresenter.deleteContact(mContext, mContactBean.id);
                    }
                },
                //点击取消
                null
        );
    }


    /**
     * Does nothing when no current baby is set. Checks run in order and the first failure shows
     * its toast and stops: name present, main phone present and valid, each non-empty extra valid,
     * main phone differing from both extras, extras differing from each other.
     */
    private void onClickSave() {
        final BabyBean babyBean = BabyManageAppliction.getCurBaby();

        if (babyBean != null) {
            final String name = mEtName.getText().toString().trim();
            final String phone = mEtPhone.getText().toString().trim();
            final String otherPhoneOne = mEtOtherPhoneOne.getText().toString().trim();
            final String otherPhoneTwo = mEtOtherPhoneTwo.getText().toString().trim();
            String otherPhone = null;


            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.name_can_not_null));
            } else if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.phone_can_not_null));
            } else if (!TntUtil.isPhoneNumber(phone)) {
                showToast(getString(R.string.please_enter_the_correct_number));

            }else if(!TextUtils.isEmpty(otherPhoneOne) && !TntUtil.isPhoneNumber(otherPhoneOne)){
                showToast(getString(R.string.please_enter_the_correct_number));

            } else if(!TextUtils.isEmpty(otherPhoneTwo) && !TntUtil.isPhoneNumber(otherPhoneTwo)){
                showToast(getString(R.string.please_enter_the_correct_number));

            } else if(phone.equals(otherPhoneOne) || phone.equals(otherPhoneTwo)){
                showToast(getString(R.string.number_repetition));

            }else if(!TextUtils.isEmpty(otherPhoneOne) && otherPhoneOne.equals(otherPhoneTwo)){
                showToast(getString(R.string.number_repetition));

            }else {

                  // Joins the extras: "111" and "222" give "111;222", only the second gives "222",
                  // and neither leaves otherPhone null.
                  if(!TextUtils.isEmpty(otherPhoneOne)){
                      otherPhone = otherPhoneOne;
                      if(!TextUtils.isEmpty(otherPhoneTwo)){
                          otherPhone +=";";
                          otherPhone += otherPhoneTwo;
                      }
                    }else if(!TextUtils.isEmpty(otherPhoneTwo)){
                      otherPhone = otherPhoneTwo;
                  }
                    if (isEdit) {

                        // Keeps the loaded contact's id and portraitId, so only name and numbers
                        // change.
                        ContactEditBean bean = new ContactEditBean();
                        bean.nickName = name;
                        bean.phone = phone;
                        bean.id = mContactBean.id;
                        bean.portraitId = mContactBean.portraitId;
                        bean.otherPhone = otherPhone;
                        mPresenter.updateContact(mContext,bean);

                    } else {
                        Log.e("contact","hucontact=otherphone2="+otherPhone);
                        addContact(babyBean, name, phone,otherPhone);
                    }


            }

        }

    }

    private void addContact(BabyBean babyBean, String name, String phone, String otherPhone) {
        ContactAddBean bean = new ContactAddBean();
        bean.nickName = name;
        bean.phone = phone;
        // New contacts are always sent with portrait id 0.
        bean.portraitId = 0;
        bean.otherPhone = otherPhone;
        Log.e("contact","addcontact=phone="+phone);
        Log.e("contact","addcontact=otherPhone="+otherPhone);
        mPresenter.addContact(mContext, babyBean.id, bean);
    }


    /**
     * Called by the presenter on a successful add; confirms and closes the screen.
     */
    public void addContactSuccess(ResponseContactAddBean bean ) {
        Log.e("contact","hucontact=addContactSuccess");
        showToast(getString(R.string.add_contact_success));

        finish();
    }

    /**
     * A null bean shows nothing. 1113 goes to tipBabyHasNoBindAndFinish, the listed codes pick
     * their toasts, and any other code shows the generic add failure.
     */
    public void addContactFail(ResponseContactAddBean bean) {
        if(bean != null){
            if(bean.errcode == 1004){
                showToast(getString(R.string.invalid_token));
            }else if(bean.errcode == 1111){
                //联系人列表中已存在手表号码
                showToast(getString(R.string.phone_has_in_contact_list));
            }else if(bean.errcode == 1110){
                //该号码已被使用
                showToast(getString(R.string.phone_has_used));
            }else if(bean.errcode == 1113){
                //宝贝未绑定
                tipBabyHasNoBindAndFinish();
            }else{
                showToast(getString(R.string.add_contact_fail));
            }
        }
    }

    /**
     * Called on a successful update; confirms and closes the screen.
     */
    public void updateContactSuccess(TntHttpUtils.ResponseBean bean) {
        showToast(getString(R.string.edit_contact_success));
        finish();
    }
    /**
     * Serves both success and error replies of delete, so only errcode 0 counts as success; 1113
     * goes to tipBabyHasNoBindAndFinish and any other code shows the delete failure toast.
     */
    public void onBabyDeleteContact(TntHttpUtils.ResponseBean bean) {
        if (bean != null) {
            switch (bean.errcode) {
                case 0:
                    showToast(getString(R.string.delete_contact_success));
                    finish();
                    break;
                case 1113:
                    tipBabyHasNoBindAndFinish();
                    break;
                default:
                    showToast(getString(R.string.delete_fail));
                    break;
            }
        }
    }

    /**
     * Same errcode mapping as addContactFail, differing only in the fallback message for unknown
     * codes.
     */
    public void updateContactFail(TntHttpUtils.ResponseBean bean) {
        if (bean != null) {
            if(bean.errcode == 1004){
                showToast(getString(R.string.invalid_token));
            }else if(bean.errcode == 1111){
                //联系人列表中已存在手表号码
                showToast(getString(R.string.phone_has_in_contact_list));
            }else if(bean.errcode == 1110){
                //该号码已被使用
                showToast(getString(R.string.phone_has_used));
            }else if(bean.errcode == 1113){
                //宝贝未绑定
               tipBabyHasNoBindAndFinish();
            }else {
                showToast(getString(R.string.update_contact_fail));
            }
        }
    }
}
