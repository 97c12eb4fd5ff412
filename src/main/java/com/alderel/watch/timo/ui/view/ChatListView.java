/*
 * Chat message list that sets up its own slowed layout manager and adapter, and listens to that
 * adapter for voice playback events. New and replaced messages scroll the list to the last item.
 * Playback stops whenever the window is no longer visible. When a voice message from someone else
 * finishes, the list looks for the next received unread voice message and plays it automatically.
 */
package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.ui.view.keyboard.adapter.ChattingListAdpter;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.List;

/**
 * 基于RecyclerView的聊天消息列表
 * 1：自定义滑动速度
 */
public class ChatListView extends RecyclerView implements ChattingListAdpter.VoicePlayListener{
    private static final String TAG = ChatListView.class.getSimpleName();

    private Context mContext;
    private ChattingListAdpter mAdpter;
    private ScrollSpeedLinearLayoutManger mLayoutManager;

    public ChatListView(Context context) {
        super(context);
        init(context);
    }


    public ChatListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor ends here, so each instance gets its own layout manager and adapter. The
     * adapter reports finished voice playback back to this view through onVoicePlayCompelet.
     */
    private void init(Context context) {
        mContext = context;

        mLayoutManager = new ScrollSpeedLinearLayoutManger(mContext);
        mLayoutManager.setSpeedSlow();
        mAdpter = new ChattingListAdpter(mContext);
        mAdpter.setVoicePlayListener(this);
        setLayoutManager(mLayoutManager);
        setAdapter(mAdpter);

    }

    public void sendMsg(ChatInfoBean msg) {
        mAdpter.addData(msg);
        scrollToBottom();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMsgList(List<ChatInfoBean> msgList) {
        mAdpter.setData(msgList);
        mAdpter.notifyDataSetChanged();
        // Jumps without animation to the last item after replacing the whole list, while sendMsg()
        // animates a single append.
        scrollToPosition(mAdpter.getItemCount() - 1);
    }


    public void scrollToBottom() {
        int last = mAdpter.getItemCount()-1;
        // An empty adapter gives -1, which is clamped to 0 so smoothScrollToPosition is never
        // handed a negative index.
        if (last < 0) last = 0;
        smoothScrollToPosition(last);
    }

    public void stopVoicePlay() {
        LogUtils.d("stopVoicePlay： 停止列表中的语音播放");
        mAdpter.stopDisplayVoice();
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any non-visible state, such as the window going to the background, stops voice playback
        // in the list.
        if (visibility != View.VISIBLE) {
            stopVoicePlay();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.e(TAG,"onDetachedFromWindow：从window中移除",null);
    }

    @Override
    public void onVoicePlayCompelet(final int voicePlayPosition) {
        // 语音播放完成：
        // 从播放的位置+1开始检索
        if (voicePlayPosition < 0) return; // -1 after a playback error
        // A null message or one the current user sent ends the chain here. Only received voice
        // messages lead on to auto-play of the next one.
        final ChatInfoBean curChat = mAdpter.getData(voicePlayPosition);
        final long mineId = TntUtil.getMineId(mContext);
        if (curChat == null || mineId == curChat.from_uid){
            return;// 不是别人发过来的就不要后边一条消息 。
        }
        // The adapter's search starts after the finished position. A result of -1 means no later
        // received message was found, and nothing more is played.
        final int nextRecivcePos = mAdpter.getNextRecivceChatInfo(voicePlayPosition);
        if (nextRecivcePos != -1){// 如果有找到列表中有后续的消息
            // 看看后续的语音消息是否是未读的
            ChatInfoBean nextChat = mAdpter.getData(nextRecivcePos);
            // Auto-play only goes on when the next received message has content type 1 and
            // state_readed is not 1. Messages already marked read are skipped.
            if (nextChat.content_type == 1
                    && nextChat.state_readed != 1){
                int firstPos = mLayoutManager.findFirstVisibleItemPosition();
                // Layout manager children are indexed from the first visible item, so adapter
                // position minus first visible position gives the child index. For example, first
                // visible 10 and next message 13 gives child 3.
                View nextView = mLayoutManager.getChildAt(nextRecivcePos - firstPos);
                if (nextView == null){
                    // When no child view is found for that position, the adapter plays the
                    // message's record path without a view.
                    mAdpter.displayVoice(null , nextRecivcePos , nextChat.content.record_path);
                }else {
                    // When the row is on screen, playback goes through its view holder, but only
                    // if that holder implements PlayVoiceable.
                    final ViewHolder nextViewhHolder = getChildViewHolder(nextView);
                    if (nextViewhHolder instanceof ChattingListAdpter.PlayVoiceable){
                        ((ChattingListAdpter.PlayVoiceable) nextViewhHolder).playVoice();
                    }
                }
            }
        }
    }
}
