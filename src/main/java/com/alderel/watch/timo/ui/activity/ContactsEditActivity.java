/*
 * Lets the user add a watch contact for a baby or view and edit an existing one. getStartIntent
 * packs the baby, the contact and an Action, and onCreate unpacks them into fields. The widget
 * setup then uses those fields to pick the toolbar title, whether a save button appears, and which
 * inputs are editable. Save checks the input and hands an add or update request to the presenter,
 * and delete asks for confirmation first. The public response methods turn the server's error code
 * into a toast and close the screen on code 0.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.ContactBean;
import com.alderel.watch.timo.module.bean.ContactEditBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.timo.presenter.ContactEditActivityPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.fragment.ContactAddBean;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.Serializable;
import java.util.List;

public class ContactsEditActivity extends BaseActivity<ContactEditActivityPresenter> implements View.OnClickListener {
    private static final String TAG = ContactsEditActivity.class.getSimpleName();

    /**
     * Extra keys shared by getStartIntent, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_BABY = "BABY";


    private TntToolbar mToolbar;
    private DeleteEditText mEtName, mEtPhone;
    private Button mBtnDelete;
    private LinearLayout mLlOtherPhone;
    private DeleteEditText mOtherPhone;

    private BabyBean mBabyBean;
    /**
     * Starts as an empty bean, so it stays non-null when no contact extra is passed.
     */
    private ContactBean mContactBean = new ContactBean();
    private static final String KEY_CONTACT = "contact";
    private static final String KEY_ACTION = "action";

    /**
     * Defaults to EDIT when the intent carries no action extra.
     */
    private Action mAction = Action.EDIT;


    /**
     * The action decides the toolbar title and the save button, and the delete button only shows
     * for EDIT.
     */
    public static Intent getStartIntent(Context context, BabyBean babyBean, ContactBean contactBean, Action action) {
        Intent intent = new Intent(context, ContactsEditActivity.class);
        intent.putExtra(KEY_BABY, babyBean);
        intent.putExtra(KEY_CONTACT, contactBean);
        intent.putExtra(KEY_ACTION, action);
        return intent;
    }


    @Override
    public ContactEditActivityPresenter bindPresenter() {
        return new ContactEditActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_edit;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Each extra is taken only when its runtime type matches, so a missing or wrong extra
        // leaves the default: null baby, empty contact, EDIT.
        Serializable temp = intent.getSerializableExtra(KEY_BABY);
        if (temp != null && temp instanceof BabyBean) {
            mBabyBean = (BabyBean) temp;
        }

        temp = intent.getSerializableExtra(KEY_CONTACT);
        if (temp != null && temp instanceof ContactBean) {
            mContactBean = (ContactBean) temp;
        }

        temp = intent.getSerializableExtra(KEY_ACTION);
        if (temp != null && temp instanceof Action) {
            mAction = (Action) temp;
        }
        // The extras are read before super.onCreate, so the fields already hold the passed values
        // when the widget setup reads them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitWidget(Bundle bundle) {
        super.onInitWidget(bundle);
        findView();
        // findView must run first, because initToolbar and initView use the views it looks up.
        initToolbar();
        initView();
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        // Only the delete button is routed through onClick; save is wired on the toolbar in
        // initToolbar.
        mBtnDelete.setOnClickListener(this);
    }

    private void findView() {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        mEtName = (DeleteEditText) findViewById(R.id.et_name);
        mEtPhone = (DeleteEditText) findViewById(R.id.et_phone);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mLlOtherPhone = (LinearLayout) findViewById(R.id.other_phone_layout);
        mOtherPhone = (DeleteEditText) findViewById(R.id.other_phone);

    }

    private void initToolbar() {
        // ADD always gets a save button, but EDIT gets one only when the contact's isEdit is true,
        // so a read-only contact cannot be saved.
        if(Action.ADD.equals(mAction)){
            mToolbar.getTitle().setText(getString(R.string.str_contacts_edit_label_add));
            mToolbar.setTextOk(getString(R.string.str_comment_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSave();
                }
            });
        }else {
            mToolbar.getTitle().setText(getString(R.string.str_contacts_edit_label_edit));
            if (mContactBean!=null && mContactBean.isEdit()) {
                mToolbar.setTextOk(getString(R.string.str_comment_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSave();
                    }
                });
            }

        }

    }

    /**
     * Editability is applied before the fields are filled, because updateView can override the
     * other-phone row's visibility set here.
     */
    private void initView() { if (mContactBean != null) {
            setViewEditable(mContactBean.isEdit());
            updateView(mContactBean);

        }
    }

    public void setViewEditable(boolean editable) {
        // Delete needs both EDIT mode and an editable contact; for example, ADD with editable true
        // still hides it.
        mBtnDelete.setVisibility((Action.EDIT.equals(mAction) && editable) ? View.VISIBLE : View.GONE);
        mLlOtherPhone.setVisibility(editable? View.VISIBLE:View.GONE);
        mEtName.setEnabled(editable);
        mEtPhone.setEnabled(editable);
        mOtherPhone.setEnabled(editable);
        // The clear icon inside each input is hidden whenever the input is disabled.
        mEtName.setIsHideDelete(!editable);
        mEtPhone.setIsHideDelete(!editable);
        mOtherPhone.setIsHideDelete(!editable);
    }

    private void updateView(ContactBean contactBean) {
        if (contactBean != null) {
            mEtName.setText(getShowName(contactBean));
            // Puts the cursor after the last character of the name.
            mEtName.setSelection(mEtName.getText().length());
            mEtPhone.setText(contactBean.getPhone());

            List<String> otherPhoneList = contactBean.getOtherPhoneList();
            // A non-empty list shows the row even for a read-only contact, but only the first
            // number is shown; a list of three shows index 0.
            if(otherPhoneList != null && otherPhoneList.size() > 0){
                mLlOtherPhone.setVisibility(View.VISIBLE);
                if(otherPhoneList.size() == 1){
                    mOtherPhone.setText(otherPhoneList.get(0));
                }else {
                    // TODO: 多个电话的情况下，怎么显示？
                    mOtherPhone.setText(otherPhoneList.get(0));
                }
            }else{
                // With no other phone, ADD shows an empty row to type into, while EDIT hides the
                // row even if setViewEditable showed it.
                if (Action.ADD.equals(mAction)){
                    mLlOtherPhone.setVisibility(View.VISIBLE);
                }else {
                    mLlOtherPhone.setVisibility(View.GONE);
                }

            }

        }
    }

    private void onClickSave() {

        // Nothing is sent without a baby, because the add request needs the baby's id.
        if (mContactBean == null || mBabyBean == null) {
            return;
        }
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String otherPhone= mOtherPhone.getText().toString().trim();

        // The checks run in order: empty name, empty phone, then phone format. Only the first
        // failure is toasted, and a request goes out only when all pass.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.str_comment_name_can_not_null));
        }else if(TextUtils.isEmpty(phone)){
            showToast(getString(R.string.str_comment_phone_can_not_null));
        }else if(!TntUtil.isPhoneNumber(phone)){
            showToast(getString(R.string.str_comment_please_enter_the_correct_number));
        } else if (Action.ADD.equals(mAction)) {
            ContactAddBean contactAddBean = new ContactAddBean();
            contactAddBean.nickName = name;
            contactAddBean.phone = phone;
            // New contacts get portrait id 0, while edits keep the contact's existing portrait id.
            contactAddBean.portraitId = 0;
            // The other phone is sent even when it is an empty string.
            contactAddBean.otherPhone = otherPhone;
            mPresenter.addContact(mContext,mBabyBean.getId(), contactAddBean);
        } else {

            ContactEditBean bean = new ContactEditBean();
            bean.nickName = name;
            bean.phone = phone;
            bean.id = mContactBean.getId();
            bean.portraitId = mContactBean.getPortraitId();
            bean.otherPhone = otherPhone;
            mPresenter.updateContact(mContext, bean);
        }

    }


    private void onClickDelete(View v) {
        // The delete request is sent only from the dialog's listener, after the user confirms the
        // prompt that shows the contact's nickname.
        if (mBabyBean == null) {
            return;
        }
        showDialog(getString(R.string.str_dialog_tips), getString(R.string.str_contacts_edit_delete_contacts_dialog_content) + mContactBean.nickName + " ?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteContact(mContext, mContactBean.id);
            }
        }, null);
    }


    /**
     * The name is picked in order: the nickname, then the cached member's name for this contact
     * id, then the phone. For example, an empty nickname and no cached member shows the phone
     * number.
     */
    private String getShowName(ContactBean contactBean) {
        String showName = null;
        if (mContactBean == null) {
            return showName;
        }
        if (!TextUtils.isEmpty(contactBean.getNickName())) {
            showName = contactBean.getNickName();
        } else {
            MemberInfoBean memberInfoBean = TntCacheUtil.get(mContext).getMemberInfo(mContactBean.getId());
            if (memberInfoBean == null) {
                showName = contactBean.getPhone();
            } else {
                showName = memberInfoBean.getName();
            }
        }
        return showName;
    }

    /**
     * Code 0 shows a toast and closes the screen. Codes 1111, 1110 and 1113 each get their own
     * handling, and any other code gets a generic failure toast. A null response is ignored.
     */
    public void addContactResponse(ResponseContactAddBean responseBean) {
        if (responseBean != null) {
            if(responseBean.getErrcode() == 0){
                showToast(getString(R.string.str_contacts_edit_add_contact_success));
                finish();

            }else if(responseBean.errcode == 1111){
                //号码已经存在于该联系人中
                showToast(getString(R.string.str_http_1111_phone_already_exists_in_contact));
            }else if(responseBean.errcode == 1110) {
                // 1110 reports that the number is already in use.
                showToast(getString(R.string.str_http_1110_phone_has_been_used));
            }else if(responseBean.errcode == 1113){
                // 1113 is handed to tipBabyHasNoBindAndFinish.
                tipBabyHasNoBindAndFinish();
            }else{
                showToast(getString(R.string.str_contacts_edit_add_contact_fail));
            }

        }
    }

    /**
     * Uses the same code mapping as addContactResponse, but with edit-specific toasts for success
     * and failure.
     */
    public void updateContactResponse(TntHttpUtils.ResponseBean responseBean) {
        if (responseBean != null) {
            if (responseBean.errcode == 0) {
                showToast(getString(R.string.str_contacts_edit_edit_success));
                finish();

            } else if(responseBean.errcode == 1111){
                //号码已经存在于该联系人中
                showToast(getString(R.string.str_http_1111_phone_already_exists_in_contact));

            }else if(responseBean.errcode == 1110) {
                showToast(getString(R.string.str_http_1110_phone_has_been_used));

            }else if(responseBean.errcode == 1113){
                tipBabyHasNoBindAndFinish();

            }else{
                showToast(getString(R.string.str_contacts_edit_edit_fail));

            }

        }

    }


    /**
     * Delete distinguishes only 0, 1113 and the rest; codes 1110 and 1111 fall into the generic
     * failure toast.
     */
    public void onBabyDeleteResponse(TntHttpUtils.ResponseBean responseBean) {
        if (responseBean != null) {
            if (responseBean.getErrcode() == 0) {
                showToast(getString(R.string.str_contacts_edit_delete_contact_success));
                finish();
            } else if(responseBean.getErrcode() == 1113) {
                tipBabyHasNoBindAndFinish();
            }else{
                showToast(getString(R.string.str_comment_delete_fail));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is dispatched here; any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_delete:
                onClickDelete(v);
                break;
            default:
                break;

        }
    }

    /**
     * Selects between creating a contact and editing an existing one.
     */
    public enum Action {

        ADD, EDIT;
    }

}
