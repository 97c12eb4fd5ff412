/*
 * Adapter in which each page is a ChatListView showing the messages of one chat room. On bind, the
 * room's chat type and other party's uid, plus the logged-in user's id from TntUtil, go to
 * ChatUtil.getChatList, and the result is pushed into that page's list view. The fetched list is
 * also kept in mChatList, which therefore holds only the messages of the page bound most recently.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.ChatRoomBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.ui.view.ChatListView;
import com.alderel.watch.timo.ui.view.keyboard.adapter.data.ImMsgBean;
import com.alderel.watch.timo.utils.ChatUtil;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.List;

public class ChatRoomPagerAdapter extends RecyclerView.Adapter<ChatRoomPagerAdapter.ViewHolder> {

    private Context mContext;
    private List<ChatRoomBean> mDatas;
    private List<ChatInfoBean> mChatList;
    private List<ImMsgBean> mImMsgList;
    private String TAG = "ChatRoomPagerAdapter";

    public ChatRoomPagerAdapter(Context context, List<ChatRoomBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemtView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemt_chat_pager, parent, false);
        return new ViewHolder(itemtView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder: " + position);
        ChatRoomBean chatRoomBean = mDatas.get(position);
        int chatType = chatRoomBean.chatType;
        long mineId = TntUtil.getMineId(mContext);
        long orderUid = chatRoomBean.uid;
        // Messages are reloaded on every bind, so a recycled holder never keeps the previous
        // room's messages.
        initChatList(holder.chatList, chatType, mineId, orderUid);
    }

    public void initChatList(ChatListView chatListView, int chatType, long mineId, long orderUid) {

        // Overwrites mChatList each call; after scrolling it refers to whichever page was bound
        // last.
        mChatList = ChatUtil.getChatList(mContext, chatType, mineId, orderUid);
        chatListView.setMsgList(mChatList);
    }

    @Override
    public int getItemCount() {
        // A null data list shows zero pages instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ChatListView chatList;

        public ViewHolder(final View itemView) {
            super(itemView);
            // The cast needs chat_list in itemt_chat_pager to be a ChatListView.
            chatList = (ChatListView) itemView.findViewById(R.id.chat_list);
        }
    }

}
