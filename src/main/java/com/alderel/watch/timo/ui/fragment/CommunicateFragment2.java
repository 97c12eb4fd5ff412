/*
 * Runs the chat screen for one family: a tab for the family group, one tab per bound baby, a
 * message list, a text or voice input bar, and emoji and function panels that swap with the soft
 * keyboard. Loading is driven by the presenter. onCreateView asks for family info, onGetFamilyInfo
 * rebuilds the tabs, and that asks for baby states, which come back to onGetBabiesState. Each send
 * method builds a ChatInfoBean, appends it to the list at once and then hands it to the presenter.
 * The selected tab index mTabInde picks both the peer uid and the chat type: 1 for the family tab,
 * 3 for a baby tab. Incoming messages and device events arrive through the public methods and
 * update the list, the tab badges or the battery and online views.
 */
package com.alderel.watch.timo.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alderel.keyboardpanelswitch.util.KPSwitchConflictUtil;
import com.alderel.keyboardpanelswitch.util.KeyboardUtil;
import com.alderel.keyboardpanelswitch.widget.KPSwitchPanelLinearLayout;
import com.alderel.watch.timo.FuncItemAdapter;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.ChatListAdapter2;
import com.alderel.watch.timo.adapter.EmtionPackAdapter;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.TcpDeviceEventBean;
import com.alderel.watch.timo.db.bean.TcpDeviceStateBen;
import com.alderel.watch.timo.interfaces.IMember;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.FamilyInfoBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.presenter.CommunicateFragment2Presenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.BabyInfoActivity;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.ChatLargePicActivity;
import com.alderel.watch.timo.ui.activity.ParentInfoActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.MarqueeTextView;
import com.alderel.watch.timo.ui.view.RecordVoiceButtom;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.CameraUtil;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.NotificationUtil;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.TntUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunicateFragment2 extends BaseFragment<CommunicateFragment2Presenter> implements View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnTouchListener {

    /**
     * Request code for the camera capture; onActivityResult routes it to handlerGetImgByCamera,
     * which reads the path from newFile rather than from the returned intent.
     */
    private static final int REQ_CODE_GET_IMG_BY_CAMERA_6001 = 6001;
    /**
     * Request code for the gallery pick; the result's data URI is turned into a file path in
     * handlerGetImgByGallry.
     */
    private static final int REQ_CODE_GET_IMG_BY_GALLRY_6002 = 6002;

    /**
     * Returned by getTabIndexByUid and the adapter's next-voice lookup when nothing matches;
     * callers compare against it before indexing tabs or items.
     */
    private static final int INDEX_NOT_FOUND = -1;
    @BindView(R.id.toolbar)
    TntToolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.chat_content)
    RecyclerView mChatContent;
    @BindView(R.id.btn_multimedia)
    ImageView mBtnMultimedia;
    @BindView(R.id.btn_face)
    ImageView mBtnFace;
    @BindView(R.id.et_chat)
    EditText mEtChat;
    @BindView(R.id.btn_send)
    View mBtnSend;
    @BindView(R.id.rl_multi_and_send)
    RelativeLayout mRlMultiAndSend;
    @BindView(R.id.btn_voice_or_text)
    ImageView mBtnVoiceOrText;
    @BindView(R.id.btn_voice)
    RecordVoiceButtom mBtnVoice;
    @BindView(R.id.sub_panel_emotion)
    ViewPager mSubPanelEmotion;
    @BindView(R.id.sub_panel_func)
    RecyclerView mSubPanelFunc;
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout mPanelRoot;

    private Unbinder unbinder;
    private EmtionPackAdapter mEmtionPackAdapter;
    private FuncItemAdapter mFuncItemAdapter;
    private ChatListAdapter2 mChatListAdapter;
    /**
     * Index of the selected tab, kept in step by onTabSelected. Index 0 is always the family tab
     * and 1 onward are the bound babies in getBindBabies order. Every send, clear and list load
     * derives its chat type from this (0 gives 1, anything else gives 3).
     */
    private int mTabInde = 0;
    /**
     * Set by the keyboard listener. Read by onTouch to decide whether a tap on the list should
     * close the keyboard.
     */
    private boolean isKeyboardShow = false;
    private GridLayoutManager mFunPanelLayoutManager;
    private LinearLayoutManager mChatListLayoutManager;
    private FamilyBean mFamilyBean;
    /**
     * True while the emoji or function panel is shown instead of the keyboard. Set by the switch
     * listener, cleared in hidePanelAndKeyboard, and read by onTouch.
     */
    private boolean isSwitchPanelShow = false;
    /**
     * Called when an emoji in the emotion pager is tapped; the file at the tapped position is sent
     * as an emoji message for the current tab.
     */
    private EmotionPanlFragment.ItemClickListener mEmoticonItemClickListener = new EmotionPanlFragment.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, View parent, int position, File[] datas) {
            LogUtils.d(TAG,"onItemClick:"+position+" "+datas[position]);
            sendEmoji(datas[position].getAbsolutePath());
        }
    };
    /**
     * Dispatches function-panel taps by the ids given to the items in onInitWidget: 100 opens the
     * gallery, 101 the camera and 102 the phone call. Any other id is ignored.
     */
    private FuncItemAdapter.ItemClickLIstener mItemClickLIstener = new FuncItemAdapter.ItemClickLIstener() {
        @Override
        public void onItemClick(View view, int position, List<FuncItemAdapter.FuncEnty> datas) {
            int id = datas.get(position).getId();
            switch (id) {
                case 100:
                    onClickGetImgByGallry();
                    break;
                case 101:
                    onClickGetImgByCamera();
                    break;
                case 102:
                    onClickCallPhone();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Target file of the pending camera capture. It is set just before the camera opens and
     * cleared once its image has been sent, so it must outlive the round trip to the camera
     * activity.
     */
    private File newFile;
    /**
     * Keeps the send button visible only while the input holds text. Only afterTextChanged does
     * work.
     */
    private TextWatcher mChatTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.w(TAG, "afterTextChanged: s = " + s);
            showOrHideBtnSendByTextContent();
        }
    };
    /**
     * Links the hold-to-record button to the chat. Starting a recording stops any playback, and a
     * finished recording is sent with its duration in milliseconds.
     */
    private RecordVoiceButtom.OnRecordListener mRecordListener = new RecordVoiceButtom.OnRecordListener() {
        @Override
        public void onStartRecord(String mCurRecordFilePath) {
            stopDisplayVoice();
        }

        @Override
        public void onCancelRecord(String mCurRecordFilePath) {

        }

        @Override
        public void onFinishedRecord(String audioPath, long intervalTime) {
            sendVoice(audioPath, intervalTime);
        }
    };
    /**
     * Opens the profile of the member behind a tapped avatar. Babies go to the baby info screen
     * and other members to the parent info screen; any other IMember type does nothing.
     */
    private ChatListAdapter2.IPotraitClickListener mIPotraitClickListener = new ChatListAdapter2.IPotraitClickListener() {
        @Override
        public void onPotraitClick(ChatListAdapter2.BaseHolder baseHolder, View v, int position) {
            IMember memberIfo = mChatListAdapter.getMemberIfo(position);
            if (memberIfo instanceof BabyBean) {
                Intent intent = BabyInfoActivity.getStartIntent(mContext, (BabyBean) memberIfo, false);
                startActivity(intent);
            } else if (memberIfo instanceof MemberInfoBean) {
                Intent intent = ParentInfoActivity.getStartIntent(mContext, (MemberInfoBean) memberIfo);
                startActivity(intent);
            }
        }
    };

    /**
     * Only state-click type 1 is handled, and it offers to resend the message at that position.
     */
    ChatListAdapter2.ISendedStateClickListener sendedStateClickListener = new ChatListAdapter2.ISendedStateClickListener() {

        @Override
        public void onSendedStateClick(int type, View view, int postion) {
            if (1 == type) {
                onClickSendedError(postion);
            }
        }
    };
    /**
     * Handles taps on a message body by adapter item type. Types 3 and 7 are voice items. Types 2
     * and 6 open the large picture viewer, but only when the message's content type is 3, so an
     * emoji item of the same view type does not.
     */
    private ChatListAdapter2.IContentPanelClickListener mContentPanelClickListener = new ChatListAdapter2.IContentPanelClickListener() {

        @Override
        public void onContentPanelClick(int itemType, ChatListAdapter2.BaseHolder holder, int itemPostion) {
            // A null list means nothing is loaded yet, so the tap is ignored.
            List<ChatListAdapter2.ChatEnty> chatEntyList = mChatListAdapter.getChatEntyList();
            if (chatEntyList != null) {
                ChatListAdapter2.ChatEnty chatEnty = chatEntyList.get(itemPostion);
                if (itemType == 3 || itemType == 7) {//点击播放录音
                    // Any voice that is playing is stopped, even when the tap is on a different
                    // item, and the tap does not start new playback.
                    if (mChatListAdapter.isPlayingVoice()) { //如果正在播放录音，则停止
                        stopDisplayVoice();
                    } else {
                        // Marks the message read and stores it before playing, so the unread state
                        // survives a reload of the list.
                        ChatInfoBean chatInfo = chatEnty.getChatInfo();
                        chatInfo.setStateReaded(1);
                        TntWatchDao.get(mContext).updateChatInfo(chatInfo);
                        if (holder instanceof ChatListAdapter2.OtherVoiceHolder) {
                            ((ChatListAdapter2.OtherVoiceHolder) holder).showBadge(false);
                        }
                        mChatListAdapter.displayVoice(holder.getvContentPanel(), itemPostion, chatEnty.getChatInfo().getContent().getRecordPath());
                    }
                } else if (itemType == 2 || itemType == 6) {
                    if (3 == chatEnty.getChatInfo().getContentType()) {
                        // The viewer gets every picture path in the current list plus the start
                        // index the presenter derives from the tapped position.
                        ArrayList<String> picList = mPresenter.getPicList(chatEntyList);
                        ChatLargePicActivity.openActivity((Activity) mContext, picList, mPresenter.getFirstPicIndex(chatEntyList, itemPostion));
                    }
                }
            }
        }
    };
    /**
     * 宝贝的在线、电量和充电状态
     */
    private ArrayList<BabyStateBean> mBabyStateBeanArrayList;
    /**
     * Runs when a voice clip finishes. It redraws that item, and if the clip was received rather
     * than sent by this user, it goes on to play the next received voice message, provided that
     * message is still unread.
     */
    ChatListAdapter2.IVoicePlayListener mVoicePlayListener = new ChatListAdapter2.IVoicePlayListener() {

        @Override
        public void onVoicePlayCompelet(int position) {
            ChatInfoBean curChat = mChatListAdapter.getChatInfo(position);
            if (curChat != null) {
                mChatListAdapter.notifyItemChanged(position); //重新布局，更新之前显示“播放动画”
                //--->播放接收到当前消息后面的一条语音消息
                long mineId = mChatListAdapter.getMyUid();
                // Auto-play of the next message happens only for received clips, so playing one's
                // own message never chains.
                if (mineId != curChat.from_uid) {
                    int nextRecivcePos = mChatListAdapter.getNextRecivceVoiceInfo(position);
                    if (nextRecivcePos != INDEX_NOT_FOUND) {
                        ChatInfoBean nextChat = mChatListAdapter.getChatInfo(nextRecivcePos);
                        // Content type 1 is voice. A message that is already read stops the chain,
                        // so each clip plays on its own at most once.
                        if (nextChat.content_type == 1 && nextChat.state_readed != 1) {
                            nextChat.setStateReaded(1);
                            TntWatchDao.get(mContext).updateChatInfo(nextChat);
                            // The child index is relative to the first visible row: with row 5
                            // first on screen, position 8 is child 3. A null child means the row
                            // is off screen, so playback starts without a content panel to
                            // animate.
                            int firstVisiblePosition = mChatListLayoutManager.findFirstVisibleItemPosition();
                            View view = mChatListLayoutManager.getChildAt(nextRecivcePos - firstVisiblePosition);
                            if (view == null) {
                                mChatListAdapter.displayVoice(null, nextRecivcePos, nextChat.getContent().getRecordPath());
                            } else {
                                // For a row on screen, the badge is hidden directly because the
                                // list is not rebound here, and the item's content panel is passed
                                // in so the adapter can animate it.
                                View viewAt = mChatListLayoutManager.findViewByPosition(nextRecivcePos);
                                View itemContentPanel = null;
                                if (viewAt != null) {
                                    View badge = viewAt.findViewById(R.id.iv_badge);
                                    if (badge != null) {
                                        badge.setVisibility(View.GONE);
                                    }
                                    itemContentPanel = viewAt.findViewById(R.id.chat_item_content_panel);
                                }
                                mChatListAdapter.displayVoice(itemContentPanel, nextRecivcePos, nextChat.getContent().getRecordPath());
                            }
                        }
                    }
                }
            }
        }


    };
    private boolean initListener = false;
    // the keyboard watcher on the activity's window, removed with this fragment's views
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communicatefragment2;
    }

    @Override
    public CommunicateFragment2Presenter bindPresenter() {
        return new CommunicateFragment2Presenter(this);
    }

    /**
     * The presenter is made here, before any view exists, and its chat receiver stays registered
     * until onDestroy. Incoming messages can therefore reach this fragment while its views are
     * torn down, which is why the receive and update methods check for null members.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        mPresenter = bindPresenter();
        mPresenter.registChatRecever();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mBootView);
        onInitWidget();
        onInitListener();
        mPresenter.getFamilyInfo();
        return mBootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationUtil.cancelAllNoti(mContext);
        mChatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDisplayVoice(); //停止播放录音
        // Stops the name marquee on the selected tab while the screen is not visible;
        // onTabSelected starts it again.
        TabLayout.Tab curTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        marqueeTabText(curTab,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        mPresenter.unregistChatRecever();
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        mToolbar.getIvLeft().setVisibility(View.GONE);
        mToolbar.setTextOk(getString(R.string.str_communication_toolbar_clear), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickClearChatHistory(v);
            }
        });
        mEmtionPackAdapter = new EmtionPackAdapter(mContext, getChildFragmentManager());
        mSubPanelEmotion.setAdapter(mEmtionPackAdapter);
        List<FuncItemAdapter.FuncEnty> funs = new ArrayList<>();
        funs.add(new FuncItemAdapter.FuncEnty(100, R.drawable.selector_btn_fun_take_photo, getString(R.string.str_communication_func_album)));
        funs.add(new FuncItemAdapter.FuncEnty(101, R.drawable.selector_btn_fun_camera, getString(R.string.str_communication_func_camera)));
        funs.add(new FuncItemAdapter.FuncEnty(102, R.drawable.selector_btn_fun_call_phone, getString(R.string.str_communication_func_call)));
        mFuncItemAdapter = new FuncItemAdapter(funs);
        mFunPanelLayoutManager = new GridLayoutManager(mContext, 4);
        mSubPanelFunc.setLayoutManager(mFunPanelLayoutManager);
        mSubPanelFunc.setAdapter(mFuncItemAdapter);
        mChatListLayoutManager = new LinearLayoutManager(mContext);
        mChatListAdapter = new ChatListAdapter2(mContext, mChatListLayoutManager);
        mChatListAdapter.setMyUid(TntUtil.getMineId(mContext));
        mChatContent.setLayoutManager(mChatListLayoutManager);
        mChatContent.setAdapter(mChatListAdapter);

    }

    @Override
    protected void onInitListener() {
        if (!initListener) {
            FragmentActivity activity = getActivity();
            mKeyboardListener = KeyboardUtil.attach(activity, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {

                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    LogUtils.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                    isKeyboardShow = isShowing;
                    // When the keyboard opens, the input field is shown again (it may have been
                    // hidden by voice mode) and the main activity's bottom bar is hidden through
                    // an RxBus string tag. Closing the keyboard posts the matching tag to show it
                    // again.
                    if (isShowing) {
                        showOrHideInputEditText(true);
                        scrollChatListToBottom();
                        RxBus.getInst().post("tag_ui_activity_main_bottom_bar_hide");
                    } else {
                        RxBus.getInst().post("tag_ui_activity_main_bottom_bar_show");
                    }

                }
            });

            KPSwitchConflictUtil.attach(mPanelRoot, mEtChat, new KPSwitchConflictUtil.SwitchClickListener() {
                @Override
                public void onClickSwitch(boolean switchToPanel) {
                    LogUtils.d(TAG, "onClickSwitch: switchToPanel = " + switchToPanel);
                    isSwitchPanelShow = switchToPanel;
                    // Opening a panel leaves voice mode: the text field returns, the toggle shows
                    // the voice icon again and the send button follows the text. The voice button
                    // is hidden in both directions.
                    if (switchToPanel) {
                        showOrHideInputEditText(true);
                        mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_voice);
                        showOrHideBtnSendByTextContent();
                        scrollChatListToBottom();
                    }
                    showOrHideBtnVoice(false);
                    // Focus is dropped while a panel is shown and taken back when returning to the
                    // keyboard, so the keyboard opens on the text field.
                    if (switchToPanel) {
                        mEtChat.clearFocus();
                    } else {
                        mEtChat.requestFocus();
                    }
                }
            }, new KPSwitchConflictUtil.SubPanelAndTrigger(mSubPanelEmotion, mBtnFace),
                    new KPSwitchConflictUtil.SubPanelAndTrigger(mSubPanelFunc, mBtnMultimedia));
            // onTouch on the list closes the keyboard or panel on touch down.
            mChatContent.setOnTouchListener(this);
            mChatListAdapter.setSendedStateClickListener(sendedStateClickListener);
            mChatListAdapter.setContentPanelClickListener(mContentPanelClickListener);
            mChatListAdapter.setVoicePlayListener(mVoicePlayListener);
            mChatListAdapter.setIPotraitClickListener(mIPotraitClickListener);
            mBtnSend.setOnClickListener(this);
            mBtnVoiceOrText.setOnClickListener(this);
            mBtnVoice.setRecordListener(mRecordListener);
            mEtChat.addTextChangedListener(mChatTextWatcher);
            mTabLayout.addOnTabSelectedListener(this);
            mEmtionPackAdapter.setItemClickListener(mEmoticonItemClickListener);
            mFuncItemAdapter.setItemClickLIstener(mItemClickLIstener);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_or_text:
                onClickBtnVoiceOrText(v);
                break;
            case R.id.btn_send:
                onClickSendText(v);
                break;
            default:
                break;
        }
    }

    /**
     * 清空聊天记录
     */
    private void onClickClearChatHistory(View v) {
        clearCurChatMemberHistory();
    }

    /**
     * 清空当前显示的成员的聊天记录
     */
    public void clearCurChatMemberHistory() {
        long uid = getCurChatUid();
        clearChatHistory(uid);
    }

    /**
     * 清空指定成员的聊天记录
     *
     * @param uid
     */
    private void clearChatHistory(final long uid) {
        if (mFamilyBean != null) {
            int tabIndexByUid = getTabIndexByUid(uid);
            if (tabIndexByUid != INDEX_NOT_FOUND) {
                if (tabIndexByUid == 0) {
                    showDialog(getString(R.string.str_communication_clear_chat_dialog_title), getString(R.string.str_communication_clear_chat_dialog_content), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.clearChatHistroy(mChatListAdapter.getMyUid(), uid, 1);
                        }
                    }, null);
                } else if (tabIndexByUid != INDEX_NOT_FOUND) {
                    showDialog(getString(R.string.str_communication_clear_chat_dialog_title), getString(R.string.str_communication_clear_chat_dialog_content), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.clearChatHistroy(mChatListAdapter.getMyUid(), uid, 3);
                        }
                    }, null);
                }
            }

        }
    }

    /**
     * 发送文字消息
     *
     * @param view
     */
    private void onClickSendText(View view) {
        // The raw text is passed on; sendText clears the field and rejects empty content.
        String sendContent = mEtChat.getText().toString();
        sendText(sendContent);
    }

    /**
     * 切换语音/文字输入状态
     *
     * @param v
     */
    private void onClickBtnVoiceOrText(View v) {
        // The voice button's visibility is the state: if it is not shown, the bar switches to
        // voice mode, otherwise back to text.
        switchToVoice(mBtnVoice.getVisibility() != View.VISIBLE);

    }

    /**
     * Voice mode closes any panel and the keyboard first, then shows the hold-to-record button in
     * place of the text field and send button and changes the toggle to a keyboard icon. Leaving
     * voice mode restores the field and shows send only if text is already there.
     */
    private void switchToVoice(boolean toVoice) {
        if (toVoice) {
            hidePanelAndKeyboard();

            showOrHideBtnVoice(true);
            showOrHideInputEditText(false);
            showOrHideBtnSend(false);
            mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_keyboard);
        } else {
            showOrHideBtnVoice(false);
            showOrHideInputEditText(true);
            showOrHideBtnSendByTextContent();
            mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_voice);
        }
    }

    /**
     * 发送表情
     *
     * @param emojiPath
     */
    private void sendEmoji(String emojiPath) {
        // no room to send to until the family is loaded
        if (mFamilyBean == null) {
            return;
        }
        // An empty path sends nothing. The message id and stamp are the same millisecond time, and
        // content type 4 marks an emoji. The entry is added to the list before the presenter sends
        // it, so it shows at once with sent state 1.
        if (!TextUtils.isEmpty(emojiPath)) {
            long stamp = System.currentTimeMillis();
            long fromUid = TntUtil.getMineId(mContext);
            long toUid = getCurChatUid();
            int chatType = mTabInde == 0 ? 1 : 3;
            int contentType = 4;
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setStateSended(1);
            chatInfoBean.setId(String.valueOf(stamp));
            chatInfoBean.setChatType(chatType);
            chatInfoBean.setFromUid(fromUid);
            chatInfoBean.setToUid(toUid);
            chatInfoBean.setStamp(stamp);
            chatInfoBean.setContentType(contentType);
            chatInfoBean.setImageLocUrl(emojiPath);
            ChatInfoBean.Content content = chatInfoBean.getContent();
            // Only the emoji's file name without extension goes in the content id; the full local
            // path is kept as the image local URL.
            content.setId(getEmojiId(emojiPath));
            mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(stamp, mFamilyBean.getMemberById(fromUid), chatInfoBean));
            mPresenter.sendChatPacket(chatInfoBean);
        }
    }

    /***
     * get emoji id： georgia.png -> georgia
     * @param emojiPath
     * @return
     */
    private String getEmojiId(String emojiPath) {
        String emojiId = null;
        try {
            emojiId = emojiPath.substring(emojiPath.lastIndexOf('/') + 1, emojiPath.lastIndexOf('.'));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emojiId;
    }

    /**
     * Sends a local image file to the current tab as content type 3. The input text is cleared
     * before any check. A missing file only shows a toast with the path. The same local path fills
     * the local URL and the large and small URLs, and the presenter's image send is used instead
     * of the plain chat send.
     */
    public void sendImg(String imagePath) {
        // no room to send to until the family is loaded
        if (mFamilyBean == null) {
            return;
        }
        mEtChat.setText(null);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                showToast(getString(R.string.can_not_found)+": "+imagePath);
            } else {
                long stamp = System.currentTimeMillis();
                long fromUid = TntUtil.getMineId(mContext);
                long toUid = getCurChatUid();
                int chatType = mTabInde == 0 ? 1 : 3;
                int contentType = 3;
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.setStateSended(1);
                chatInfoBean.setId(String.valueOf(stamp));
                chatInfoBean.setChatType(chatType);
                chatInfoBean.setFromUid(fromUid);
                chatInfoBean.setToUid(toUid);
                chatInfoBean.setStamp(stamp);
                chatInfoBean.setContentType(contentType);
                chatInfoBean.setImageLocUrl(imagePath);
                ChatInfoBean.Content content = chatInfoBean.getContent();
                content.setLargeUrl(imagePath);
                content.setSmallUrl(imagePath);
                mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(stamp, mFamilyBean.getMemberById(fromUid), chatInfoBean));
                mPresenter.sendImagePacket(chatInfoBean);
            }
        }
    }

    /**
     * Sends a recorded clip as content type 1. The entry is added to the list whether or not the
     * file exists, but the packet, carrying the file's bytes, goes out only when the file is on
     * disk.
     */
    private void sendVoice(String audioPath, long intervalTime) {
        // no room to send to until the family is loaded
        if (mFamilyBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(audioPath)) {
            long stamp = System.currentTimeMillis();
            int chatType = mTabInde == 0 ? 1 : 3;
            long fromUid = TntUtil.getMineId(mContext);
            long toUid = getCurChatUid();
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setStateSended(1);
            chatInfoBean.setId(String.valueOf(stamp));
            chatInfoBean.setChatType(chatType);
            chatInfoBean.setFromUid(fromUid);
            chatInfoBean.setToUid(toUid);
            chatInfoBean.setStamp(stamp);
            chatInfoBean.setContentType(1);
            ChatInfoBean.Content content = chatInfoBean.getContent();
            content.setRecordPath(audioPath);
            // The cast applies to intervalTime before the division, so the length is whole seconds
            // truncated: 3500 ms gives 3.
            content.setVoiceLength((int) intervalTime / 1000);
            mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(stamp, mFamilyBean.getMemberById(fromUid), chatInfoBean));
            File file = new File(audioPath);
            if (file.exists()) {
                byte[] bin = TntFileUtil.file2Byte(file);
                mPresenter.sendChatPacket(chatInfoBean, bin);
            }
        }
    }

    /**
     * The field is emptied before the check, so tapping send with no text just shows a toast.
     * Otherwise a content type 2 message carrying the text is appended and sent.
     */
    private void sendText(String sendContent) {
        // no room to send to until the family is loaded
        if (mFamilyBean == null) {
            return;
        }
        mEtChat.setText(null);
        if (TextUtils.isEmpty(sendContent)) {
            showToast(mContext.getString(R.string.content_can_not_null));
        } else {
            long stamp = System.currentTimeMillis();
            long fromUid = TntUtil.getMineId(mContext);
            long toUid = getCurChatUid();
            int chatType = mTabInde == 0 ? 1 : 3;
            int contentType = 2;
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setStateSended(1);
            chatInfoBean.setId(String.valueOf(stamp));
            chatInfoBean.setChatType(chatType);
            chatInfoBean.setFromUid(fromUid);
            chatInfoBean.setToUid(toUid);
            chatInfoBean.setStamp(stamp);
            chatInfoBean.setContentType(contentType);
            ChatInfoBean.Content content = chatInfoBean.content;
            content.setText(sendContent);
            mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(stamp, mFamilyBean.getMemberById(fromUid), chatInfoBean));
            mPresenter.sendChatPacket(chatInfoBean);
        }
    }

    /**
     * Asks before resending the message at postion. The bounds check runs inside the confirm
     * handler because the list can be replaced while the dialog is open. The state is set back to
     * 1 and the row redrawn before the presenter resends the same bean.
     */
    private void onClickSendedError(final int postion) {
        showDialog(mContext.getString(R.string.str_communication_resend_dialog_title), mContext.getString(R.string.str_communication_resend_dialog_content), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ChatListAdapter2.ChatEnty> chatEntyList = mChatListAdapter.getChatEntyList();
                if (chatEntyList != null && postion < chatEntyList.size()) {
                    ChatListAdapter2.ChatEnty chatEnty = chatEntyList.get(postion);
                    ChatInfoBean chatInfo = chatEnty.getChatInfo();
                    chatInfo.setStateSended(1);
                    mChatListAdapter.notifyItemChanged(postion);
                    mPresenter.resendChatPacket(chatInfo);
                }
            }
        }, null);
    }

    /**
     * The uid is the Long tag set on the selected tab in addTab: the family id for tab 0, a baby
     * id otherwise. It returns -1 when there is no such tab or when the tag cannot be unboxed to a
     * long.
     */
    public long getCurChatUid() {
        long uid = -1;
        if (mTabLayout != null && mTabLayout.getTabAt(mTabInde) != null) {
            try {
                uid = (long) mTabLayout.getTabAt(mTabInde).getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uid;
    }

    /**
     * Only errcode 0 is acted on. A family with info rebuilds the tabs; a response without family
     * info opens the binding hint screen. Other error codes leave the screen unchanged.
     */
    public void onGetFamilyInfo(ResponseFamilyInfoBean bean) {
        LogUtils.d(TAG, "onGetFamilyInfo" + bean);
        if (bean != null && bean.errcode == 0) {
            mFamilyBean = bean.data;
            if (mFamilyBean != null && mFamilyBean.getFamilyInfo() != null) {
                notifyFamliyDataChange();
            } else {//没有家庭账户 跳到绑定页面
                jump2Activity(BindingHintActivity.class);
            }
        }
    }

    /**
     * Rebuilds every tab from the family: the family tab first, then one per bound baby. The first
     * tab added to an empty TabLayout becomes selected, which fires onTabSelected. Baby states are
     * then requested, and the list for tab 0 is reloaded and scrolled to the bottom.
     */
    public void notifyFamliyDataChange() {
        if (mFamilyBean != null && mTabLayout != null) {
            removeAllTab();
            mTabInde = 0;
            addTab(mFamilyBean.familyInfo);
            List<BabyBean> bindBabies = mFamilyBean.getBindBabies();
            if (bindBabies != null && bindBabies.size() > 0) {
                for (int i = 0; i < bindBabies.size(); i++) {
                    addTab(bindBabies.get(i));
                }
            }
            mPresenter.getBabiesState(bindBabies);
            notifyChatListChange(true);
        }
    }

    /**
     * Before the fresh list replaces the old one, copyChangeState carries each baby's last known
     * charge state over from the old list. The charge state is only changed by TCP events, so it
     * is kept across the replacement, while power and online come from the response.
     */
    public void onGetBabiesState(ResponseBabyStateBean bean) {
        if (bean != null && bean.errcode == 0) {
            ArrayList<BabyStateBean> newBabyState = (ArrayList<BabyStateBean>) bean.data;
            copyChangeState(newBabyState);
            mBabyStateBeanArrayList = newBabyState;//用于切换tab后设置充电状态
            if (mBabyStateBeanArrayList != null && mBabyStateBeanArrayList.size() > 0) {
                for (int i = 0; i < mBabyStateBeanArrayList.size(); i++) {
                    BabyStateBean babyStateBean = mBabyStateBeanArrayList.get(i);
                    updateTab(babyStateBean);
                }
            }
        }
    }

    public void removeAllTab() {
        // Called before tabs are rebuilt so repeated family updates never duplicate tabs.
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            mTabLayout.removeAllTabs();
        }
    }

    /**
     * Family tab: its custom view shows the family name, and the family id becomes the tag that
     * getCurChatUid and getTabIndexByUid read.
     */
    private void addTab(FamilyInfoBean familyInfo) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.view_chat_fragment_tab, null, false);
        TextView tvName = (TextView) tabView.findViewById(R.id.tv_name);
        tvName.setText(familyInfo.getName());
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView);
        addTab(tab, Long.valueOf(familyInfo.getId()));
    }

    /**
     * Baby tab: same layout as the family tab, with the baby's name and the baby id as its tag.
     */
    private void addTab(BabyBean babyBean) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.view_chat_fragment_tab, null, false);
        TextView tvName = (TextView) tabView.findViewById(R.id.tv_name);
        tvName.setText(babyBean.getName());
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView);
        addTab(tab, Long.valueOf(babyBean.getId()));
    }

    /**
     * Tags and appends the tab, then picks the mode from the count: up to 4 tabs share the width,
     * and a 5th (the family plus 4 babies) makes the strip scrollable.
     */
    private void addTab(TabLayout.Tab tab, Object tag) {
        tab.setTag(tag);
        mTabLayout.addTab(tab);
        if (mTabLayout.getTabCount() > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * Finds the tab whose tag equals the state's baby id; a state for a baby with no tab is
     * ignored.
     */
    private void updateTab(BabyStateBean babyStateBean) {
        if (babyStateBean != null) {
            int tabIndexByUid = getTabIndexByUid(babyStateBean.getBabyId());
            if (tabIndexByUid != INDEX_NOT_FOUND) {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(tabIndexByUid);
                updateTab(tabAt, babyStateBean);
            }
        }
    }

    /**
     * 显示Tab的小红点
     *
     * @param index
     * @param show
     */
    private void showTabBadge(int index, boolean show) {
        if (mTabLayout != null) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(index);
            if (tabAt != null) {
                View view = tabAt.getCustomView().findViewById(R.id.tab_item_badge);
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * The state area is shown only on a selected baby tab; see onTabSelected and onTabUnselected.
     */
    private void showTabState(TabLayout.Tab tab, boolean show) {
        if (tab != null) {
            View tabStateView = tab.getCustomView().findViewById(R.id.tab_item_state);
            tabStateView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only events whose module is "charge" count. The event string becomes the cached charge
     * state, and the tab shows the charging icon when it equals "charge on". Babies with no cached
     * state are skipped.
     */
    public void updateTab(TcpDeviceEventBean event) {
        if (mTabLayout != null) {
            if (event == null || !"charge".equals(event.getModule())) return;//防止空数据

            BabyStateBean babyStateBean = TntUtil.getBabyStateById(mBabyStateBeanArrayList, event.getBabyId());
            if (babyStateBean != null) {
                babyStateBean.setChargeState(event.getEvent());
                updateTab(babyStateBean);
            }
        }
    }

    /**
     * Copies the reported power into the cached state for that baby and redraws its tab; a baby
     * with no cached state is ignored.
     */
    public void updateTab(TcpDeviceStateBen event) {
        if (mTabLayout != null) {
            if (event == null) return;//防止空数据
            BabyStateBean babyStateBean = TntUtil.getBabyStateById(mBabyStateBeanArrayList, event.getBabyId());
            if (babyStateBean != null) {
                babyStateBean.setPower(event.getPower());
                updateTab(babyStateBean);
            }

        }
    }

    /**
     * An online value of 0 shows the online-state view and hides the power view. Otherwise the
     * power view is shown. "charge on" gives the charging icon in green. Below that, power under
     * 20 gives the low icon in red, so 19 is low and 20 is full. The text is the power followed by
     * "%".
     */
    private void updateTab(TabLayout.Tab tabAt, BabyStateBean babyStateBean) {
        if (tabAt != null) {
            View customView = tabAt.getCustomView();
            if (customView != null) {
                ImageView ivChageState = (ImageView) customView.findViewById(R.id.tab_item_iv_change_state);
                TextView tvPower = (TextView) customView.findViewById(R.id.tab_item_tv_power);
                if (babyStateBean.getOnline() == 0) {
                    customView.findViewById(R.id.tab_item_state_online).setVisibility(View.VISIBLE);
                    customView.findViewById(R.id.tab_item_state_power).setVisibility(View.GONE);
                } else {
                    customView.findViewById(R.id.tab_item_state_online).setVisibility(View.GONE);
                    customView.findViewById(R.id.tab_item_state_power).setVisibility(View.VISIBLE);
                    if ("charge on".equals(babyStateBean.getChargeState())) {
                        ivChageState.setImageResource(R.mipmap.power_charge);
                        changeTabPowerColor(tabAt, getResources().getColor(R.color.theme_green));
                    } else {
                        if (babyStateBean.getPower() < 20) {
                            ivChageState.setImageResource(R.mipmap.power_low);
                            changeTabPowerColor(tabAt, getResources().getColor(R.color.color_peach_red));
                        } else {
                            ivChageState.setImageResource(R.mipmap.power_full);
                            changeTabPowerColor(tabAt, getResources().getColor(R.color.colorFF7ED321));
                        }
                    }
                    tvPower.setText(babyStateBean.getPower() + "%");
                }
            }
        }
    }

    /**
     * The name view is cast to MarqueeTextView, so this relies on the tab layout's tv_name being
     * that view type.
     */
    private void marqueeTabText(TabLayout.Tab tab, boolean marquee) {
        if (tab != null && tab.getCustomView() != null) {
            MarqueeTextView marqueeTextView = (MarqueeTextView) tab.getCustomView().findViewById(R.id.tv_name);
            marqueeTextView.startMaquee(marquee);
        }
    }

    private void changeTabTextColor(TabLayout.Tab tab, int color) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tvName = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
            tvName.setTextColor(color);
        }
    }

    private void changeTabPowerColor(TabLayout.Tab tab, int color) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tvName = (TextView) tab.getCustomView().findViewById(R.id.tab_item_tv_power);
            tvName.setTextColor(color);
        }
    }

    /**
     * Selecting a tab stops any voice playing for the previous peer, clears the new tab's badge,
     * shows its state view only for a baby tab, reloads that chat scrolled to the bottom, and
     * passes to function 102 (call) whether a baby tab is selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        changeTabTextColor(tab, getResources().getColor(R.color.theme_color));
        mTabInde = tab.getPosition();
        LogUtils.i(TAG, "onTabSelected: index = " + mTabInde);
        stopDisplayVoice();
        showTabBadge(mTabInde, false);
        showTabState(tab, mTabInde > 0);
        marqueeTabText(tab, true);
        notifyChatListChange(true);
        mFuncItemAdapter.toggleFunc(102, mTabInde > 0);
    }

    /**
     * Reverses the selected styling: no marquee, green name, state view hidden.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        marqueeTabText(tab, false);
        changeTabTextColor(tab, getResources().getColor(R.color.theme_green));
        showTabState(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 拍照获取图片
     */
    private void onClickGetImgByCamera() {
        // Without camera permission, a dialog offers to open this app's settings page. The
        // settings action is chosen by SDK level: the details-settings action from Gingerbread on,
        // the older installed-app-details activity up to Froyo.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showDialog(getString(R.string.str_comment_no_camera_permission_hint), getString(R.string.str_comment_go_to_setting) + "?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings",
                                "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName",
                                mContext.getPackageName());
                    }
                    startActivity(intent);
                }
            }, null);
        } else {
            // With permission, the photo goes to an "images" folder on external storage, created
            // if missing and named by the current millisecond time with ".jpg". The file is
            // remembered in newFile for the result handler.
            File imagePath = new File(Environment.getExternalStorageDirectory(), "images");
            if (!imagePath.exists()) imagePath.mkdirs();
            newFile = new File(imagePath, System.currentTimeMillis() + ".jpg");
            CameraUtil.openCamera(this, newFile.getAbsolutePath(), REQ_CODE_GET_IMG_BY_CAMERA_6001);
        }

    }

    private void onClickGetImgByGallry() {
        // Picks from the shared images collection; the chosen URI comes back under
        // REQ_CODE_GET_IMG_BY_GALLRY_6002.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_CODE_GET_IMG_BY_GALLRY_6002);
    }

    private void onClickCallPhone() {
        // Nothing happens before the family is loaded. The family tab cannot be called and gets a
        // toast with the family name. On a baby tab, the baby's phone number is shown in a confirm
        // dialog, and the presenter dials only after confirmation.
        if(mFamilyBean != null) {
            if (mTabInde == 0) {
                showToast(mFamilyBean.getFamilyInfo().getName()+mContext.getString(R.string.str_communication_can_not_call_phone));
            } else {
                final long chatMemberUid = getCurChatUid();
                BabyBean babyBean = mFamilyBean.getBabyById(chatMemberUid);
                if (babyBean != null) {
                    final String phone = babyBean.getPhone();
                    showDialog(getString(R.string.str_dialog_tips), getString(R.string.str_communication_call_dialog_content) + ":" + phone, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.callPhone(phone);
                        }
                    }, null);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera or gallery result sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GET_IMG_BY_CAMERA_6001:
                    handlerGetImgByCamera(data);
                    break;
                case REQ_CODE_GET_IMG_BY_GALLRY_6002:
                    handlerGetImgByGallry(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void handlerGetImgByCamera(Intent data) {
        // The camera writes to the path chosen before launch, so the returned intent is not read.
        // newFile is cleared after sending so a later result cannot resend it.
        if (newFile != null) {
            sendImg(newFile.toString());
            newFile = null;
        }
    }

    private void handlerGetImgByGallry(Intent data) {
        // Resolves the picked URI to a file path through its DATA column; the cursor is closed
        // before sending. A null cursor sends nothing.
        Uri selectedImage = data.getData();
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
        if (c != null) {
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            // no row or no path column gives no path, and nothing is sent
            String imagePath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;
            c.close();
            sendImg(imagePath);
        }
    }

    /**
     * Acts only once the family, the message, the sender and the adapter all exist. Chat type 4 is
     * a message from a member to this user: it is appended if that member's tab is selected,
     * otherwise the sender's tab gets a badge. Chat type 1 addressed to the family id is a group
     * message: it is appended on the family tab, otherwise tab 0 gets a badge. The list entry is
     * stamped with the current time.
     */
    public void onRecviceChatInfo(long stamp, IMember member, ChatInfoBean chatInfoBean) {
        if (mFamilyBean != null && chatInfoBean != null && member != null && mChatListAdapter != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (chatInfoBean.getChatType() == 4) {
                if (getCurChatUid() == chatInfoBean.getFromUid()) {
                    mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(currentTimeMillis, member, chatInfoBean));
                } else {
                    int tabIndexByUid = getTabIndexByUid(chatInfoBean.getFromUid());
                    if (INDEX_NOT_FOUND != tabIndexByUid) {
                        showTabBadge(tabIndexByUid, true);
                    }
                }

            } else if (chatInfoBean.getChatType() == 1 && chatInfoBean.getToUid() == mFamilyBean.getFamilyInfo().getId()) {
                if (getCurChatUid() == chatInfoBean.getToUid()) {
                    mChatListAdapter.addChatEnty(new ChatListAdapter2.ChatEnty(currentTimeMillis, member, chatInfoBean));
                } else {//收到组群聊天信息
                    showTabBadge(0, true);
                }
            }
        }
    }

    /**
     * Status 1 maps to online 1, and any other status maps to 0; the tab is then redrawn from the
     * cached state.
     */
    public void updateBabyOnOffLine(BabyOnOffLineBean offLineBean) {
        if (offLineBean != null) {
            BabyStateBean babyState = TntUtil.getBabyStateById(mBabyStateBeanArrayList, offLineBean.getBabyId());
            if (babyState != null) {
                babyState.setOnline(offLineBean.getStatus() != 1 ? 0 : 1);
                updateTab(babyState);
            }
        }
    }

    /**
     * Scans the tabs in order and returns the first whose Long tag equals uid. With tags [family,
     * babyA, babyB], babyB gives 2. A uid with no tab gives INDEX_NOT_FOUND.
     */
    private int getTabIndexByUid(long uid) {
        if (mTabLayout != null) {
            int tabCount = mTabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                if ((long) mTabLayout.getTabAt(i).getTag() == uid) {
                    return i;
                }
            }
        } else {
            return INDEX_NOT_FOUND;
        }
        return INDEX_NOT_FOUND;
    }

    /**
     * Reloads the current chat without moving the scroll position.
     */
    public void notifyChatListChange(){
        notifyChatListChange(false);
    }

    /**
     * Asks the presenter for the current tab's messages by chat type (1 or 3), the local user's id
     * and the peer uid, then replaces the adapter's list. The list scrolls to the last item only
     * when asked.
     */
    public void notifyChatListChange(boolean scrollToBottom) {
        if(mChatListAdapter != null){
            List<ChatListAdapter2.ChatEnty> chatList = mPresenter.getChatList(mTabInde==0?1:3,mChatListAdapter.getMyUid(),getCurChatUid());
            refreshChatList(chatList);
            if(scrollToBottom){
                scrollChatListToBottom();
            }
        }
    }

    /**
     * Puts the last item at the top edge with offset 0.
     */
    private void scrollChatListToBottom() {
        mChatListLayoutManager.scrollToPositionWithOffset(mChatListLayoutManager.getItemCount() - 1, 0);
    }

    public void refreshChatList(List<ChatListAdapter2.ChatEnty> chatEntyList) {
        mChatListAdapter.setChatEntyList(chatEntyList);
    }

    /**
     * Only replaces the cached family; the tabs are not rebuilt until notifyFamliyDataChange runs.
     */
    public void setFamilyBean(FamilyBean familyBean) {
        this.mFamilyBean = familyBean;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_content && event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏键盘或者“表情、多媒体”选择界面
            if (isSwitchPanelShow || isKeyboardShow) {
                hidePanelAndKeyboard();
            }
        }
        return false;
    }

    /**
     * 当前的用户发生变化
     *
     * @param mineId
     */
    public void changeMineId(long mineId) {
        // The adapter's uid decides which messages count as the user's own, and it is the from uid
        // passed when clearing history.
        if (mChatListAdapter != null) {
            mChatListAdapter.setMyUid(mineId);
        }
    }

    /**
     * Safe to call before onInitWidget; nothing happens until the adapter exists.
     */
    public void stopDisplayVoice() {
        if (mChatListAdapter != null) {
            mChatListAdapter.stopDisplayVoice();
        }
    }

    //==================调整UI开始===========================

    private void showOrHideInputEditText(boolean show) {
        if (mEtChat != null) {
            mEtChat.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showOrHideBtnVoice(boolean show) {
        if (mBtnVoice != null) {
            mBtnVoice.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows send when the field has text and hides it when empty.
     */
    private void showOrHideBtnSendByTextContent() {
        if (mEtChat != null) {
            showOrHideBtnSend(!TextUtils.isEmpty(mEtChat.getText()));
        }
    }

    private void showOrHideBtnSend(boolean show) {
        if (mBtnSend != null) {
            mBtnSend.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * The flag is reset here because closing the panel this way does not go through the switch
     * listener. The scroll is posted 100 ms later so it runs after the panel and keyboard have
     * closed and the list has its new height.
     */
    private void hidePanelAndKeyboard() {
        isSwitchPanelShow = false;
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        mPanelRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollChatListToBottom();
            }
        }, 100);
    }

    /**
     * For each new state, copies the charge state from the old state with the same baby id, if
     * there is one. It must run before mBabyStateBeanArrayList is replaced, since it reads the old
     * list.
     */
    private void copyChangeState(ArrayList<BabyStateBean> newBabyStateList) {
        if (newBabyStateList != null) {
            for (BabyStateBean newBabyState : newBabyStateList) {
                BabyStateBean oldBabyState = TntUtil.getBabyStateById(mBabyStateBeanArrayList, newBabyState.getBabyId());
                if (oldBabyState != null) {
                    newBabyState.setChargeState(oldBabyState.getChargeState());
                }
            }
        }
    }
}
