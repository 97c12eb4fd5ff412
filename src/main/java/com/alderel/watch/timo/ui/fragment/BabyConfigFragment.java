package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.adapter.BabysRecyViewAdapter;
import com.alderel.watch.timo.adapter.FunctionsAdapter;
import com.alderel.watch.timo.adapter.base.RecyckerViewItemClickAdapter;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.event.EvenNetWorkChange;
import com.alderel.watch.timo.event.EventBabyOnOffLine;
import com.alderel.watch.timo.event.EventMainToZxing;
import com.alderel.watch.timo.event.EventNotiBabyConfigFragmentFamilyUpdate;
import com.alderel.watch.timo.event.EventSuperCall;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyKgStatusBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.FunctionBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUnbind;
import com.alderel.watch.timo.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetKgStatusCode;
import com.alderel.watch.timo.presenter.fragment.BabyConfigPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.ui.activity.BabyAddActivity;
import com.alderel.watch.timo.ui.activity.BabyEditActivity;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.activity.ZbarActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.MarqueeTextView;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 儿童手表配置的 Fragment
 * 该类用于容纳 儿童的 各项配置信息
 */
public class BabyConfigFragment extends BaseFragment<BabyConfigPresenter> implements RecyckerViewItemClickAdapter
        .OnRecyclerViewItemClickListener, View.OnClickListener {

    @BindView(R.id.layout_babyConfig)
    LinearLayout mLayoutBabyConfig;
    @BindView(R.id.functionList)
    RecyclerView mFunctionList;
    @BindView(R.id.shutdown_watch)
    TextView     mShutDownWatch;
    @BindView(R.id.toolbar)
    TntToolbar   mToolbar;
    @BindView(R.id.tv_locate_mode)
    TextView     mTvLocateMode;
    @BindView(R.id.tv_supper_call)
    TextView     mTvSupperCall;
    @BindView(R.id.baby_choose_head)
    CircleImageView mBabyChooseHead;
    @BindView(R.id.baby_choose_name)
    MarqueeTextView mBabyChooseName;
    @BindView(R.id.baby_choose_play_phone)
    ImageView mBabyChoosePlayPhone;
    @BindView(R.id.layout_loading)
    RelativeLayout mLayoutLoading;
    @BindView(R.id.layoutBabyNullInfo)
    LinearLayout mLayoutBabyNullInfo;
    @BindView(R.id.baby_choose_head_layout)
    LinearLayout mBabyChooseHeadLayout;
    @BindView(R.id.baby_recyview)
    RecyclerView mBabyRecycleView;
    @BindView(R.id.unbind_watch)
    TextView mUnbindWatch;

    private BabyBean                  selectBean;          //选择的bean对象
    private boolean                   isHave;             //是否还有当前选择的babyid
    private BabysRecyViewAdapter      mBabyRecyAdapter;    //当前手表下的宝贝数量列表
    private int                       mSelectPos;          //当前点击的item选项
    private FamilyBean                mFamilyBean;         //家庭管理对象
    private GridLayoutManager         mLayoutManager;      //布局管理
    private FunctionsAdapter          mAdapter;            //各项功能适配器
    private ArrayList<FunctionBean>   mFunctions;          //功能列表
    private FunctionBean              mFuncInterceptCalling;//拦截电话功能
    private FunctionBean              mFuncAutoAnswer;     //自动接听
    private FunctionBean              mFuncSence;          // 情景模式
    private ArrayList<BabyBean>       mBindBabies;         // 已绑定的儿童
    private Subscription              mSubscription;//RxBus 订阅
    public static final String        FRIENDREQUST = "friendrequest";//存储friendrequst标记
    private static final int MSG_WHAT_SUPER_CALL_TIME_OUT_3333 = 3333;  // 超能听超时
    private static final int REQ_BABY_EDIT_888                 = 888;   // 编辑宝贝信息
    /**
     * Used as an adapter position, not as a function id. In the list built in onInitWidget,
     * position 5 is the friend entry, so reordering that list moves the badge.
     */
    public static final int FUN_SENCE_5 = 5;

    private SuperCallHolder mSuperCallHolder;   // 存取当前超能听的请求时间

    private static class SuperCallHolder {

        /**
         * The sentinel for "no request yet". requestTimeOut starts at 0, and the current time is
         * always above 0, so before the first successful request the deadline check at
         * confirmation always fails.
         */
        public static long NULL_BABY = -1;

        private long babyId      = NULL_BABY;
        private long requestTime;
        private long requestTimeOut;

        public void setHodler(long babyId, long requstTime, long timeOut) {
            this.babyId = babyId;
            this.requestTime = requstTime;
            this.requestTimeOut=timeOut;
        }

        public long getBabyId() {
            return babyId;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public void setRequestTimeOut(long requestTimeOut){
            this.requestTimeOut=requestTimeOut;
        }
        public long getRequestTimeOut(){
            return this.requestTimeOut;
        }
    }

    // 是否在线
    private boolean isOnline;

    /**
     * Changed to 20000 before each timeout is scheduled, so this initial value is never used for
     * scheduling.
     */
    private int TIME_OUT_SUPER_CALL = 30000;
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * The Handler is created without an explicit Looper, so it runs on the looper of the thread
     * that constructs the fragment. The timeout message and the delayed call run there.
     */
    private Handler  mHandler   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SUPER_CALL_TIME_OUT_3333: {
                    // getString throws when the fragment is not attached, so the timeout message
                    // is ignored after detach.
                    if (isAdded()) {
                        //提示超能听超时
                        LogUtils.w("BabyConfigFragment", String.format("%s%s", getString(R.string
                                        .str_baby_config_super_call_time_out), dateFormat.format(System
                                .currentTimeMillis())), null);
                        showToast(getString(R.string.str_baby_config_super_call_time_out));
                        // Moving the deadline back to the moment of timeout rejects any later
                        // confirmation for this request.
                        mSuperCallHolder.setRequestTimeOut(System.currentTimeMillis());
                        // 隐藏dialog
                        hideLoadingDialog();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_config;
    }

    @Override
    public BabyConfigPresenter bindPresenter() {
        return new BabyConfigPresenter(this);
    }

    public BabyConfigFragment() {
        mSuperCallHolder = new SuperCallHolder();
        // The capacity of 2 is only an initial size; the list grows as needed.
        mBindBabies = new ArrayList<BabyBean>(2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initBus in onInitWidget.
        mPresenter.unRegisterRxBus();
        // Drops a pending super call timeout or delayed call.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBabyChooseName.startMaquee(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with starting the marquee in onCreateView.
        mBabyChooseName.startMaquee(false);
    }

    private void refreshBaby() {
        String token = TntUtil.getToken(mContext);
        mPresenter.getFamily(mContext, token);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        // 设置 toolbar 左侧图片不可见
        mToolbar.getIvLeft().setVisibility(View.GONE);
        mToolbar.getIvRight().setVisibility(View.VISIBLE);
        mToolbar.getIvRight().setImageResource(R.drawable.selector_invite_member);
        mToolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickToolbarInviteParent(v);
            }
        });

        //宝贝参数设置部分
        mLayoutManager = new GridLayoutManager(mContext, 3);
        mAdapter = new FunctionsAdapter(mContext);
        mFunctionList.setLayoutManager(mLayoutManager);
        mFunctionList.setAdapter(mAdapter);
        // The function list does not restore saved view state; its contents are rebuilt here.
        mFunctionList.setSaveEnabled(false);
        mFuncInterceptCalling = new FunctionBean(1,
                getString(R.string.str_baby_config_func_block_strange_calls),
                R.drawable.selector_icon_lanjie, InterceptcallingFragment.class, true, 0, 2);
        mFuncAutoAnswer = new FunctionBean(3, getString(R.string
                .str_baby_config_func_automatic_answer), R.drawable
                .selector_icon_jieting, AutoAnswerFragment.class, true, 0, 2);
        mFuncSence = new FunctionBean(7, getString(R.string
                .str_baby_config_func_scenes),
                R.drawable.selector_icon_ketang, SenceModelFragment.class, true, 0, 2);

        // The ids 0 to 13 are added in order, so each id equals its adapter position. onItemClick
        // switches on the id, while showNewInfoBadge takes a position.
        mFunctions = new ArrayList<>();
        mFunctions.add(new FunctionBean(0, getString(R.string
                .str_baby_config_func_contacts),
                R.drawable.selector_icon_record, ContactsFragment.class, false, 0, 2));
        mFunctions.add(mFuncInterceptCalling);
        mFunctions.add(new FunctionBean(2, getString(R.string
                .str_baby_config_func_call_records),
                R.drawable.selector_icon_tonghua, CallRecordFragment.class, false, 0, 2));
        mFunctions.add(mFuncAutoAnswer);
        mFunctions.add(new FunctionBean(4, getString(R.string
                .str_baby_config_func_supper_call),
                R.drawable.selector_icon_super, LocationModeFragment.class, false, 0, 1));
        mFunctions.add(new FunctionBean(5, getString(R.string
                .str_baby_config_func_friend),
                R.drawable.selector_icon_friend, FriendFragment.class, false, 0, 2));
        mFunctions.add(new FunctionBean(6, getString(R.string
                .str_baby_config_func_alarms),
                R.drawable.selector_icon_naozhong, AlarmClockFragment.class, false, 0, 2));
        mFunctions.add(mFuncSence);
        mFunctions.add(new FunctionBean(8, getString(R.string
                .str_baby_config_func_positioning_mode),
                R.drawable.selector_icon_location, LocationModeFragment.class, false, 0, 2));
        mFunctions.add(new FunctionBean(9, getString(R.string
                .str_baby_config_func_sport),
                R.drawable.selector_icon_yundong, SportFragment.class, false, 0, 2));
        mFunctions.add(new FunctionBean(10, getString(R.string
                .str_baby_config_func_quick_phrases),
                R.drawable.selector_icon_kuaijie, TextTemplatesFragment.class, false, 0, 2));
        mFunctions.add(new FunctionBean(11, getString(R.string
                .str_baby_config_func_fota),
                R.drawable.selector_icon_upwatch, WatchUpdateFragment.class, false, 0, 1));
        // Entries 12 and 13 have no target class. onItemClick handles them by id before it reaches
        // the class-based navigation.
        mFunctions.add(new FunctionBean(12, getString(R.string
                .str_baby_config_func_remote_shutdown),
                R.drawable.selector_icon_close, null, false, 0, 1));
        mFunctions.add(new FunctionBean(13, getString(R.string
                .str_baby_config_func_unbind),
                R.drawable.selector_icon_unbind, null, false, 0, 2));
        mAdapter.setDatas(mFunctions);

        // Shutdown starts disabled until an online state arrives.
        setViewEnable(mShutDownWatch, false);
        handleNewBabyUi();
        // 注册事件总线
        mPresenter.initBus();
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        LogUtils.e("zexiong=visible" + visible);
        if (visible) {
            LogUtils.e("zexiong=重新获取宝贝数据");
            ChangeData(visible);
        }
    }

    private void ChangeData(boolean visible) {
        if (visible && TntUtil.isNetworkConnected(this.getActivity())) {
            String token = TntUtil.getToken(mContext);
            LogUtils.w(TAG, "===============》》》》》获取家庭中的宝贝", null);
            mPresenter.getFamily(mContext, token);
            LogUtils.e("zexiong=获取家庭中的宝贝");
        }
    }

    /**
     * 初始化监听
     */
    @Override
    protected void onInitListener() {
        super.onInitListener();
        mAdapter.setItemClickListener(this);
        mTvLocateMode.setOnClickListener(this);
        mShutDownWatch.setOnClickListener(this);
        mUnbindWatch.setOnClickListener(this);
        mTvSupperCall.setOnClickListener(this);
        mBabyChoosePlayPhone.setOnClickListener(this);
        mBabyChooseHead.setOnClickListener(this);
        mBabyChooseHeadLayout.setOnClickListener(this);
        // The loading layout takes every touch, so views beneath it get no taps while it is shown.
        mLayoutLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 开启订阅者
     */
    @Override
    public void onStart() {
        super.onStart();
        TntUtil.registerEventBus(this);

        // Subscribes once per start. onStop unsubscribes and clears the field, so the next onStart
        // subscribes again.
        if (mSubscription == null) {
            // Events are delivered on the main thread, and only the "baby_refresh" tag triggers
            // work.
            mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
                @Override
                public void call(RxEvent rxEvent) {
                    LogUtils.e("BabyFragment收到rxevent");
                    switch (rxEvent.tag) {
                        case "baby_refresh": {
                            refreshBaby();
                        }
                        break;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BabyBean babyBean = BabyManageHelper.getCurBaby();
        if (babyBean != null) {
            String token = TntUtil.getToken(mContext);
            // Switch states are fetched again on every resume while a current baby exists.
            mPresenter.getBabyKgStatus(token, babyBean.id);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 手表上下线  Eventbus bus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hanlderEventBabyOnOffLine(EventBabyOnOffLine event) {
        if (event != null && event.babyOnOffLineBean != null) {
            BabyBean curBaby = BabyManageHelper.getCurBaby();
            if (curBaby != null && curBaby.id == event.babyOnOffLineBean.babyId) {
                // Status 1 means online. Events for babies other than the current one are ignored.
                babyOnlineFunction(event.babyOnOffLineBean.status == 1);
            }
        }
    }

    /**
     * 刷新页面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hanlderEventNotiBabyConfigFragmentFamilyUpdate(final EventNotiBabyConfigFragmentFamilyUpdate event) {
        if (event != null) {
            // The sticky event is removed so it is not delivered again when the fragment registers
            // in a later onStart.
            TntUtil.removeStickyEvent(event);
            refreshBaby();
        }
    }


    /**
     * 刷新页面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hanlderEvenNetWorkChange(EvenNetWorkChange event) {
        // Refetching happens only while visible. The sticky event is removed either way.
        if (this.isVisible()) {

            LogUtils.e("进来这里");
            ChangeData(true);
            // Calling onResume here repeats the switch-state fetch for the current baby.
            onResume();
        }

        TntUtil.removeStickyEvent(event);

    }

    /**
     * 超能听  Eventbus bus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hanlderEventSuperCall(EventSuperCall event) {
        LogUtils.d(TAG, "收到超能听确认，隐藏dialog，开始打电话");
        hideLoadingDialog();
        // Any confirmation cancels the pending timeout message and closes the dialog, even when
        // the confirmation is then ignored. The timeout toast therefore cannot follow a
        // confirmation.
        mHandler.removeMessages(MSG_WHAT_SUPER_CALL_TIME_OUT_3333);
        if (event != null && event.superCallBean != null) {
            final BabyBean curBaby = BabyManageHelper.getCurBaby();
            if (curBaby != null && event.superCallBean.babyId == curBaby.id) {
                long curTime = System.currentTimeMillis();
                LogUtils.e(TAG, String.format("收到超能听确认 %s  发起超能听时间 %s", dateFormat.format(curTime), dateFormat.format
                        (mSuperCallHolder.getRequestTimeOut())));
                // A confirmation is acted on only if it is for the baby of the last successful
                // request and arrives no later than that request's deadline. The timeout handler
                // moves the deadline to "now", so a confirmation that comes after the timeout
                // toast is dropped.
                if (curBaby.id == mSuperCallHolder.getBabyId() && curTime <= mSuperCallHolder.getRequestTimeOut()) {
                    LogUtils.e(TAG, String.format("放弃本次超能听%s", dateFormat.format(System.currentTimeMillis())));

                    // The call to the watch starts 500 ms after the confirmation instead of at
                    // once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.callPhone2Baby(mContext,curBaby);
                        }
                    },500);
                } else {
                    // 放弃本次超能听
                    LogUtils.e(TAG, "放弃本次超能听");
                }
            }
        }
    }

    //宝贝上下线的判定
    private void babyOnlineFunction(boolean online) {
        // Super call and remote shutdown buttons are disabled while offline. The function grid
        // icons are switched to their closed versions.
        setViewEnable(mTvSupperCall, online);
        setViewEnable(mShutDownWatch, online);
        isOnline = online;
        notifiWatchOut(isOnline);
    }

    private void notifiWatchOut(boolean isOnLine) {
        for (int i = 0; i < mFunctions.size(); i++) {
            FunctionBean functionBean = mFunctions.get(i);
            switch (functionBean.getId()) {
                case 4://超能听
                    functionBean.setIconId(isOnLine ? R.drawable.selector_icon_super : R.drawable.set_icon_supercall_close);
                    // isOut is 1 while offline and 0 while online, only for ids 4, 12, 11 and 15.
                    functionBean.setIsOut(isOnLine ? 0 : 1);
                    break;
                case 12://远程关机
                    functionBean.setIconId(isOnLine ? R.drawable.selector_icon_close : R.drawable.set_icon_close_grey);
                    functionBean.setIsOut(isOnLine ? 0 : 1);
                    break;
                case 11://远程升级
                    functionBean.setIconId(isOnLine ? R.drawable.selector_icon_upwatch : R.drawable.set_icon_upwatch_close);
                    functionBean.setIsOut(isOnLine ? 0 : 1);
                    break;
                case 15://wifi
                    functionBean.setIconId(isOnLine ? R.drawable.selector_icon_wifi : R.drawable.set_icon_wifi_close);
                    functionBean.setIsOut(isOnLine ? 0 : 1);
                    break;
                default:
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * item对应选择，点击的item位置
     *
     * @param item
     * @param position
     */
    @Override
    public void onItemClick(View item, int position) {
        if (mAdapter != null) {
            FunctionBean bean = mAdapter.getData(position);
            switch (bean.getId()) {
                case 4: {
                    // Super call and remote shutdown need the watch online. Offline taps only show
                    // a toast.
                    if(isOnline) {
                        superLister();
                    }else{
                        showToast(getString(R.string.str_baby_config_device_offline));
                    }

                }
                break;
                case 12: {
                    if(isOnline) {
                        onClickShutDownWatch();
                    }else{
                        showToast(getString(R.string.str_baby_config_device_offline));
                    }
                }
                break;
                case 13:{
                    onClickUnbindWatch();
                }
                break;
                default:
                    if (bean.clazz != null) {
                        jump2FunctionDetailActivity(bean.clazz, bean.getBundle());
                    }
                    break;
            }
        }
    }

    //超能听请求
    private void superLister() {
        TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getCallState();
        // A super call is requested only while the phone has no call ringing or in progress.
        if(state == TelephonyManager.CALL_STATE_IDLE){
           onClickSupperCall();
        }  else {
           showToast(getString(R.string.str_baby_config_super_calling));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_choose_head_layout:
            case R.id.baby_choose_head:
                BabyBean babyBean = BabyManageHelper.getCurBaby();
                BabyEditActivity.show(BabyConfigFragment.this, babyBean, true, true, REQ_BABY_EDIT_888);
                break;
            case R.id.baby_choose_play_phone:
                BabyBean curBaby = BabyManageHelper.getCurBaby();
                if (curBaby != null) {
                    mPresenter.callPhone2Baby(mContext, curBaby);
                }
                break;
            case R.id.tv_supper_call:
                TelephonyManager tm = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                int state = tm.getCallState();
                if(state == TelephonyManager.CALL_STATE_IDLE){
                    onClickSupperCall();
                }  else {
                    showToast(getString(R.string.str_baby_config_super_calling));
                }
                break;
            case R.id.tv_locate_mode:
                onClickLoactionMode();
                break;
            case R.id.shutdown_watch:
                onClickShutDownWatch();
                break;
            case R.id.unbind_watch:
                  onClickUnbindWatch();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with the edit request code updates the header and tabs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_BABY_EDIT_888:
                    BabyBean babyBean = (BabyBean) data.getSerializableExtra("baby_bean");
                    LogUtils.e("zexiong===回调22" + babyBean);
                    if (babyBean != null) {
                        TntCacheUtil.get(mContext).setSelectBaby(babyBean);
                        if(TextUtils.isEmpty(babyBean.getPortraitUrl())){
                            TntUtil.checkSex(babyBean.getGender(),mBabyChooseHead);
                        }else{
                            LogUtils.e("zexiong===回调22走这"+babyBean.getPortraitUrl());
                            ImageLoader.getInstance().displayImage(babyBean.getPortraitUrl(), mBabyChooseHead, TntApplication.getBabyImageOptions());
                        }
                        // The edited baby replaces the entry at the selected index in both the
                        // local list and the tab adapter.
                        mBindBabies.set(mSelectPos, babyBean);
                        TntCacheUtil.get(mContext).setSelectBaby(babyBean);
                        mBabyChooseName.setText(babyBean.getName());
                        mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", babyBean.name));
                        mBabyRecyAdapter.getDatas().set(mSelectPos, babyBean);
                        mBabyRecyAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 点击加亲人
     *
     * @param v
     */
    private void onClickToolbarInviteParent(View v) {
        TntUtil.postStickyEvent(new EventMainToZxing("main"));
        jump2Activity(ZbarActivity.class);
    }

    /**
     * 点击超能听
     */
    private void onClickSupperCall() {
        String token = TntUtil.getToken(mContext);
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby != null) {
            // The dialog opened here is closed by onSuperCallResponse, by a confirmation or by the
            // timeout.
            showLoadingDialog();
            mPresenter.requestSupterCall(token, curBaby.id);
        } else {
            Log.e(TAG, "onClickSupperCall: 点击超能听但获取 baby = null");
        }
    }

    /**
     * 点击定位模式
     */
    private void onClickLoactionMode() {
        jump2FunctionDetailActivity(LocationModeFragment.class);
    }

    /**
     * 点击远程关机
     */
    private void onClickShutDownWatch() {
        final BabyBean baby = BabyManageHelper.getCurBaby();
        String s = "" + baby.id;
        showDialog(getString(R.string.str_dialog_tips), getString(R.string
                        .str_baby_config_shut_down_dialog_content),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The baby captured when the dialog opened is the one shut down on
                        // confirm.
                        String token = TntUtil.getToken(mContext);
                        mPresenter.shutdownWatch(token, baby.id);
                    }
                },
                null);
    }


    private void onClickUnbindWatch() {
        final BabyBean baby = BabyManageHelper.getCurBaby();
        // The id is taken when the dialog opens, so the confirm button unbinds that baby.
        final long id = baby.id;
        showDialog(getString(R.string.str_dialog_tips), String.format("%s %s?", getString(R
                        .string.str_baby_config_unbind_dialog_content), baby.name),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = TntUtil.getToken(mContext);
                        mPresenter.unbindBaby(mContext, token, id);
                    }
                },
                null);
    }

    /**
     * 设置宝贝信息
     */
    private void handleNewBabyUi() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBabyRecycleView.setLayoutManager(manager);
        mBabyRecyAdapter = new BabysRecyViewAdapter(mContext);
        mBabyRecycleView.setAdapter(mBabyRecyAdapter);
        mBabyRecyAdapter.setItemClickListener(new RecyckerViewItemClickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View item, final int position) {
                // A tap on a baby tab makes it the selection, refreshes its switches, and sets
                // online state from the cached state, not from the network.
                mSelectPos = position;
                BabyBean babyBean = mBindBabies.get(position);
                TntCacheUtil.get(mContext).setSelectBaby(babyBean);
                if (TextUtils.isEmpty(babyBean.getPortraitUrl())) {
                    TntUtil.checkSex(babyBean.getGender(), mBabyChooseHead);
                } else {
                    ImageLoader.getInstance().displayImage(babyBean.getPortraitUrl(), mBabyChooseHead, TntApplication
                            .getBabyImageOptions());
                }
                mBabyChooseName.setText(babyBean.getName());
                mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", babyBean.name));
                String token = TntUtil.getToken(mContext);
                mPresenter.getBabyKgStatus(token, babyBean.id);

                BabyStateBean state = HttpCacheManager.getInstance(mContext).getBabyState(babyBean.getId());
                // Only online == 1 counts as online.
                isOnline = (state != null && state.getOnline() == 1);
                notifiWatchOut(isOnline);
            }
        });
    }


    public void onGetFamily(ResponseFamilyInfoBean response) {
        showLoadingLayout(false);
        // errcode 0 is success. A family without family info opens the binding hint. An empty or
        // null baby list shows the empty layout instead of the config layout.
        if (response != null && response.getErrcode() == 0) {
            FamilyBean tmpFamily = response.getData();
            mFamilyBean = tmpFamily;
            if (tmpFamily != null && tmpFamily.getFamilyInfo() != null) {
                List<BabyBean> bindBabies = tmpFamily.getBindBabies();
                if (bindBabies != null && bindBabies.size() > 0) {
                    mLayoutBabyNullInfo.setVisibility(View.GONE);
                    mLayoutBabyConfig.setVisibility(View.VISIBLE);
                    // The same list instance is refilled so every holder of mBindBabies sees the
                    // new babies.
                    mBindBabies.clear();
                    mBindBabies.addAll(bindBabies);

                    LogUtils.e("zexiong=当前选择" + mSelectPos);
                    // This must run before updateBabiesTab and before bindBabies.get(mSelectPos).
                    // It resets mSelectPos to an index inside the new list. For example, if index
                    // 2 was selected and the refreshed list holds two babies without the cached
                    // one, mSelectPos becomes 0.
                    checkBabyIsBind(mBindBabies);
                    updateBabiesTab(mBindBabies);
                    BabyBean babyBean = bindBabies.get(mSelectPos);
                        TntCacheUtil.get(mContext).setSelectBaby(babyBean);

                  //首次获取宝贝状态
                    if (babyBean != null) {
                        LogUtils.e("zexiong=请求状态");
                        String token = TntUtil.getToken(mContext);
                        mPresenter.getBabyState(token, babyBean.id);
                        mPresenter.getBabyKgStatus(token, babyBean.id);

                        //本地存储是否已查看过好友请求
                        String checkFriend = HttpCacheManager.getInstance(BabyConfigFragment.this.getActivity()).getIsCheckFriendRequest(TntUtil.getMineId(BabyConfigFragment.this.getActivity()));
                        LogUtils.e("zexiong"+"checkFriend=" + checkFriend);
                        List<FriendRequestBean> friendRequestInfo =  mPresenter.getFriendRequestInfo(mContext,babyBean.id);
                        // && binds tighter than ||. The badge is cleared when the request list is
                        // non-null and empty, when nothing is stored, or when the stored value is
                        // "check". Otherwise it shows the request count.
                        if (friendRequestInfo != null && friendRequestInfo.size() <= 0 || checkFriend == null || checkFriend.equals("check")) {
                            showNewInfoBadge(FUN_SENCE_5,0);
                        }else {
                            showNewInfoBadge(FUN_SENCE_5,friendRequestInfo.size());
                        }
                    }
                } else {
                    mLayoutBabyNullInfo.setVisibility(View.VISIBLE);
                    mLayoutBabyConfig.setVisibility(View.GONE);
                }
            } else {
                LogUtils.d(TAG, "onGetFamily: 跳转 BindingHintActivity.class");
                jump2Activity(BindingHintActivity.class);
            }
        } else {
            showToast(getString(R.string.load_fail));
        }
    }

    /**
     * 检查当前的barbyid是否还存在
     */
    private void checkBabyIsBind(ArrayList<BabyBean> list) {
        // With exactly one baby, that baby is always selected. Otherwise the cached selection is
        // found by id, and the first baby is used if there is no cache or the id is gone. For
        // example, with ids [7, 9] and cached id 9, mSelectPos becomes 1.
        isHave = false;
        if (list.size() != 1) {
            selectBean = TntCacheUtil.get(mContext).getSelectBabyInfo();
            if (selectBean == null) {
                TntCacheUtil.get(mContext).setSelectBaby(list.get(0));
            }
            selectBean = TntCacheUtil.get(mContext).getSelectBabyInfo();
            for (int i = 0; i < list.size(); i++) {
                LogUtils.e("循环");
                if (list.get(i).getId() == selectBean.getId()) {
                    isHave = true;
                    mSelectPos = i;
                    LogUtils.e("zexiong"+"宝贝还在");
                    break;
                }
            }
            LogUtils.e("zexiong"+"宝贝还在");
            if (!isHave) {
                mSelectPos = 0;
                TntCacheUtil.get(mContext).setSelectBaby(list.get(0));
            }
        } else {
            mSelectPos = 0;
            TntCacheUtil.get(mContext).setSelectBaby(list.get(0));
        }
    }

    /**
     * 显示新信息提示
     *
     * @param functionIndex
     * @param newInfoCount  新信息数量
     */
    public void showNewInfoBadge(int functionIndex, int newInfoCount) {
        // Positions outside the adapter range are ignored.
        if (functionIndex < mAdapter.getItemCount() && functionIndex >= 0) {

            FunctionBean data = mAdapter.getData(functionIndex);
            if (data != null) {
                data.newInfoCount = newInfoCount;
            }

            mAdapter.notifyItemChanged(functionIndex);

        }
    }

    public void onBabyUnbindSuccess(long babyId, ResponseBabyUnbind bean) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        // 解绑宝贝不是当前宝贝，不提示
        if (bean != null && curBaby != null && curBaby.id != babyId) {
            return;
        }
    }

    public void onBabyUnbindFail(long babyId, ResponseBabyUnbind bean) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (bean != null && curBaby != null && curBaby.id == babyId) {
            // An errcode of 1004 does not show the failure toast.
            if(bean.errcode != 1004){
                showToast(getString(R.string.unbind_baby_fail));
            }
        }
    }

    // 获取新的宝贝状态后，更新

    public void onGetBabyState(ResponseBabyStateBean bean) {
        // This reads the selected baby from the cache, not from BabyManageHelper. Only the first
        // state entry is checked, and a state for another baby is ignored.
        BabyBean curBaby = TntCacheUtil.get(mContext).getSelectBabyInfo();
        if (curBaby != null) {
            if (bean != null && bean.data != null && bean.data.size() > 0) {
                BabyStateBean babyStateBean = bean.data.get(0);
                if (babyStateBean != null && babyStateBean.babyId == curBaby.id) {
                    // online == 1 means online; any other value is treated as offline.
                    babyOnlineFunction(babyStateBean.online == 1 ? true : false);
                }
            }
        }
    }

    public void onShutDownWatch(long babyId, boolean success, TntHttpUtils.ResponseBean
            bean) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        // Only a failure for the current baby shows a toast; success is silent.
        if (curBaby != null && !success && curBaby.id == babyId) {
            showToast(curBaby.name + getString(R.string
                    .str_baby_config_remote_shutdown_fail));
        }
    }


    public void onSuperCallResponse(long babyId, boolean success, TntHttpUtils.ResponseBean
            bean) {
        // Every early exit closes the loading dialog opened in onClickSupperCall. On success the
        // dialog stays open until a confirmation or the timeout.
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby == null) {
            hideLoadingDialog();
            return;
        }

        if (babyId != curBaby.id) {
            hideLoadingDialog();
            return;
        }
        if (!success) {
            Log.e(TAG, "onSuperCallResponse: 超能听请求失败");
            hideLoadingDialog();
            showToast(getString(R.string.str_baby_config_super_call_request_fail));
        } else {
            LogUtils.d(TAG, String.format("超能听http请求成功%s", dateFormat.format(System.currentTimeMillis())), null);
            // The same value sets the handler delay and the deadline stored in the holder, so the
            // two stay in step. For example, a request accepted at t=1000 ms times out at 21000
            // ms, and confirmations are accepted up to that moment.
            TIME_OUT_SUPER_CALL = 20000;
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SUPER_CALL_TIME_OUT_3333,
                    TIME_OUT_SUPER_CALL); // 20s 后提示超时
            long requstTime = System.currentTimeMillis();
            mSuperCallHolder.setHodler(babyId, requstTime, requstTime + TIME_OUT_SUPER_CALL);
        }
    }


    private void updateBabiesTab(List<BabyBean> bindBabies) {
        //绑定更新UI
        if (bindBabies != null) {
            LogUtils.e("zexiong=updateBabiesTab当前选择" + mSelectPos);
            // mSelectPos must already be inside bindBabies, which checkBabyIsBind ensures.
            BabyBean nowBabyBean = bindBabies.get(mSelectPos);
            if (TextUtils.isEmpty(nowBabyBean.getPortraitUrl())) {
                TntUtil.checkSex(nowBabyBean.getGender(), mBabyChooseHead);
            } else {
                ImageLoader.getInstance().displayImage(nowBabyBean.getPortraitUrl(), mBabyChooseHead, TntApplication
                        .getBabyImageOptions());
            }
            mBabyChooseName.setText(nowBabyBean.getName());
            // The same unbind label format is used at each place the selected baby changes.
            mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", nowBabyBean.name));


            TntCacheUtil.get(mContext).setSelectBaby(nowBabyBean);
            mBabyRecyAdapter.setDatas(bindBabies);
            LogUtils.e("zexiong="+bindBabies.toString());
        }
    }

    private void showLoadingLayout(boolean show) {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewEnable(View view, boolean enable) {
        if (view != null) {
            // Disabled views are drawn at half opacity, and enabled views at full opacity.
            if (enable) {
                view.setEnabled(true);
                view.setAlpha(1f);
            } else {
                view.setEnabled(false);
                view.setAlpha(0.5f);
            }
        }
    }


    /**
     * 获取宝贝各项开关状态成功
     *
     * @param bean
     */
    public void onGetkgStatusSucess(ResponseGetKgStatusCode bean) {
        BabyKgStatusBean myBean = bean.getData();
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (bean != null && curBaby != null) {
            // Each switch is on only when its value is 1.
            boolean isOpenAnSwer = myBean.getAnswerCall() == 1 ? true : false;
            boolean isOpenWhiteList = myBean.getWhiteList() == 1 ? true : false;
            boolean isOpenScenes = myBean.getScenes() == 1 ? true : false;
            boolean isOpenSpof = myBean.getSpof() == 1 ? true : false;
            boolean isOpenSms = myBean.getSms() == 1 ? true : false;

            setBabyKg(mFuncAutoAnswer, isOpenAnSwer);
            setBabyKg(mFuncInterceptCalling, isOpenWhiteList);
            setBabyKg(mFuncSence, isOpenScenes);
        }
    }


    public void onGetkgStatusFail(ResponseGetKgStatusCode bean) {
        LogUtils.e("zexiong获取宝贝的开关状态失败");
    }

    /**
     * UI上显示此功能
     *
     * @param func
     * @param isOn
     */
    private void setBabyKg(FunctionBean func, boolean isOn) {
        if (func != null) {
            // is_show is 1 when the switch is on and 0 when it is off. Only auto answer, call
            // blocking and scenes are changed here.
            func.setIs_show(isOn ? 1 : 0);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onCreateBabySuccess(BabyBean data) {
        // A positive id means the baby was created. The app then returns to the main screen and
        // closes the bind and scan screens through RxBus. Any other id opens the add screen with
        // the returned data.
        if (data.id > 0) {
            jump2Activity(MainActivity.class);
            RxBus.getInst().post("http_family_bind_baby");
            RxBus.getInst().post("forcebinddestory");
            RxBus.getInst().post("zbardestory");
            this.finish();
        } else {
            Intent intent = BabyAddActivity.getStartIntent(mContext, data);
            startActivity(intent);
        }
    }

    public void onBabyBindError(ResponseBindBaby bean) {
        if (1104 == bean.errcode) {//该宝贝已经绑定手表，不允许添加
            showToast(getString(R.string.str_http_1104_baby_has_bind));
        } else if (1103 == bean.errcode) {//已经绑定了宝贝，不允许再绑定
            showToast(getString(R.string.str_http_1103_device_has_bind));
        } else if (1102 == bean.errcode) {//二维码无效
            showToast(getString(R.string.str_http_1102_qr_code_invalid));
        } else {//该宝贝已经绑定手表，不允许添加
            showToast(getString(R.string.str_http_1104_baby_has_bind));
        }
    }
}
