/*
 * Shows the stored chat history between the current user and one other party in a RecyclerView. A
 * caller builds the fragment with newInstance, which puts the name, id and chat type into the
 * argument bundle; onCreate reads them back, and onCreateView attaches the adapter and layout
 * manager to the list. Every visibility change reloads the history from the presenter and replaces
 * what the adapter holds. The adapter only exists after onCreateView, so sendMsg and clearChatLog
 * need the view to have been created first.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.presenter.fragment.ChatRoomFragmentPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.keyboard.adapter.ChattingListAdpter;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.List;

public class ChatRoomFragment extends BaseFragment<ChatRoomFragmentPresenter> {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
     * changing one side without the other loses the values.
     */
    private static final String KEY_CHAT_TYPE = "chatType";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";



    private ChattingListAdpter mAdapter;
    private String mName;
    private long mId;
    private int mChatType;
    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.rv_chat_list)
    RecyclerView mRvChatList;

    /**
     * Keeps name, id and chat type in the arguments rather than in fields, so they are still
     * available when the system re-creates the fragment.
     */
    public static ChatRoomFragment newInstance(String name, long id, int chatType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putLong(KEY_ID, id);
        bundle.putInt(KEY_CHAT_TYPE, chatType);
        ChatRoomFragment instance = new ChatRoomFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public ChatRoomFragmentPresenter bindPresenter() {
        return new ChatRoomFragmentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");

        // Relies on the fragment having been built through newInstance; without arguments
        // getArguments returns null and these reads throw.
        Bundle bundle = getArguments();
        mName = bundle.getString(KEY_NAME);
        mId = bundle.getLong(KEY_ID);
        mChatType = bundle.getInt(KEY_CHAT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list is configured only after super.onCreateView, because mRvChatList is used here
        // and must already be bound by then.
        mAdapter = new ChattingListAdpter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvChatList.setLayoutManager(mLayoutManager);
        mRvChatList.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        loadChatList();
    }


    /**
     * 加载聊天记录
     */
    public void loadChatList() {
        // Queries the presenter with this chat type, the own user id and mId, then clears before
        // appending, so old and newly loaded records never appear together.
        int chatType = mChatType;
        long mineUid = TntUtil.getMineId(mContext);
        long chaterUid = mId;
        List<ChatInfoBean> chatList = mPresenter.getChatList(mContext,
                chatType,
                mineUid,
                chaterUid);

        clearChatLog();
        sendMsg(chatList);
    }

    /**
     * Appends one message and animates the list down to it.
     */
    public void sendMsg(ChatInfoBean msgBean) {
        mAdapter.addData(msgBean);
        scrollToBottom();
    }

    /**
     * Appends a batch and jumps without animation to the last item; after loadChatList adds 20
     * records to an emptied list, it scrolls to position 19.
     */
    public void sendMsg(List<ChatInfoBean> beanList) {
        mAdapter.addData(beanList);
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRvChatList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void clearChatLog() {
        // Hands the adapter null data; loadChatList calls this before appending a fresh history.
        mAdapter.setData(null);

    }

    /**
     * The item count check stops an empty list from being asked to scroll to position -1.
     */
    private void scrollToBottom() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRvChatList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
