/*
 * Shows the SMS-forwarding screen for the current baby from BabyManageHelper. A header holds the
 * portrait, name and phone, and below it the screen shows either a "not receiving" panel or the
 * list of received messages. On init it asks MsmFragmentPresenter for the receive setting;
 * getReceiveSettingSuccess picks the panel from the enabled flag and, when forwarding is on,
 * requests the messages, which arrive in setMsmSuccess and go to MsmAdapter. The open and close
 * buttons set isOpen before calling saveSmsReceiveSetting, and setReviceSettingSuccess reads that
 * field to know which state was requested. The toolbar belongs to the hosting activity and is
 * reached through getFunctionDetailsActivity.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.adapter.MsmAdapter;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.MsmBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMssBean;
import com.alderel.watch.timo.presenter.MsmFragmentPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;

/**
 *短信代收
 */

public class MsmFragment extends BaseFragment<MsmFragmentPresenter> implements View.OnClickListener, MsmAdapter.OnItemMsmClickLisenter {
    @BindView(R.id.msn_unmessage)
    View mUnMessagelayout;
    @BindView(R.id.msm_recycleview)
    RecyclerView mRvMsmList;

    @BindView(R.id.msm_unrecevice_layout)
    View mUnReceLayout;
    @BindView(R.id.msm_recycleview_layout)
    View mRecycleviewLayout;
    @BindView(R.id.open_receive_msm)
    ImageView mOpenRecevice;
    @BindView(R.id.msm_close_receive)
    ImageView mIgClose;

    @BindView(R.id.msm_icon_ig)
    CircleImageView mIcon;
    @BindView(R.id.msm_baby_name_tx)
    TextView mName;
    @BindView(R.id.msm_baby_phone_tx)
    TextView mPhone;

    /**
     * The current baby, captured in onInitWidget; its id is used for the setting calls, while
     * message loading reads the current baby from BabyManageHelper again.
     */
    private BabyBean babyBean;
    private ArrayList<MsmBean> mMsmList;
    /**
     * Whether forwarding is on. It is set from the server in getReceiveSettingSuccess, and set to
     * the requested value on a button tap before the save is sent.
     */
    private boolean isOpen;
    /**
     * Values sent as the enabled setting. getReceiveSettingSuccess compares the server value
     * against the literal "1", so OPEN must stay equal to it.
     */
    private static String OPEN = "1";
    private static String CLOSE = "0";

    private LinearLayoutManager mLayoutManager;
    private MsmAdapter mAdapter;

    @Override
    public MsmFragmentPresenter bindPresenter() {
        return new MsmFragmentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msm;
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        getFunctionDetailsActivity().getToolbarIvLeft().setOnClickListener(this);
        babyBean = BabyManageHelper.getCurBaby();
        ImageLoader.getInstance().displayImage(babyBean.getPortraitUrl(),
                mIcon, TntApplication.getBabyImageOptions());
        mName.setText("" + babyBean.getName());
        mPhone.setText(babyBean.getPhone());
        // mAdapter is created in initData and onInitListener dereferences it, so initData must
        // have run before onInitListener.
        initData();
    }

    private void initData() {
        // The request is asynchronous; its reply in getReceiveSettingSuccess decides which panel
        // becomes visible.
        mPresenter.getSmsRcceviceSetting(babyBean.getId());

        mLayoutManager = new LinearLayoutManager(mContext);
        mRvMsmList.setLayoutManager(mLayoutManager);
        mAdapter = new MsmAdapter(mContext);
        mRvMsmList.setAdapter(mAdapter);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mOpenRecevice.setOnClickListener(this);
        mIgClose.setOnClickListener(this);

        mAdapter.setMsmDeleteLisenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msm_close_receive:
                // Closing asks for confirmation first. isOpen and the save change only when the
                // user confirms, and there is no action on cancel.
                showDialog(getResources().getString(R.string.reminder), "确定关闭代收短信?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isOpen = false;
                        mPresenter.saveSmsReceiveSetting(babyBean.getId(), CLOSE);
                    }
                }, null);
                break;
            case R.id.open_receive_msm:
                // Opening saves at once, with no confirmation.
                isOpen = true;
                mPresenter.saveSmsReceiveSetting(babyBean.getId(), OPEN);
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    public void getReceiveSettingSuccess(ResponseAutoAnswerSettingBean bean) {
        // errcode 0 means success; any other reply shows the server's errmsg as a toast.
        if (bean != null && bean.getErrcode() == 0) {
            LogUtils.e("tester==" + bean.data.toString());
            // Forwarding counts as on only when the server value equals "1"; any other value,
            // including null, counts as off.
            isOpen="1".equals(bean.data.enabled);
            if (!isOpen) {
                getFunctionDetailsActivity().getToolbarTvTitle().setText("短信代收");
                setCloseShow(View.VISIBLE, View.GONE);
            } else {
                setCloseShow(View.GONE, View.VISIBLE);
                getFunctionDetailsActivity().getToolbarTvTitle().setText("收到的短信");
                BabyBean babyBean = BabyManageHelper.getCurBaby();
                // Messages are requested only when forwarding is on; the reply goes to
                // setMsmSuccess.
                mPresenter.getMsm(babyBean.getId());
            }
        } else {
            showToast(""+bean.errmsg);
        }
    }

    /**
     * notReceivingVisibility is applied to the not-receiving layout and listVisibility to the list
     * layout. Callers always pass opposite values.
     */
    private void setCloseShow(int notReceivingVisibility, int listVisibility) {
        // Visibilities are View constants; for example, setCloseShow(View.VISIBLE, View.GONE)
        // shows the not-receiving panel and hides the list.
        mUnReceLayout.setVisibility(notReceivingVisibility);
        mRecycleviewLayout.setVisibility(listVisibility);
    }

    public void setReviceSettingSuccess(TntHttpUtils.ResponseBean bean) {
        if (bean != null && bean.getErrcode() == 0) {
            // isOpen here is the state the tap asked for, not a value read back from the server.
            if (isOpen) {
                setCloseShow(View.GONE, View.VISIBLE);
                getFunctionDetailsActivity().getToolbarTvTitle().setText("收到的短信");
                BabyBean babyBean = BabyManageHelper.getCurBaby();
                mPresenter.getMsm(babyBean.getId());
            } else {
                setCloseShow(View.VISIBLE, View.GONE);
                getFunctionDetailsActivity().getToolbarTvTitle().setText("短信代收");
            }
        } else {
            showToast(""+bean.errmsg);
        }
    }

    @Override
    public void onDeleteClick(int position, View itemView, View addFriend) {
    }

    public void setMsmSuccess(ResponseGetMssBean bean) {
        if (bean != null && bean.getErrcode() == 0) {
            if (bean.getData() != null) {
                // The cast needs getData to return an ArrayList. An empty list shows the "no
                // messages" view and hides the list, a non-empty list goes to the adapter, and
                // null data changes nothing.
                mMsmList = (ArrayList<MsmBean>) bean.getData();
                if (mMsmList.size() <= 0) {
                    mUnMessagelayout.setVisibility(View.VISIBLE);
                    mRvMsmList.setVisibility(View.GONE);
                } else {
                    mUnMessagelayout.setVisibility(View.GONE);
                    mRvMsmList.setVisibility(View.VISIBLE);
                    LogUtils.e("tester+" + mMsmList.toString());
                    mAdapter.setMsmList(mMsmList);
                }
            }
        } else {
            showToast(""+bean.errmsg);
        }
    }
}
