/*
 * Displays one room's messages. Each row type comes from the message's content_type and whether
 * its from_uid equals mMyUid. Binding shows a time header where the minute changes, the sender's
 * portrait, the text, picture or voice length, and the send state or an unread badge. The adapter
 * also owns one MediaPlayer and a pulsing animator for voice playback: displayVoice stops any
 * current voice first, and completion or error resets both, with completion passing the finished
 * position to IVoicePlayListener. Taps on the portrait, content panel or retry icon reach the
 * listeners with the holder's current position.
 */
package com.alderel.watch.timo.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.interfaces.IMember;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntGlidImageLoaderStragtegy;
import com.alderel.watch.timo.utils.TntImageUtils;
import com.alderel.watch.timo.utils.TntTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat list of one room. Row types: 0 text, 1 emotion, 2 image, 3 voice for my own messages,
 * and the same plus 4 (4..7) for everyone else's. My rows show the send state (state_sended 1
 * sending, 2 failed with a retry icon); others' voice rows show an unread badge.
 */
public class ChatListAdapter2 extends RecyclerView.Adapter<ChatListAdapter2.BaseHolder>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = ChatListAdapter2.class.getSimpleName();

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EMOTION = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 3;
    /**
     * Offset added to a type for others' messages, and the divisor that gets the content kind
     * back: 7 % 4 gives 3, a voice row.
     */
    public static final int TYPE_OTHER = 4;

    /**
     * The type passed to ISendedStateClickListener when the retry icon of a failed message is
     * tapped.
     */
    public static final int SENDED_STATE_FAIL = 1;

    private Context mContext;
    /**
     * Used by addChatEnty to scroll to the new last row.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Compared with each message's from_uid to tell mine from others'. setMyUid redraws every row
     * because every row type depends on it.
     */
    private long mMyUid;
    /**
     * Never null. setChatEntyList keeps the caller's list by reference, and getChatEntyList hands
     * out this same list.
     */
    private List<ChatEnty> mChatEntyList = new ArrayList<>();

    private ISendedStateClickListener mSendedStateClickListener;
    private IContentPanelClickListener mContentPanelClickListener;
    private IVoicePlayListener mVoicePlayListener;
    private IPotraitClickListener mPotraitClickListener;

    /**
     * Created on first playback and reused for every later voice, with a reset in between.
     */
    private MediaPlayer mMediaPlayer;
    // -1 while no voice plays
    private int mVoicePlayPosition = -1;
    /**
     * Pulses the content panel of the playing row; null when nothing is pulsing.
     */
    private ObjectAnimator mAnimator;

    private TntImageUtils.ImageLoaderOptions mPortraitOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrai_default).placeHolder(R.mipmap.portrai_default).build();
    private TntImageUtils.ImageLoaderOptions mImageOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.loading_fail_icon).placeHolder(R.mipmap.loading_on_icon).build();

    public ChatListAdapter2(Context context, LinearLayoutManager layoutManager) {
        mContext = context;
        mLayoutManager = layoutManager;
    }

    public void setMyUid(long myUid) {
        mMyUid = myUid;
        notifyDataSetChanged();
    }

    public long getMyUid() {
        return mMyUid;
    }

    public List<ChatEnty> getChatEntyList() {
        return mChatEntyList;
    }

    public void setChatEntyList(List<ChatEnty> chatEntyList) {
        mChatEntyList = chatEntyList == null ? new ArrayList<ChatEnty>() : chatEntyList;
        notifyDataSetChanged();
    }

    /**
     * Appends a message and scrolls to it.
     */
    public void addChatEnty(ChatEnty chatEnty) {
        mChatEntyList.add(chatEnty);
        // Inserting at the new last index animates just that row instead of rebinding them all.
        notifyItemInserted(mChatEntyList.size() - 1);
        mLayoutManager.scrollToPosition(mChatEntyList.size() - 1);
    }

    /**
     * Null for a position outside the list (e.g. -1).
     */
    public ChatInfoBean getChatInfo(int position) {
        // For a list of 3, positions 0..2 return a message, while 3 or -1 return null.
        return position >= 0 && position < mChatEntyList.size() ? mChatEntyList.get(position).getChatInfo() : null;
    }

    public IMember getMemberIfo(int position) {
        // Unlike getChatInfo, this does no range check, so an out-of-range position throws from
        // List.get.
        return mChatEntyList.get(position).mMember;
    }

    /**
     * The position of the first voice message after position that someone else sent, or -1.
     */
    public int getNextRecivceVoiceInfo(int position) {
        // Scanning starts at position + 1, so -1 searches from the first row. content_type 1 is
        // the voice kind, as in getItemViewType.
        for (int i = position + 1; i < mChatEntyList.size(); i++) {
            ChatInfoBean chatInfo = mChatEntyList.get(i).getChatInfo();
            if (chatInfo.from_uid != mMyUid && chatInfo.content_type == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        ChatInfoBean chatInfo = mChatEntyList.get(position).getChatInfo();
        int type;
        switch (chatInfo.content_type) {
            case 1:
                type = TYPE_VOICE;
                break;
            case 3:
                type = TYPE_IMAGE;
                break;
            case 4:
                type = TYPE_EMOTION;
                break;
            default:
                type = TYPE_TEXT;
                break;
        }
        // A voice message from someone else gets 1 → 3, then 3 + 4 = 7; the same message from me
        // stays 3.
        return chatInfo.from_uid == mMyUid ? type : type + TYPE_OTHER;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0..3 are mine and 4..7 are others', as built in getItemViewType.
        boolean mine = viewType < TYPE_OTHER;
        View view = LayoutInflater.from(mContext).inflate(mine ? R.layout.item_chat_mine : R.layout.item_chat_other, parent, false);
        // Only others' voice rows (type 7) get the holder with the badge; every other type uses
        // BaseHolder.
        BaseHolder holder = viewType == TYPE_VOICE + TYPE_OTHER ? new OtherVoiceHolder(view) : new BaseHolder(view);
        // Each row type shows only the view of its content.
        int kind = viewType % TYPE_OTHER;
        holder.mTvText.setVisibility(kind == TYPE_TEXT ? View.VISIBLE : View.GONE);
        holder.mIvImage.setVisibility(kind == TYPE_IMAGE || kind == TYPE_EMOTION ? View.VISIBLE : View.GONE);
        holder.mTvVoiceLength.setVisibility(kind == TYPE_VOICE ? View.VISIBLE : View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        ChatEnty chatEnty = mChatEntyList.get(position);
        ChatInfoBean chatInfo = chatEnty.getChatInfo();

        // A time is shown on the first row and wherever the minute changes.
        boolean showTime = position == 0 || !TntTimeUtils.isSameMin(chatEnty.mStamp, mChatEntyList.get(position - 1).mStamp);
        holder.mTvTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Messages from today show hour and minute; older ones add the date.
        holder.mTvTime.setText(TntTimeUtils.formatMillseconds(chatEnty.mStamp,
                TntTimeUtils.isSameDay(chatEnty.mStamp, System.currentTimeMillis()) ? "HH:mm" : "yyyy-MM-dd HH:mm"));

        // A member that is neither BabyBean nor MemberInfoBean yields a null url.
        TntGlidImageLoaderStragtegy.getInstance().showImage(holder.mIvIcon, getPortraitUrl(chatEnty.mMember), mPortraitOptions);

        // Uses the same modulo as onCreateViewHolder, so my rows and others' rows bind their
        // content alike.
        switch (getItemViewType(position) % TYPE_OTHER) {
            case TYPE_TEXT:
                holder.mTvText.setText(chatInfo.content.text);
                break;
            case TYPE_IMAGE:
            case TYPE_EMOTION:
                // A picture I sent is shown from its local file; a received one from its url.
                String url = TextUtils.isEmpty(chatInfo.image_loc_url) ? chatInfo.content.large_url : chatInfo.image_loc_url;
                TntGlidImageLoaderStragtegy.getInstance().showImage(holder.mIvImage, url, mImageOptions);
                break;
            case TYPE_VOICE:
                // A voice_length of 5 shows as 5".
                holder.mTvVoiceLength.setText(chatInfo.content.voice_length + "\"");
                break;
        }

        // The send state is shown only where the layout has the retry icon. State 2 shows the
        // icon, state 1 shows the progress view, and any other value shows neither.
        if (holder.mIvSendResult != null) {
            holder.mIvSendResult.setVisibility(chatInfo.state_sended == 2 ? View.VISIBLE : View.GONE);
            holder.mPbSending.setVisibility(chatInfo.state_sended == 1 ? View.VISIBLE : View.GONE);
        }
        // The badge shows while state_readed is 0.
        if (holder instanceof OtherVoiceHolder) {
            ((OtherVoiceHolder) holder).showBadge(chatInfo.state_readed == 0);
        }
    }

    @Override
    public int getItemCount() {
        return mChatEntyList.size();
    }

    private String getPortraitUrl(IMember member) {
        if (member instanceof BabyBean) {
            return ((BabyBean) member).portraitUrl;
        } else if (member instanceof MemberInfoBean) {
            return ((MemberInfoBean) member).portraitUrl;
        }
        return null;
    }

    //================== voice ==================

    public boolean isPlayingVoice() {
        // Playback is tracked by position rather than by the player, so this turns false as soon
        // as stopDisplayVoice runs.
        return mVoicePlayPosition != -1;
    }

    /**
     * Plays the recording at path for the row at position; contentPanel, when given, pulses
     * while it plays.
     */
    public void displayVoice(View contentPanel, int position, String path) {
        // Stops any current voice first, so only one plays and the previous row's panel returns to
        // full alpha.
        stopDisplayVoice();
        // A missing file ends here with a toast; the position is still -1 from the stop above.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(mContext, R.string.voice_file_can_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the player is prepared, so a failure below clears it again through
        // stopDisplayVoice.
        mVoicePlayPosition = position;
        if (contentPanel != null) {
            // Alpha swings from 0.3 to 1 and back, 800 ms each way, until cancelled.
            mAnimator = ObjectAnimator.ofFloat(contentPanel, "alpha", 0.3f, 1f);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setDuration(800);
            mAnimator.start();
        }
        try {
            // Built once, with this adapter receiving its completion and error callbacks.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            }
            // After the reset in stopDisplayVoice the player is idle again, which is the state
            // setDataSource needs.
            mMediaPlayer.setDataSource(path);
            // prepare is synchronous: it blocks the calling thread until the file is ready to
            // play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "displayVoice: " + e, null);
            Toast.makeText(mContext, R.string.voice_can_not_play, Toast.LENGTH_SHORT).show();
            // Any failure in setting the source, preparing or starting undoes the position, the
            // animation and the player state.
            stopDisplayVoice();
        }
    }

    public void stopDisplayVoice() {
        mVoicePlayPosition = -1;
        stopAnimator();
        if (mMediaPlayer != null) {
            // reset stops playback and returns the player to idle, keeping it for the next
            // displayVoice.
            mMediaPlayer.reset();
        }
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            // Cancelling leaves alpha wherever the pulse had reached, so the target is set back to
            // 1.
            mAnimator.cancel();
            ((View) mAnimator.getTarget()).setAlpha(1f);
            mAnimator = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished position is handed on, so the listener can chain the next voice.
        int position = mVoicePlayPosition;
        // This must come after reading the position, because stopDisplayVoice sets it to -1.
        stopDisplayVoice();
        if (mVoicePlayListener != null) {
            mVoicePlayListener.onVoicePlayCompelet(position);
        }
    }

    /**
     * A playback error only stops the voice; returning true keeps onCompletion from being called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e(TAG, "onError: what = " + what + " extra = " + extra, null);
        stopDisplayVoice();
        return true;
    }

    //================== listeners ==================

    public void setSendedStateClickListener(ISendedStateClickListener listener) {
        mSendedStateClickListener = listener;
    }

    public void setContentPanelClickListener(IContentPanelClickListener listener) {
        mContentPanelClickListener = listener;
    }

    public void setVoicePlayListener(IVoicePlayListener listener) {
        mVoicePlayListener = listener;
    }

    public void setIPotraitClickListener(IPotraitClickListener listener) {
        mPotraitClickListener = listener;
    }

    public interface IPotraitClickListener {
        void onPotraitClick(BaseHolder holder, View v, int position);
    }

    public interface ISendedStateClickListener {
        void onSendedStateClick(int type, View view, int position);
    }

    public interface IContentPanelClickListener {
        void onContentPanelClick(int itemType, BaseHolder holder, int position);
    }

    public interface IVoicePlayListener {
        void onVoicePlayCompelet(int position);
    }

    /**
     * One message with the member who sent it and the time it is shown at.
     */
    public static class ChatEnty {
        /**
         * Drives the row's time text and the minute comparison with the previous row.
         */
        private long mStamp;
        /**
         * The sender; getPortraitUrl reads its portrait from it.
         */
        private IMember mMember;
        private ChatInfoBean mChatInfo;

        public ChatEnty(long stamp, IMember member, ChatInfoBean chatInfo) {
            mStamp = stamp;
            mMember = member;
            mChatInfo = chatInfo;
        }

        public ChatInfoBean getChatInfo() {
            return mChatInfo;
        }
    }

    public class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvTime;
        ImageView mIvIcon;
        View mContentPanel;
        TextView mTvText;
        ImageView mIvImage;
        TextView mTvVoiceLength;
        // only in my own rows
        ImageView mIvSendResult;
        View mPbSending;

        BaseHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mContentPanel = itemView.findViewById(R.id.chat_item_content_panel);
            mTvText = (TextView) itemView.findViewById(R.id.tv_text);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
            mTvVoiceLength = (TextView) itemView.findViewById(R.id.tv_voice_length);
            mIvSendResult = (ImageView) itemView.findViewById(R.id.iv_sendresult);
            mPbSending = itemView.findViewById(R.id.pb_sending);
            mIvIcon.setOnClickListener(this);
            mContentPanel.setOnClickListener(this);
            // Rows without the retry icon get no listener for it.
            if (mIvSendResult != null) {
                mIvSendResult.setOnClickListener(this);
            }
        }

        public View getvContentPanel() {
            return mContentPanel;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time because holders are reused. NO_POSITION means the
            // row is no longer bound, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The clicked view picks the listener. The only other view wired to this handler is
            // the retry icon, which is reported as SENDED_STATE_FAIL.
            if (v == mIvIcon) {
                if (mPotraitClickListener != null) {
                    mPotraitClickListener.onPotraitClick(this, v, position);
                }
            } else if (v == mContentPanel) {
                if (mContentPanelClickListener != null) {
                    // This is the holder's own view type, 0..7, so the listener can tell mine from
                    // others' as well as the content kind.
                    mContentPanelClickListener.onContentPanelClick(getItemViewType(), this, position);
                }
            } else if (mSendedStateClickListener != null) {
                mSendedStateClickListener.onSendedStateClick(SENDED_STATE_FAIL, v, position);
            }
        }
    }

    public class OtherVoiceHolder extends BaseHolder {
        ImageView mIvBadge;

        OtherVoiceHolder(View itemView) {
            super(itemView);
            mIvBadge = (ImageView) itemView.findViewById(R.id.iv_badge);
        }

        public void showBadge(boolean show) {
            mIvBadge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
