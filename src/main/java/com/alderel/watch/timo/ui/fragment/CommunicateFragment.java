/*
 * Shows a set of chat rooms as tabs, one family room followed by one room per bound baby, over a
 * one-column RecyclerView that holds one chat list per room, and sends text, emoji, sticker, photo
 * and voice messages from an emoticon keyboard bar. Family and babies are loaded through the
 * presenter when the fragment becomes visible or the babies list changes; its callback rebuilds
 * the room list, the tabs and the adapter together. mChatRoomList, the tabs and the adapter items
 * share one index order, and mPosition is that index for the selected room. Each send builds a
 * ChatInfoBean, shows it at once in the current room's list and then passes it to the presenter.
 * EventBus subscribers, registered only between onStart and onStop, route incoming messages to
 * rooms, set unread dots, update battery icons and percentages, and jump to a requested tab.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.ChatRoomPagerAdapter;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.BabyPowerQuantityQuestBean;
import com.alderel.watch.timo.db.bean.BabyPowerRequestBean;
import com.alderel.watch.timo.event.EvenReceiveChatTab;
import com.alderel.watch.timo.event.EvenReceiveSocketState;
import com.alderel.watch.timo.event.EventReceiveBabyChatTip;
import com.alderel.watch.timo.event.EventReceiveChatInfo;
import com.alderel.watch.timo.event.EventRequestVidoChat;
import com.alderel.watch.timo.event.EventUpdateBabiesList;
import com.alderel.watch.timo.event.EventUpdateChatInfoList;
import com.alderel.watch.timo.interfaces.IFunctionClick;
import com.alderel.watch.timo.manager.NoScrollerGridLayoutManager;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.ChatRoomBean;
import com.alderel.watch.timo.module.bean.FamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatMsgTipBean;
import com.alderel.watch.timo.network.NetStatusUtil;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.presenter.fragment.CommunicatePresenter;
import com.alderel.watch.timo.ui.activity.ForceBindActivity;
import com.alderel.watch.timo.ui.activity.VideoCallActivity;
import com.alderel.watch.timo.ui.fragment.base.AttachMainActivityFragment;
import com.alderel.watch.timo.ui.view.ChatListView;
import com.alderel.watch.timo.ui.view.RecordVoiceButtom;
import com.alderel.watch.timo.ui.view.keyboard.widget.Constants;
import com.alderel.watch.timo.ui.view.keyboard.widget.EmojiBean;
import com.alderel.watch.timo.ui.view.keyboard.widget.SimpleCommonUtils;
import com.alderel.watch.timo.ui.view.keyboard.widget.SimpleUserDefAppsGridView;
import com.alderel.watch.timo.ui.view.keyboard.widget.SimpleUserdefEmoticonsKeyBoard;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Acts as the tab-selection listener, the voice-record listener and the function-panel click
 * listener. The presenter calls back the public on... and update... methods with the results of
 * its loads and sends.
 */
public class CommunicateFragment extends AttachMainActivityFragment<CommunicatePresenter>
        implements TabLayout.OnTabSelectedListener, RecordVoiceButtom.OnRecordListener,
IFunctionClick {

    private static final String TAG = CommunicateFragment.class.getSimpleName();

    int SOCKET_CONNECTED_EVENBUS_FLAG =1;
    int SOCKET_KICKED_EVENBUS_FLAG =2;

    /**
     * Each key is written in onSaveInstanceState and read back under the same key in
     * onActivityCreated. The two methods must be changed together.
     */
    private static final String BUNDLE_KEY_CHAT_ROOM_LIST = "chat_room_list";
    private static final String BUNDLE_KEY_POSITION = "position";

    @BindView(R.id.layout_loading)
    RelativeLayout mLayoutLoading;
    @BindView(R.id.layout_chat_empty)
    RelativeLayout mLayoutChatEmpty;
    @BindView(R.id.layout_chat_content)
    LinearLayout mLayoutChatContent;
    @BindView(R.id.tl_content)
    TabLayout mTlContent;
    @BindView(R.id.vp_content)
    RecyclerView mVpContent;
    @BindView(R.id.ek_bar)
    SimpleUserdefEmoticonsKeyBoard mEkBar;
    @BindView(R.id.layout_net_error)
    LinearLayout mLayoutNetError;

    /**
     * Index 0 is the family room and each later index is a baby room, in the order the babies were
     * passed in. Tab i and adapter item i both show element i. The list stays null until the
     * family loads, and most methods do nothing while it is null.
     */
    private ArrayList<ChatRoomBean> mChatRoomList;
    private ChatRoomPagerAdapter mAdapter;
    /**
     * Index of the selected tab. onTabSelected sets it, and every send, call and video action uses
     * it to pick the room.
     */
    private int mPosition;
    private SimpleUserDefAppsGridView mFunPanel;
    private NoScrollerGridLayoutManager mLayoutManager;

    private final int BABY_QUANTITY_20 = 200;
    private final int BABY_QUANTITY_10 = 100;
    /**
     * Target file of the last camera capture. It is saved with the instance state so that
     * onTackPhotoCompelet can still find the photo after the fragment is recreated.
     */
    private File newFile;

    /**
     * Set from a chat-tab event. NotifTabSetlet uses toUid when chatType is 1 and fromUid
     * otherwise to pick the tab to open.
     */
    private long fromUid;
    private long toUid;
    private int chatType;

    private static final String BUNDLE_KEY_FROM_UID = "from_uid";
    private static final String BUNDLE_KEY_TO_UID = "to_uid";
    private static final String BUNDLE_KEY_CHAT_TYPE = "chat_type";

    /**
     * Last charge state received for a baby. It is kept so that NotifPowerStateTab can apply it
     * again after initContent rebuilds the tabs.
     */
    private long power_state_uid;
    private String power_state_event;
    private static final String BUNDKE_KEY_POWER_STATE_UID = "power_state_uid";
    private static final String  BUNDKE_KEY_POWER_STATE_EVENT= "power_state_event";

    private static  final String BUNDLE_KEY_FILE="file";

    private static final String BUNDLE_KEY_POWER_LIST = "chat_power_list";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e(TAG,"onSaveInstanceState： 一场被销毁时保存数据");
        // The list is stored as a Serializable, so ChatRoomBean must stay serializable for this
        // save and its restore to work.
        outState.putSerializable(BUNDLE_KEY_CHAT_ROOM_LIST, mChatRoomList);
        outState.putInt(BUNDLE_KEY_POSITION, mPosition);
        outState.putLong(BUNDLE_KEY_FROM_UID, fromUid);
        outState.putLong(BUNDLE_KEY_TO_UID, toUid);
        outState.putInt(BUNDLE_KEY_CHAT_TYPE, chatType);
        outState.putLong(BUNDKE_KEY_POWER_STATE_UID, power_state_uid);
        outState.putString(BUNDKE_KEY_POWER_STATE_EVENT, power_state_event);
        outState.putSerializable(BUNDLE_KEY_FILE, newFile);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communicate;
    }

    @Override
    public CommunicatePresenter bindPresenter() {
        return new CommunicatePresenter(this);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        LogUtils.i(TAG, "onVisibleChange: visible = " + visible, null);
        if (visible) {
            String token = TntUtil.getToken(mContext);
            if (mPresenter != null) {
                mPresenter.getFamilyAndBindBaby(mContext, token);
            }
        } else {
            ChatListView chatListView = getChatListViewByPosition(mPosition);
            if (chatListView != null) {
                chatListView.stopVoicePlay();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is non-null only when the fragment is recreated. The restored
        // mPosition and newFile are used again in onStart and onTackPhotoCompelet.
        if (savedInstanceState != null) {
            LogUtils.e(TAG,"恢复被异常销毁的数据数据");
            mChatRoomList = (ArrayList<ChatRoomBean>) savedInstanceState.getSerializable(BUNDLE_KEY_CHAT_ROOM_LIST);
            mPosition = savedInstanceState.getInt(BUNDLE_KEY_POSITION);
            fromUid = savedInstanceState.getLong(BUNDLE_KEY_FROM_UID);
            toUid = savedInstanceState.getLong(BUNDLE_KEY_TO_UID);
            chatType = savedInstanceState.getInt(BUNDLE_KEY_CHAT_TYPE);
            power_state_uid = savedInstanceState.getLong(BUNDKE_KEY_POWER_STATE_UID);
            power_state_event = savedInstanceState.getString(BUNDKE_KEY_POWER_STATE_EVENT);
            newFile=(File)savedInstanceState.getSerializable(BUNDLE_KEY_FILE);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any pending sticky events to the sticky subscribers below at once.
        // Each of them removes its event, so it is handled only once.
        TntUtil.registerEventBus(this);

        mEkBar.reset();

        // Rebinds and scrolls to the current room so the list shown matches the selected tab when
        // the fragment comes back.
        if(mAdapter!=null)
            mAdapter.notifyItemChanged(mPosition);
        mVpContent.scrollToPosition(mPosition);

        LogUtils.e(TAG,"老虎=communicatefragment=onStart=pisotion="+mPosition, null);
    }

    @Override
    public void onStop() {
        super.onStop();
            // After this point no events reach the fragment until onStart registers it again.
            TntUtil.unregisterEventBus(this);
        ChatListView chatListView = getChatListViewByPosition(mPosition);
        if (chatListView != null) {
            chatListView.stopVoicePlay();
        }
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initEmoticonsKeyBoardBar();
        // A span count of 1 gives one room item per row. The rooms change only through
        // scrollToPosition from onStart and onTabSelected.
        mLayoutManager = new NoScrollerGridLayoutManager(mContext,1);
        mVpContent.setLayoutManager(mLayoutManager);


    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mTlContent.addOnTabSelectedListener(this);
        // Child 0 of the TabLayout is its tab strip, a LinearLayout. Dividers set on it appear
        // between neighbouring tabs only.
        LinearLayout linearLayout = (LinearLayout) mTlContent.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.mipmap.tab_divide_line));
    }

    /**
     * 绑定、解绑手表之后更新babyTab状态
     *
     * @param event EventUpdateBabiesList
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventUpdateBabiesList(EventUpdateBabiesList event) {

        // Sent after a watch is bound or unbound. The loading layout stays up until
        // onGetFamilyAndBindBaby hides it.
        if (event != null) {

            TntUtil.removeStickyEvent(event);
            LogUtils.d(TAG,"handlerEventUpdateBabiesList 更新babyTab", null);
            String token = TntUtil.getToken(mContext);

            mLayoutLoading.setVisibility(View.VISIBLE);
            mPresenter.getFamilyAndBindBaby(mContext, token);}

    }

    /**
     * Chat type 1 is a family-room message, found by to_uid, which is the family id. Chat type 4
     * is a baby message, found by from_uid, which is the baby id. A room whose list item is not
     * laid out gets no local update, but NewChatStateShow still marks its tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveChatInfo(EventReceiveChatInfo event) {

        if (event != null) {
            Log.e(TAG, "handlerEventReceiveChatInfo: event =" + event.toString());
            ChatInfoBean chatInfo = event.chatInfo;
            ChatListView chatListView;

            switch (chatInfo.chat_type) {
                case 1://家庭聊天room
                    chatListView = getChatRoomByUid(chatInfo.to_uid);
                    onReceiveChatInfo(chatListView, chatInfo, event.bin);
                    break;
                case 4://宝宝<->妈妈 聊天聊天Room
                    chatListView = getChatRoomByUid(chatInfo.from_uid);
                    onReceiveChatInfo(chatListView, chatInfo, event.bin);
                    break;
                default:
                    debugLog("没有处理这种接收到的聊天类型");
                    break;
            }
            NewChatStateShow(chatInfo);
        }
    }

    /**
     * Sticky, so a tip posted while the fragment was stopped still sets the unread dot on the next
     * onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveBabyChatTip(EventReceiveBabyChatTip event) {

        LogUtils.e(TAG,"老虎=handlerEventReceiveChatTip", null);
        NewChatStateShow(event.chatInfo);

        TntUtil.removeStickyEvent(event);
    }

    /**
     * Refreshes every item only when the message belongs to the selected room, that is when its
     * to_uid equals the current room uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEventUpdateChatInfoList(EventUpdateChatInfoList event) {
        if (event != null && event.chatInfo != null) {
            ChatInfoBean chatInfo = event.chatInfo;
            ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
            if (chatInfo != null && chatRoomBean.uid == chatInfo.to_uid) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Stores the target room ids and then selects the matching tab. If the rooms are not loaded
     * yet, the stored ids are used again when initContent calls NotifTabSetlet.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveChatTab(EvenReceiveChatTab event) {

        if(event!=null) {
            Log.e(TAG, "老虎=handlerEventReceiveChatTab111:=touid" + event.toUid);
            Log.e(TAG, "老虎=handlerEventReceiveChatTab111: fromUid =" + event.fromUid);
            Log.e(TAG, "老虎=handlerEventReceiveChatTab111: mTlContent =");

            toUid = event.toUid;
            fromUid = event.fromUid;
            chatType=event.chatType;

            NotifTabSetlet();


            Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =");

            TntUtil.removeStickyEvent(event);
        }
    }

    /**
     * The event's contents are not read. Only the device's current network state decides whether
     * the error banner shows.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveSocketOffLine(EvenReceiveSocketState event) {
       if(NetStatusUtil.isConnected(getContext()))
            mLayoutNetError.setVisibility(View.GONE);
      else
            mLayoutNetError.setVisibility(View.VISIBLE);

    }

    /**
     * Caches the baby id and charge event in fields and repaints that baby's battery icon. The
     * module and detail values are only logged.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveBabyPowerState(BabyPowerRequestBean event) {
        Log.e(TAG,"老虎=PowerRequest:=handlerEventReceiveBabyPowerState");
            if (event != null) {
                power_state_uid=event.getBabyId();
                String mmodule=event.getModule();
                power_state_event=event.getEvent();
                String mdetail = event.getDetail();

                LogUtils.e(TAG, "老虎=PowerRequest=babyId=" + power_state_uid, null);
                LogUtils.e(TAG, "老虎=PowerRequest=module=" + mmodule, null);
                LogUtils.e(TAG, "老虎=PowerRequest=event=" + power_state_event, null);
                LogUtils.e(TAG, "老虎=PowerRequest=detail=" + mdetail, null);
                NotifPowerStateTab();
                TntUtil.removeStickyEvent(event);
            }

    }

    /**
     * Writes the reported percentage into the matching baby's tab, for example power 40 shows
     * "40%".
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveBabyPowerQuantity(BabyPowerQuantityQuestBean event) {
        Log.e(TAG,"老虎=PowerRequest:=handlerEventReceiveBabyPowerQuantity");

        LogUtils.e(TAG, "老虎hqj=PowerRequesthandevent=Power="+event.getPower(), null);
        if (event != null) {

            NotifBabyState(event.babyId, event.power);
            TntUtil.removeStickyEvent(event);
        }


    }

    /**
     * func: 跳转视频界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerEventRequestVidoChat(EventRequestVidoChat event){
        // Position 0 is always the family room, so video is refused there. Any other position must
        // be within the adapter's items before the presenter is asked for the baby id. A returned
        // id of -1 means no baby was found and nothing starts.
        if(mChatRoomList!=null) {
            if (mPosition == 0) {
                showToast(getString(R.string.family_chat_room_can_not_chat));
                return;
            } else {

                if (mPosition >= 0 && mPosition < mAdapter.getItemCount()) {

                } else{
                    LogUtils.e(TAG, "handlerEventRequestVidoChat: position = " + mPosition + "非法index无法进行聊天", null);
                    return;
                }
            }
            long userId = mPresenter.getBabyId(mChatRoomList,mPosition);
            if (userId == -1) {
                LogUtils.e(TAG, "获取不到babyId 无法进行视频聊天", null);
                return;
            }
            // CLEAR_TOP brings an existing VideoCallActivity forward instead of stacking a new
            // one. It is passed the baby id and a role value of 1.
            mContext.startActivity(new Intent(mContext, VideoCallActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("user_id", userId)
                    .putExtra("role", 1));
        }
    }

    /**
     * Shows a toast naming the first room whose uid matches, or a generic toast if none matches.
     * It does nothing while the rooms are not loaded.
     */
    public void onPhoneNotFound(long uid) {
        if (mChatRoomList != null) {
            for (ChatRoomBean chatRoomBean : mChatRoomList) {
                if (chatRoomBean.uid == uid) {
                    showToast(chatRoomBean.name + "是没有号码的哟，不能打电话");
                    return;
                }
            }
            showToast("无法拨打电话");
        }
    }

    /**********************************************************************************************/

    /*
     * func: 通过IDrooms 来获取ChatListView界面
     */
    private ChatListView getChatRoomByUid(long from_uid) {
        // Returns the laid-out list of the first room whose uid matches. It returns null if there
        // is no match, the rooms are not loaded, or that item has no view. The same lookup serves
        // both to_uid and from_uid.
        ChatListView view = null;
        if (mChatRoomList != null) {
            for (int i = 0; i < mChatRoomList.size(); i++) {
                ChatRoomBean chatRoomBean = mChatRoomList.get(i);
                if (from_uid == chatRoomBean.uid) {
                    return getChatListViewByPosition(i);
                }
            }
        } else {
            return view;
        }
        return view;
    }

    /**
     * 初始化Tab填充内容
     *
     * @param bindBabies 绑定宝宝列表
     */
    private void initContent(FamilyInfoBean familyInfo, List<BabyBean> bindBabies) {
        // A null family leaves the current rooms and tabs untouched.
        if (familyInfo != null) {
            TntWatchDao tntWatchDao = TntWatchDao.get(getActivity());
            mChatRoomList = new ArrayList<>();
            String familyChatRoomName = familyInfo.name;
            long familyChatRoomId = familyInfo.id;
            // The family room gets 1 as its third constructor argument and each baby room gets 3.
            // Video calls depend on the family room staying at index 0.
            mChatRoomList.add(new ChatRoomBean(familyChatRoomName, familyChatRoomId, 1));
            if (bindBabies != null) {
                for (BabyBean baby : bindBabies) {
                    String name = baby.name;
                    long id = baby.id;
                    mChatRoomList.add(new ChatRoomBean(name, id, 3));
                }
            }

            // The listener is already attached, so adding the first tab after this clear fires
            // onTabSelected with position 0. That resets mPosition and marks room 0 as read before
            // the adapter below is replaced.
            mTlContent.removeAllTabs();

            for (int i = 0; i < mChatRoomList.size(); i++) {
                // the view is set before adding, as the first tab added is selected at once
                mTlContent.addTab(mTlContent.newTab().setCustomView(R.layout.chat_tab_item));

                // Tab i is filled from room i, which is why the room list and the tabs must keep
                // the same order.
                TextView title_tv = (TextView) mTlContent.getTabAt(i).getCustomView().findViewById(R.id.item_tv);
                title_tv.setText(mChatRoomList.get(i).name);
                ChatMsgTipBean msgTipBean=tntWatchDao.getChatMsgTip(mChatRoomList.get(i).uid);
                LogUtils.e(TAG,"老虎=initContent=uid="+mChatRoomList.get(i).uid, null);
                if(msgTipBean!=null) {
                    LogUtils.e(TAG, "老虎=initContent=msgTipBean=uid=" + msgTipBean.uid, null);
                    LogUtils.e(TAG, "老虎=initContent=msgTipBean=msg_tip_flag=" + msgTipBean.msg_tip_flag, null);
                    // A stored flag of 1 shows the unread dot and 0 hides it. With no stored row,
                    // or any other value, the dot keeps its layout default.
                    if (msgTipBean.msg_tip_flag == 1) {
                        ImageView chat_read_state_iv = (ImageView) mTlContent.getTabAt(i).getCustomView().findViewById(R.id.chat_read_state_iv);
                        chat_read_state_iv.setVisibility(View.VISIBLE);
                    } else if(tntWatchDao.getChatMsgTip(mChatRoomList.get(i).uid).msg_tip_flag==0){
                        ImageView chat_read_state_iv = (ImageView) mTlContent.getTabAt(i).getCustomView().findViewById(R.id.chat_read_state_iv);
                        chat_read_state_iv.setVisibility(View.GONE);
                    }
                }



            }

            setTabLayoutMod(mTlContent);

            // The adapter gets the list itself, so adapter item i, tab i and mChatRoomList element
            // i stay aligned.
            mAdapter = new ChatRoomPagerAdapter(mContext, mChatRoomList);
            mVpContent.setAdapter(mAdapter);
            // Order matters here. NotifTabSetlet may select another tab, which changes mPosition,
            // and NotifSelectedChatState then clears the dot of whichever room ended up selected.
            // NotifPowerStateTab applies the cached charge state to the rebuilt tabs.
            NotifTabSetlet();
            NotifPowerStateTab();
            NotifSelectedChatState(mPosition,mChatRoomList.get(mPosition).uid);
        }

    }
    /*
     * func: 获取绑定宝宝的电量 信号
     * @param babysState
     *
     */
    public void initBabyStateContent(ArrayList<BabyStateBean> babysState){
        // Called through updateBabyInfo with the presenter's state list. For each state whose
        // babyId equals room j's uid, it sets the icon and percentage in tab j.
        LogUtils.e(TAG,"老虎=babysStatecount="+babysState.size(), null);
            ImageView power_state_iv;

            LinearLayout  linearLayout;
            TextView power_count_tv;
        if(mChatRoomList!=null&&mChatRoomList.size()>0){
            for(int i=0;i<babysState.size();i++) {
                for(int j=0;j<mChatRoomList.size();j++){
                    // Matching is by id, not by position, so the state list may come in any order
                    // or hold ids with no room. Those ids are skipped.
                    if(babysState.get(i).babyId==mChatRoomList.get(j).uid){
                        LogUtils.e(TAG, "老虎=babysStatecount=position=" + i, null);
                        LogUtils.e(TAG, "老虎=babysStatecount=chargeState=" + babysState.get(i).chargeState, null);
                        // This local value shadows the field of the same name, so the cached
                        // charge state used by NotifPowerStateTab is not changed here.
                        String power_state_event = babysState.get(i).chargeState;
                        int online= babysState.get(i).online;
                        power_state_iv = (ImageView) mTlContent.getTabAt(j).getCustomView().findViewById(R.id.power_state_iv);
                        linearLayout=(LinearLayout)mTlContent.getTabAt(j).getCustomView().findViewById(R.id.chat_tab_item_ll);

                        power_count_tv = (TextView) mTlContent.getTabAt(j).getCustomView().findViewById(R.id.power_count_tv);
                        // "charge on" and "charge full" both show the power_on icon and "charge
                        // off" shows power_off. Any other string leaves the icon as it was.
                        if ("charge on".equals(power_state_event)) {
                            power_state_iv.setImageResource(R.drawable.power_on);
                        } else if ("charge off".equals(power_state_event)) {
                            power_state_iv.setImageResource(R.drawable.power_off);
                        } else if ("charge full".equals(power_state_event)) {
                            power_state_iv.setImageResource(R.drawable.power_on);
                        }
                        LogUtils.e(TAG, "老虎hqj=babysStatecount=power=" + babysState.get(i).power, null);

                        // For example, power 85 is shown as "85%".
                        power_count_tv.setText(babysState.get(i).power + "%");
                    }
                }
            }
        }
    }

    /**
     * func: 初始化聊天窗口
     */
    private void initEmoticonsKeyBoardBar() {
        // mEmoticonClickListener is a field initialised when the fragment is constructed, so it is
        // already non-null here even though it is declared lower in the file.
        mEkBar.setAdapter(SimpleCommonUtils.getCommonAdapter(mContext, mEmoticonClickListener));

        mFunPanel = new SimpleUserDefAppsGridView(getMainActivity());

        mFunPanel.setOnFunctionClickListener(this);

        //主动添加view 不走generateInit 也可以的
        mEkBar.addFuncView(mFunPanel);

        // The text is read, sent and only then cleared. An empty field sends nothing because
        // onSendBtnClick ignores empty text.
        mEkBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendBtnClick(mEkBar.getEtChat().getText().toString());
                mEkBar.getEtChat().setText("");
            }
        });

        // The voice button must be a RecordVoiceButtom. Its start and finish callbacks arrive at
        // onStartRecord and onFinishedRecord.
        RecordVoiceButtom recordButton =(RecordVoiceButtom)mEkBar.getBtnVoice();
        recordButton.setRecordListener(this);

    }

    /**
     * Presenter callback for the family load. With no family it opens ForceBindActivity. With a
     * family but no babies it shows the empty layout and hides the keyboard, yet initContent still
     * builds the tab for the family room alone.
     */
    public void onGetFamilyAndBindBaby(FamilyInfoBean familyInfo, List<BabyBean> bindBabies) {
        mLayoutLoading.setVisibility(View.GONE);

        if (familyInfo == null) {
            LogUtils.d(TAG,"没有家庭跳出强制加入家庭界面ForceBindActivity.class");
            jump2Activity(ForceBindActivity.class);
        } else {
            if (bindBabies == null || bindBabies.size() <= 0) {
                LogUtils.d(TAG,"已经加入家庭，但没有绑定手表");
                mLayoutChatEmpty.setVisibility(View.VISIBLE);
                mEkBar.setVisibility(View.GONE);
            } else {
                mLayoutChatEmpty.setVisibility(View.GONE);
                mEkBar.setVisibility(View.VISIBLE);
            }
            initContent(familyInfo, bindBabies);
        }
    }

    public void updateBabyInfo(ArrayList<BabyStateBean> babysState){
        initBabyStateContent(babysState);
    }

    /**
     * Presenter callback for an account that has no family. It hides the loading layout and opens
     * ForceBindActivity, like the null-family case of onGetFamilyAndBindBaby.
     */
    public void onHasNoFamily() {
        mLayoutLoading.setVisibility(View.GONE);
        LogUtils.d(TAG,"onHasNoFamily: ForceBindActivity.class");
        jump2Activity(ForceBindActivity.class);
    }
    // ---接收到聊天服务器信息之后的回调---Start----
    private void onReceiveChatInfo(ChatListView chatListView, ChatInfoBean chatInfo, byte[] bin) {

        // A null list means the room was not found or is not laid out, and the message is then not
        // passed to the presenter.
        if (chatListView != null) {
            mPresenter.handlerReceiveChatInfo(chatListView, chatInfo, bin);
        }
    }
    // ---接收到聊天服务器信息之后的回调---End----


    public void sendImage(String imagePath) {
        onSendImage(imagePath);
    }

    /**
     * Stops playback in the current room so that a clip that is playing does not overlap the new
     * recording.
     */
    @Override
    public void onStartRecord(String voicePath) {
        if (getCurrChatRoom() != null) {
            getCurrChatRoom().stopVoicePlay();
        }
    }


    @Override
    public void onCancelRecord(String voicePath) {

    }
    /**
     * 功能：获取录音之后的回调处理
     *
     * @param audioPath 录音存放的路径
     * @param intervalTime 录音时间
     */
    @Override
    public void onFinishedRecord(String audioPath, long intervalTime) {

        // Builds and sends a voice message (content_type 1) to the selected room, using the
        // current time in milliseconds both as the message id and as the stamp.
        if (mChatRoomList != null) {

            ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
            ChatListView currChatRoom = getCurrChatRoom();

            // The sender is the logged-in user, not the fromUid field, which this local shadows.
            long fromUid = TntUtil.getMineId(mContext);
            long curTime = System.currentTimeMillis();
            // 更新到本地
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.id = "" + curTime;
            chatInfoBean.chat_type = chatRoomBean.chatType;
            chatInfoBean.from_uid = fromUid;
            chatInfoBean.to_uid = chatRoomBean.uid;
            chatInfoBean.stamp = curTime;
            chatInfoBean.content_type = 1;
            // The recorder time in milliseconds becomes whole seconds by integer division, for
            // example 3700 ms becomes 3. Sub-second recordings become 0.
            chatInfoBean.content.voice_length = (int) (intervalTime/1000);
            chatInfoBean.content.record_path = audioPath;

            // Shown locally first, then sent. If the room's view is missing the local display is
            // skipped but the presenter still sends.
            updateChatList(currChatRoom, chatInfoBean);
            // 发送到服务器
            int chatType = chatRoomBean.chatType;
            long toUid = chatRoomBean.uid;
            mPresenter.sendVoice(mContext, curTime, chatType, fromUid,toUid,(int) (intervalTime/1000) , audioPath);
        }
    }

    /*
     * func: 发生文件聊天信息
     * @param text
     */
    private void onSendBtnClick(String text) {
        // Text messages use content_type 2. Empty or null text does nothing, and so does a send
        // while the rooms are not loaded.
        if (!TextUtils.isEmpty(text)) {
            if (mChatRoomList != null) {

                ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
                ChatListView currChatRoom = getCurrChatRoom();

                long fromUid = TntUtil.getMineId(mContext);
                long curTime = System.currentTimeMillis();
                // 更新到本地
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.id = "" + curTime;
                chatInfoBean.chat_type = chatRoomBean.chatType;
                chatInfoBean.from_uid = fromUid;
                chatInfoBean.to_uid = chatRoomBean.uid;
                chatInfoBean.stamp = curTime;
                chatInfoBean.content_type = 2;
                chatInfoBean.content.text = text;

                updateChatList(currChatRoom, chatInfoBean);
                // 发送到服务器
                int chatType = chatRoomBean.chatType;
                long toUid = chatRoomBean.uid;
                mPresenter.sendText(mContext, curTime, chatType, fromUid,toUid, text);
            }
        }
    }

    /*
     * func: 发生图片聊天信息
     * @param emotionPath
     */
    private void onSendEmotion(String emotionPath) {
        // Sends a sticker as content_type 4. The full path is kept as large_url for the local
        // display, while the presenter receives only the derived id.
        if (!TextUtils.isEmpty(emotionPath)) {
            if (mChatRoomList != null) {
                ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
                ChatListView currChatRoom = getCurrChatRoom();

                long fromUid = TntUtil.getMineId(mContext);
                int chatType = chatRoomBean.chatType;
                long toUid = chatRoomBean.uid;
                // The id is the file name without its extension, so a path such as
                // ".../pack/e12.png" gives "e12".
                String emotionId = emotionPath.substring(emotionPath.lastIndexOf('/') + 1, emotionPath.lastIndexOf('.'));

                long curTime = System.currentTimeMillis();
                // 更新到本地
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.id = "" + curTime;
                chatInfoBean.chat_type = chatRoomBean.chatType;
                chatInfoBean.from_uid = fromUid;
                chatInfoBean.to_uid = chatRoomBean.uid;
                chatInfoBean.stamp = curTime;
                chatInfoBean.content_type = 4;
                chatInfoBean.content.id = emotionId;
                chatInfoBean.content.large_url = emotionPath;

                updateChatList(currChatRoom, chatInfoBean);
                // 发送到服务器
                mPresenter.sendEmotion(mContext, curTime, chatType, fromUid, toUid, emotionId);
            }
        }
    }

    /*
     * func: 发生图片给TCPserver
     * @param iconUri
     */
    private void onSendImage(String iconUri) {
        // Image messages use content_type 3. They are dropped while the rooms are not loaded, when
        // the file is missing, or when the path is a directory.
        LogUtils.e(TAG, String.format("onSendImage: %s", iconUri));

        if (mChatRoomList == null) {
            LogUtils.e(TAG, String.format("mChatRoomList == null, 取消发送"));
            return;
        }

        String filepath = iconUri.replace("file://", "");
        File imageFile = new File(filepath);
        if (!imageFile.exists()) {
            LogUtils.w(TAG, "图片不存在 取消发送", null);
            return;
        } else if (imageFile.isDirectory()) {
            LogUtils.w(TAG, "图片路径是文件夹路径 取消发送", null);
            return;
        }

        ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
        ChatListView currChatRoom = getCurrChatRoom();

        long fromUid = TntUtil.getMineId(mContext);
        long curTime = System.currentTimeMillis();
        // 更新到本地
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.id = "" + curTime;
        chatInfoBean.chat_type = chatRoomBean.chatType;
        chatInfoBean.from_uid = fromUid;
        chatInfoBean.to_uid = chatRoomBean.uid;
        chatInfoBean.stamp = curTime;
        chatInfoBean.content_type = 3;
        // The local thumbnail and full image both point at the same local file, one as an absolute
        // path and one as the stripped path.
        chatInfoBean.content.small_url = imageFile.getAbsolutePath();
        chatInfoBean.content.large_url = filepath;

        updateChatList(currChatRoom, chatInfoBean);
        // 发送到服务器
        String token = TntUtil.getToken(mContext);
        int chatType = chatRoomBean.chatType;
        long toUid = chatRoomBean.uid;
        // Unlike text, voice and sticker sends, the image send also passes the user token to the
        // presenter.
        mPresenter.sendImage(mContext, curTime, token, chatType, fromUid,toUid, imageFile.getPath());
    }

    /**
     * 功能：发送信息之后( 语音，文本等不开调用)更新聊天列表
     */
    public void updateChatList(ChatListView chatListView, ChatInfoBean data) {

        // Both the view and the message must be non-null. Otherwise the pair is only logged and
        // the screen is not updated.
        if (chatListView != null && data != null) {
            LogUtils.d(TAG, "updateChatList: 更新单条聊天记录 " + data);
            // Replaces the stamp set by the caller with a new current time, so the shown stamp can
            // be a few milliseconds later than the time passed to the presenter.
            data.stamp = System.currentTimeMillis();

            //发送消息之后马上更新UI
            chatListView.sendMsg(data);
        } else {
            LogUtils.e(TAG, String.format("updateChatList: chatListView =  %s, data =  %s", chatListView, data), null);
        }
    }

    private ChatListView getCurrChatRoom() {
        return getChatListViewByPosition(mPosition);
    }

    /**
     * Returns null when there is no RecyclerView or layout manager, or when that position is not
     * currently laid out. The cast requires every room item view to be a ChatListView.
     */
    private ChatListView getChatListViewByPosition(int position) {
        ChatListView view = null;
        if (mVpContent != null) {
            RecyclerView.LayoutManager layoutManager = mVpContent.getLayoutManager();
            if (layoutManager != null) {
                view = (ChatListView) layoutManager.findViewByPosition(position);
            }
        }
        return view;
    }

    // ---聊天功能回调---
    @Override
    public void onFunctionclick(int funId) {

        // The function panel's ids are 100 to pick a photo, 101 to take one and 102 to call the
        // watch. Other ids are ignored.
        switch (funId) {
            case 100:
                functionGetPic();
                break;
            case 101:
                functionTakePhoto();
                break;
            case 102:
                functionCallPhone();
                break;
            default:
                break;
        }
    }

    /**
     * The camera writes to a new file named by the current time in milliseconds, in an "images"
     * folder under external storage. The file is kept in newFile so that onTackPhotoCompelet can
     * send it later.
     */
    private void functionTakePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imagePath = new File(Environment.getExternalStorageDirectory(), "images");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        newFile = new File(imagePath, System.currentTimeMillis() + ".jpg");
        // This authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(mContext, "com.alderel.watch.timo.fileprovider", newFile);
        //给目标应用一个临时授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the write grant flag on the intent is enough. On API 16 to 20
            // the uri is also attached as ClipData, and below that each matching camera app is
            // granted write access explicitly.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clip = ClipData.newUri(getActivity().getContentResolver(), "A photo", uri);
            intent.setClipData(clip);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // With MediaStore.EXTRA_OUTPUT the camera writes the full image to newFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The host activity starts the camera, so the result with request code 6003 goes to that
        // activity, not to this fragment.
        getActivity().startActivityForResult(intent, 6003);
    }

    /*
     * func: 获取手机照片
     */
    private void functionGetPic() {
        // Opens the gallery picker. As with the camera, its result with request code 6002 is
        // delivered to the host activity.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, 6002);
    }

    /*
     * func: 呼叫手表
     */
    private void functionCallPhone() {
        // Asks the presenter to call the selected room's uid. This includes the family room at
        // position 0, which is not checked here.
        if (mChatRoomList != null) {
            String token = TntUtil.getToken(mContext);

            ChatRoomBean chatRoomBean = mChatRoomList.get(mPosition);
            mPresenter.callPhoneById(mContext, token, chatRoomBean.uid);
        }
    }

    /**
     * Sends the last captured photo. If the camera wrote nothing, onSendImage finds no file and
     * drops the send.
     */
    public void onTackPhotoCompelet() {

        if (newFile != null) {
            sendImage(newFile.getAbsolutePath());
        }

    }
    // ---聊天功能回调---

    private void setTabLayoutMod(TabLayout tabLayout) {
        // More than four tabs scroll and four or fewer share the width, so a family with four
        // babies gives five tabs and scrolls. Below API 18 the mode in the layout is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (tabLayout.getTabCount() > 4) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
    }

    /**
     * Besides switching the room, this clears the tab's unread dot and stores a read flag of 0 for
     * the room. It inserts a row when none exists and updates it otherwise.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPosition = tab.getPosition();
        mVpContent.scrollToPosition(mPosition);
        if(mAdapter!=null)
            mAdapter.notifyItemChanged(mPosition);//使布局界面填充
        try {
            // The thread pauses 200 ms before the read mark is written. Any exception, including
            // interruption or a database failure, skips the mark and is only logged.
            Thread.sleep(200);

            LogUtils.e(TAG,"老虎=initContent=onTabSelected=position="+mPosition, null);
          if (mChatRoomList!=null&&mChatRoomList.size()>0) {


              ImageView chat_read_state_iv = (ImageView) tab.getCustomView().findViewById(R.id.chat_read_state_iv);
              chat_read_state_iv.setVisibility(View.GONE);


              TntWatchDao tntWatchDao = TntWatchDao.get(getActivity());
              ChatMsgTipBean chatMsgTipBean = new ChatMsgTipBean(mChatRoomList.get(mPosition).uid, 0);
              LogUtils.e(TAG, "老虎=initContent=onTabSelected=uid=" + mChatRoomList.get(mPosition).uid, null);
              ChatMsgTipBean msgTipBean = tntWatchDao.getChatMsgTip(mChatRoomList.get(mPosition).uid);
              if (msgTipBean == null) {
                  LogUtils.e(TAG, "老虎=initContent=onTabSelected=AddChatMsgTip=", null);
                  tntWatchDao.AddChatMsgTip(chatMsgTipBean);
              } else {
                  LogUtils.e(TAG, "老虎=initContent=onTabSelected=updateChatMsgTip=", null);
                  tntWatchDao.updateChatMsgTip(chatMsgTipBean);
              }
          }
        }catch (Exception e){
            LogUtils.e(TAG, "onTabSelected: the read mark is not stored", e);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LogUtils.e(TAG,"老虎tab=onTabUnselected", null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        LogUtils.e(TAG,"老虎tab=onTabReselected", null);
    }

    /**********************************************************************************************/
    public void onSaveVoiceFail() {
        showToast(getString(R.string.voice_save_fail));
    }

    /**
     * Error code 1004 shows the invalid-token message and any other code shows the load-failure
     * message. A null response shows nothing.
     */
    public void onGetFamilyAndBindBabyFail(ResponseFamilyInfoBean bean) {
        if (bean != null) {
            if (bean.errcode == 1004) {
                showToast(getString(R.string.invalid_token));
            } else {
                showToast(getString(R.string.load_family_fail));
            }
        }
    }





   /*  * func: 萌版的时候点击按钮直接定位到对应的tab,聊天项目
     */
    public void NotifTabSetlet(){


        // Selects the tab of the room named by the last chat-tab event: for chatType 1 by toUid,
        // otherwise by fromUid. If several rooms share that uid, the last one wins. If no room
        // matches, nothing changes.
        int uid_poi=-1;

        if(mChatRoomList!=null&&mChatRoomList.size()>0) {


            if (chatType == 1) {
                Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =toUid=" + toUid);
                for (int i = 0; i < mChatRoomList.size(); i++) {
                    Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =uid=" + mChatRoomList.get(i).uid);
                    if (toUid == mChatRoomList.get(i).uid) {
                        uid_poi = i;
                    }
                }
            } else {

                Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =fromUid=" + fromUid);
                for (int i = 0; i < mChatRoomList.size(); i++) {
                    Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =uid=" + mChatRoomList.get(i).uid);
                    if (fromUid == mChatRoomList.get(i).uid) {
                        uid_poi = i;
                    }
                }
            }

            // Selecting the tab fires onTabSelected, which updates mPosition, scrolls to the room
            // and marks it read.
            if (uid_poi >= 0&&mTlContent.getTabCount()>uid_poi) {
                mTlContent.getTabAt(uid_poi).select();
                Log.e(TAG, "老虎=handlerEventReceiveChatTab111: =uid_poi=" + uid_poi);
            }

        }

    }

    /*
     * func: 萌版的时候点击按钮直接定位到对应的tab,显示电量改变颜色
     */
    public void NotifPowerStateTab(){

            // Finds the last room whose uid equals the cached power_state_uid and sets its battery
            // icon from the cached event string. With no match or no rooms, nothing changes.
            int is_baby_poi=-1;

            if (mChatRoomList!=null&&mChatRoomList.size()>0) {
                for (int i = 0; i < mChatRoomList.size(); i++) {
                    if (power_state_uid == mChatRoomList.get(i).uid)
                        is_baby_poi = i;
                }
            }

            if(is_baby_poi>=0) {
                ImageView power_state_iv =(ImageView)mTlContent.getTabAt(is_baby_poi).getCustomView().findViewById(R.id.power_state_iv);

                // Uses the same mapping as initBabyStateContent: "charge on" and "charge full"
                // show power_on, "charge off" shows power_off, and other strings leave the icon
                // alone.
                if ("charge on".equals(power_state_event)) {
                    power_state_iv.setImageResource(R.drawable.power_on);
                } else if ("charge off".equals(power_state_event)) {
                    power_state_iv.setImageResource(R.drawable.power_off);
                } else if ("charge full".equals(power_state_event)) {
                    power_state_iv.setImageResource(R.drawable.power_on);
                }
            }

    }

    /*
     * func: 更新电量
     */
    public void NotifBabyState(long baby_id,int power){

        LogUtils.e(TAG,"老虎=PowerRequest=notif=for=NotifBabyState", null);

        // Only the percentage text changes here. The charge icon is left as it was.
        int is_baby_poi=-1;

        if (mChatRoomList!=null&&mChatRoomList.size()>0) {
            for (int i = 0; i < mChatRoomList.size(); i++) {
                if (baby_id == mChatRoomList.get(i).uid)
                    is_baby_poi = i;
            }
        }

        if(is_baby_poi>=0) {
            TextView power_count_tv =(TextView)mTlContent.getTabAt(is_baby_poi).getCustomView().findViewById(R.id.power_count_tv);

            power_count_tv.setText(power+"%");

        }
    }

    /*
     * func: 接收到聊天信息之后提示用户
     */
    public void NewChatStateShow(ChatInfoBean chatInfoBean){

        LogUtils.e(TAG,"老虎=NewChatStateShow=", null);

        // Chat type 4 maps to the baby room by from_uid and type 1 to the family room by to_uid.
        // Any other type keeps uid at -1, so normally no room matches and nothing changes.
        int position=-1;
        long uid=-1;
        if(chatInfoBean.chat_type==4){   //妈妈<->娃
            uid=chatInfoBean.from_uid;
        }else if(chatInfoBean.chat_type==1){//妈妈<->家庭
            uid=chatInfoBean.to_uid;
        }
        if(mChatRoomList!=null) {
            for (int i = 0; i < mChatRoomList.size(); i++) {
                if (uid == mChatRoomList.get(i).uid) {
                    position = i;
                }
            }
        }

        if(position!=-1) {
            LogUtils.e(TAG, "老虎=NewChatStateShow=position1=" + position, null);
            // A message for a room that is not selected only makes its dot visible. Nothing is
            // stored here.
            if (mTlContent.getSelectedTabPosition() != position) {

                ImageView chat_read_state_iv = (ImageView) mTlContent.getTabAt(position).getCustomView().findViewById(R.id.chat_read_state_iv);
                chat_read_state_iv.setVisibility(View.VISIBLE);
                LogUtils.e(TAG, "老虎=NewChatStateShow=position2=" + position, null);

            }else if(uid!=-1) {

                // A message for the selected room is already read, so flag 0 is stored for the
                // current room, inserting a row if none exists.
                TntWatchDao tntWatchDao = TntWatchDao.get(getActivity());
                ChatMsgTipBean chatMsgTipBean = new ChatMsgTipBean(mChatRoomList.get(mPosition).uid, 0);
                ChatMsgTipBean msgTipBean = tntWatchDao.getChatMsgTip(mChatRoomList.get(mPosition).uid);
                if (msgTipBean == null) {
                    tntWatchDao.AddChatMsgTip(chatMsgTipBean);
                } else {
                    tntWatchDao.updateChatMsgTip(chatMsgTipBean);
                }

            }
        }
    }

    /*
     * func: 选中之后去掉对应选项卡右上角载点标志
     */
    public void NotifSelectedChatState(int poi,long uid){

        // Stores a flag of 0 for the uid and hides the dot on tab poi. poi must be a valid tab
        // index, because getTabAt is dereferenced directly.
        ChatMsgTipBean chatMsgTipBean = new ChatMsgTipBean(uid, 0);
        TntWatchDao tntWatchDao = TntWatchDao.get(getActivity());
        tntWatchDao.updateChatMsgTip(chatMsgTipBean);

        ImageView chat_read_state_iv = (ImageView) mTlContent.getTabAt(poi).getCustomView().findViewById(R.id.chat_read_state_iv);
        chat_read_state_iv.setVisibility(View.GONE);//有未读消息取消提示变成已读

    }


    /**
     * func:评论表情按钮回调
     */
    EmoticonClickListener mEmoticonClickListener = new EmoticonClickListener() {
        // The delete key removes from the chat field. A big-image sticker is sent at once as a
        // sticker message. Any other emoji or emoticon is inserted as text.
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(mEkBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        // 发表情消息
                        onSendEmotion(((EmoticonEntity) o).getIconUri());
                    }
                } else {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                        //表情界面
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserts at the cursor, so the user can place emoji in the middle of text
                    // that is already typed.
                    int index = mEkBar.getEtChat().getSelectionStart();
                    Editable editable = mEkBar.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };


    /*
     * func: 重复任务处理
     */
    private Handler handler=new Handler();
    /**
     * While the socket state is 0 this shows the network error banner and posts itself again after
     * 1000 ms. With any other state it hides the banner and stops posting, and it also stops once
     * the banner view is gone.
     */
    private Runnable task = new Runnable() {
        public void run() {
            if(SocketService.getSocketState()==0) {
                if(mLayoutNetError!=null) {
                    mLayoutNetError.setVisibility(View.VISIBLE);
                    handler.postDelayed(task, 1000);
                }
            }
            else {
                if(mLayoutNetError!=null)
                mLayoutNetError.setVisibility(View.GONE);
            }

            Log.e(TAG,"老虎=socketstate:=state=getSocketState"+SocketService.getSocketState());
        }
    };


}
