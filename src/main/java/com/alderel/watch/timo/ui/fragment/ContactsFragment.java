/*
 * Lists the contacts of the baby that is current at init, and opens ContactsEditActivity to add a
 * contact or edit a tapped one. onInitWidget captures the baby, shows a loading dialog and asks
 * the presenter for its contacts. onReWidget repeats that request. The presenter answers through
 * onGetContactsSuccess or onGetContactsFail; both hide the dialog and ignore replies for a
 * different baby id. Toolbar setup mirrors the call-record screen, with the left icon finishing
 * the screen.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.ContactsAdapter;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.ContactBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseContactsBean;
import com.alderel.watch.timo.presenter.fragment.ContactsPresenter;
import com.alderel.watch.timo.ui.activity.ContactsEditActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;

import java.util.List;

public class ContactsFragment extends BaseFragment<ContactsPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.ll_add_contacts)
    LinearLayout mLlAddContacts;
    @BindView(R.id.lv_contacts)
    ListView     mLvContacts;

    private ContactsAdapter mAdapter;
    /**
     * Captured once in onInitWidget and reused for every later request, the babyId checks and the
     * intents. A baby switched elsewhere afterwards is not picked up here.
     */
    private BabyBean        mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public ContactsPresenter bindPresenter() {
        return new ContactsPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        mAdapter = new ContactsAdapter(mContext);
        mLvContacts.setAdapter(mAdapter);

        mBabyBean = BabyManageHelper.getCurBaby();
        //发送获取联系人的请求
        if (mBabyBean != null) {
            // Both result callbacks hide this dialog, so it is dismissed on success and on failure
            // alike.
            showLoadingDialog();
            mPresenter.getContactsOfBaby(mContext, mBabyBean.id);
        }

        initToolbar();
    }

    private void initToolbar() {
        // 初始化Toolbar
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            ImageView ivLeft = activity.getToolbarIvLeft();
            ivLeft.setOnClickListener(this);
            if (toolbarTvTitle != null) {
                toolbarTvTitle.setText(getString(R.string.str_contacts_list_label));
            }
        }
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mLlAddContacts.setOnClickListener(this);
        mLvContacts.setOnItemClickListener(this);
    }

    @Override
    protected void onReWidget() {
        super.onReWidget();
        LogUtils.e("tester重新star");

        // This request runs without the loading dialog, yet the callbacks still call
        // hideLoadingDialog.
        if (mBabyBean != null) {
            mPresenter.getContactsOfBaby(mContext, mBabyBean.getId());
        }
    }

    public void onGetContactsSuccess(long babyId, ResponseContactsBean contactsBean) {
        hideLoadingDialog();
        LogUtils.e("tester==" + contactsBean.toString());
        BabyBean curBaby = mBabyBean;
        // Data is applied only if the reply belongs to the baby captured at init.
        if (contactsBean != null && curBaby != null && curBaby.id == babyId) {
            List<ContactBean> contactBeanList = contactsBean.data;
            // A null data list leaves the adapter's current rows unchanged rather than clearing
            // them.
            if (contactBeanList != null) {
                mAdapter.setDatas(contactsBean.data);
            }
        }
    }

    public void onGetContactsFail(long babyId, ResponseContactsBean contactsBean) {
        hideLoadingDialog();
        BabyBean curBaby = mBabyBean;
        if (contactsBean != null && curBaby != null && curBaby.id == babyId) {
            int errcode = contactsBean.errcode;
            // errcode 1004 suppresses the failure toast; any other code shows it.
            if (errcode != 1004) {
                showToast(getString(R.string.str_contacts_list_load_contact_fail));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_contacts:
                // Adding passes a null contact, while editing passes the tapped row's contact.
                Intent addIntent = ContactsEditActivity.getStartIntent(mContext, mBabyBean,null, ContactsEditActivity.Action.ADD);
                startActivity(addIntent);
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's data directly, so the ListView's rows must match
        // getDatas() one to one.
        Intent intent = ContactsEditActivity.getStartIntent(mContext, mBabyBean, mAdapter.getDatas().get(position), ContactsEditActivity.Action.EDIT);
        startActivity(intent);
    }
}
