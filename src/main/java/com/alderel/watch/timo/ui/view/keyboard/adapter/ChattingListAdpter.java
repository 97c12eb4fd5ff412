/*
 * Adapter that shows a chat as a RecyclerView list, one row per ChatInfoBean. getItemViewType
 * classifies each message by sender (self, someone else, or system) and by content (voice, text,
 * image), and onCreateViewHolder turns that code into a layout and holder. onBindViewHolder fills
 * in the time header, the avatar and the message content, and outgoing rows also show their send
 * state. One MediaPlayer and one alpha animator are shared by all voice rows, and
 * mVoicePlayPosition records which row is playing. Resending posts a packet on RxBus; images are
 * uploaded again first.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadChatPic;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.tcp.PacketManager;
import com.alderel.watch.timo.ui.activity.ChatLargePicActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.TntImageUtils;
import com.alderel.watch.timo.utils.TntTimeUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as every MediaPlayer listener, so playback callbacks come straight
 * back into this class and can use its row state.
 */
public class ChattingListAdpter extends RecyclerView.Adapter<ChattingListAdpter.BaseViewHolder> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    private static final String TAG = ChattingListAdpter.class.getSimpleName();

    /**
     * Implemented by the outgoing rows: state 1 shows the progress view, state 2 shows the failure
     * icon, and any other value hides both.
     */
    private interface ISendState {
        void updateSendState(int state);
    }

    /**
     * A view type is a content code plus a side offset. For example, my voice message is 2 + 200 =
     * 202 and someone else's text is 1 + 100 = 101. Note these codes differ from the bean's
     * content_type, where 1 means voice and 2 means text.
     */
    private static final int TYPE_VOICE = 2; //语音
    private static final int TYPE_IMG = 3; //图片
    private static final int TYPE_TEXT = 1; //文本

    private static final int TYPE_LEFT = 100; //对方
    private static final int TYPE_RIGHT = 200;  //我
    /**
     * System rows use this value alone, whatever their content, so they share one layout.
     */
    private static final int TYPE_SYSTEM = 1000; //系统

    /**
     * Used only inside getItemViewType to choose which offset to add.
     */
    private static final int SENDER_TYPE_MY = 1000;  //我
    private static final int SENDER_TYPE_OTHER = 2000;   //对方
    private static final int SENDER_TYPE_SYSTEM = 3000;    //系统

    private Context mContext;
    /**
     * After a non-empty setData call this is the caller's own list object, not a copy, so addData
     * appends to that list.
     */
    private List<ChatInfoBean> mData;

    private MediaPlayer mMediaPalyer;
    /**
     * Adapter position of the voice row now playing, or -1 when nothing is playing.
     * VoiceHolder.onClick compares against it to toggle playback.
     */
    private int mVoicePlayPosition = -1;
    /**
     * Only one row animates at a time. startAnimator discards the old animator and makes a new one
     * for the new view.
     */
    private ObjectAnimator mAnimator;

    private VoicePlayListener mVoicePlayListener;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rebuilt by SetPicData on each image click and passed to ChatLargePicActivity.
     */
    private ArrayList<String> mPicData;

    DisplayImageOptions options= new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.loading_on_img)
                .showImageForEmptyUri(R.drawable.loading_fail_img)
                .showImageOnFail(R.drawable.loading_fail_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();//构建完成

    DisplayImageOptions headOptions= new DisplayImageOptions.Builder().
            showImageOnLoading(R.mipmap.portrai_default)
            .showImageForEmptyUri(R.mipmap.portrai_default)
            .showImageOnFail(R.mipmap.portrai_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();//构建完成

    TntImageUtils.ImageLoaderOptions mLoaderOptions = new TntImageUtils.ImageLoaderOptions.Builder()
            .errorDrawable(R.mipmap.portrai_default)
            .placeHolder(R.drawable.loading_on_img)
            .build();

    public ChattingListAdpter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    public void setVoicePlayListener(VoicePlayListener listener) {
        mVoicePlayListener = listener;
    }

    /**
     * Null or empty input clears the current list rather than adopting a new one. Any other input
     * replaces the list by reference.
     */
    public void setData(List<ChatInfoBean> data) {
        if (data == null || data.size() == 0) {
            mData.clear();
        } else {
            mData = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one bean at a time, so duplicates are dropped by id and each insert is notified on its
     * own.
     */
    public void addData(List<ChatInfoBean> beanList) {
        if (beanList != null) {
            for (ChatInfoBean bean : beanList) {
                addData(bean);
            }
        }
    }

    public void addData(ChatInfoBean bean) {
        if (bean == null) {
            LogUtils.e(TAG, "ChatInfoBean == null, return");
            return;
        }
        // Dedupe uses a linear scan by message id, so each add costs O(n) in the list size.
        if (contains(bean)) {
            LogUtils.w(TAG, "消息已存在忽略消息: " + bean);
            return;
        }

        mData.add(bean);
        int position = mData.size() - 1;
        // A position above 0 means the list already had rows, so an item insert is enough. The
        // first row ever added (position 0) refreshes everything. The upper bound always holds
        // right after the add. Example: a list of 3 grows to 4, so notifyItemInserted(3) is
        // called.
        if (position > 0 && position < mData.size()) {
            LogUtils.d(TAG, "插入刷新聊天列表");
            this.notifyItemInserted(position);
        } else {
            LogUtils.d(TAG, "刷新整个聊天列表");
            notifyDataSetChanged();
        }
    }

    public ChatInfoBean getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        MemberInfoBean pInfoMe = TntCacheUtil.get(mContext).getMemberInfo();
        ChatInfoBean chatInfoBean = mData.get(position);
        int contentType = chatInfoBean.content_type;

        int sender = SENDER_TYPE_OTHER; //其他人聊天信息
        // With no cached self info, every non-system message is treated as someone else's.
        if (pInfoMe != null && pInfoMe.id == chatInfoBean.from_uid) {
            sender = SENDER_TYPE_MY; //我发的
        }

        // Checked after the self test, so a from_uid of 0 always makes a system row.
        if (chatInfoBean.from_uid == 0) {
            sender = SENDER_TYPE_SYSTEM; //系统消息
        }

        // 内容类型: 1 语音, 2 文本, 3/4 图片
        switch (contentType) {
            case 1:
                type = TYPE_VOICE;
                break;
            case 2:
                type = TYPE_TEXT;
                break;
            case 3:
            case 4:
                type = TYPE_IMG;
                break;
        }

        // Example: content_type 3 sent by me gives TYPE_IMG 3 + 200 = 203, which creates a
        // RightImageHolder. For system messages the content code is replaced, not offset.
        if (SENDER_TYPE_MY == sender) {
            type += TYPE_RIGHT;
        } else if (SENDER_TYPE_OTHER == sender) {
            type += TYPE_LEFT;
        } else if (SENDER_TYPE_SYSTEM == sender) {
            type = TYPE_SYSTEM;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View view = null;
        // Each view-type sum maps to one layout and holder class. The layouts must contain the
        // views that the matching holder binds.
        switch (viewType) {
            case TYPE_LEFT + TYPE_TEXT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_left_text, parent, false);
                holder = new LeftTextHolder(view);
                break;
            case TYPE_LEFT + TYPE_VOICE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_left_voice, parent, false);
                holder = new LeftVoiceHolder(view);
                break;
            case TYPE_RIGHT + TYPE_TEXT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_right_text, parent, false);
                holder = new RightTextHolder(view);
                break;
            case TYPE_RIGHT + TYPE_VOICE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_right_voice, parent, false);
                holder = new RightVoiceHolder(view);
                break;
            case TYPE_LEFT + TYPE_IMG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_left_image, parent, false);
                holder = new LeftImageHolder(view);
                break;
            case TYPE_RIGHT + TYPE_IMG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_right_image, parent, false);
                holder = new RightImageHolder(view);
                break;
            case TYPE_SYSTEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_system_info, parent, false);
                holder = new SysInfoHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ChatInfoBean chatInfoBean = mData.get(position);

        long time = chatInfoBean.stamp;

        // The previous row's stamp is used to hide repeated time headers. The first row has no
        // predecessor, so it uses 0.
        long pertime;
        if (position == 0) {
            pertime = 0;
        } else {
            pertime = mData.get(position - 1).stamp;
        }
        String showTime = getTimeString(time, pertime);
        holder.mTvTime.setText(showTime);

        // The first row always shows its time. Later rows show it only when their minute differs
        // from the previous message's, as judged by TntTimeUtils.isSameMin.
        if (position == 0){
            holder.mTvTime.setVisibility(View.VISIBLE);
        } else if (TntTimeUtils.isSameMin(time, pertime)) {
            holder.mTvTime.setVisibility(View.GONE);
        } else {
            holder.mTvTime.setVisibility(View.VISIBLE);
        }

        long userId = chatInfoBean.from_uid;

        // Looks up the avatar in member info first, then baby info. A null path falls through to
        // Glide's fallback drawable.
        String iconPath = getIconPath(userId);
        displayPotritImage(iconPath, holder.mIvIcon);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LEFT + TYPE_VOICE:
                LeftVoiceHolder leftVoiceHolder = (LeftVoiceHolder) holder;
                leftVoiceHolder.mTvVoiceLength.setText(chatInfoBean.content.voice_length + "\"");
                // A state_readed value of 0 marks an unheard voice message, and the badge stays
                // until LeftVoiceHolder.playVoice clears it.
                if (chatInfoBean.state_readed == 0) {
                    leftVoiceHolder.badge.setVisibility(View.VISIBLE);
                } else {
                    leftVoiceHolder.badge.setVisibility(View.GONE);
                }
                break;
            case TYPE_RIGHT + TYPE_VOICE:
                RightVoiceHolder rightVoiceHolder = (RightVoiceHolder) holder;
                rightVoiceHolder.mTvVoiceLength.setText(chatInfoBean.content.voice_length + "\"");
                // Reapplies the send state on every bind, because a recycled holder may still show
                // the last row's indicators.
                rightVoiceHolder.updateSendState(chatInfoBean.state_sended);
                break;

            case TYPE_LEFT + TYPE_TEXT:
                LeftTextHolder leftTextHolder = (LeftTextHolder) holder;
                leftTextHolder.mTvText.setText(chatInfoBean.content.text);
                break;
            case TYPE_RIGHT + TYPE_TEXT:
                RightTextHolder rightTextHolder = (RightTextHolder) holder;
                rightTextHolder.mTvText.setText(chatInfoBean.content.text);
                rightTextHolder.updateSendState(chatInfoBean.state_sended);
                break;

            case TYPE_LEFT + TYPE_IMG:
                LeftImageHolder leftImageHolder = (LeftImageHolder) holder;
                // Image rows load the message's large_url, both for the thumbnail and for the
                // viewer list.
                displayImage(chatInfoBean.content.large_url, leftImageHolder.mIvImage);
                break;
            case TYPE_RIGHT + TYPE_IMG:
                RightImageHolder rightImageHolder = (RightImageHolder) holder;
                displayImage(chatInfoBean.content.large_url, rightImageHolder.mIvImage);
                rightImageHolder.updateSendState(chatInfoBean.state_sended);
                break;

            case TYPE_SYSTEM:
                SysInfoHolder sysInfoHolder = (SysInfoHolder) holder;
                sysInfoHolder.mTvInfo.setText(chatInfoBean.content.text);
                break;
        }
    }

    /**
     * Falls back to the baby cache only when the member lookup gives null or an empty string. It
     * may still return null.
     */
    private String getIconPath(long userId) {
        String filename = getMemberIconPathById(userId);
        if (TextUtils.isEmpty(filename)) {
            filename = getBabyIconPathById(userId);
        }
        return filename;
    }

    private String getBabyIconPathById(long userId) {
        if (mContext != null) {
            BabyBean babyInfo = TntCacheUtil.get(mContext).getBabyInfo(userId);
            if (babyInfo != null) {
                return babyInfo.portraitUrl;
            }
        }
        return null;
    }

    private String getMemberIconPathById(long userId) {
        if (mContext != null) {
            MemberInfoBean memberInfo = TntCacheUtil.get(mContext).getMemberInfo(userId);
            if (memberInfo != null) {
                return memberInfo.portraitUrl;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two null ids as equal, so two beans without ids count as the same
     * message.
     */
    private boolean contains(ChatInfoBean chatInfo) {
        for (ChatInfoBean each : mData) {
            if (TextUtils.equals(chatInfo.id, each.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every Glide state (error, loading, null path) shows the default portrait, so a row never
     * keeps a recycled avatar.
     */
    private void displayPotritImage(String path, ImageView ivIconView) {
        Glide.with(mContext)
                .load(path)
                .error(R.mipmap.portrai_default)
                .placeholder(R.mipmap.portrai_default)
                .fallback(R.mipmap.portrai_default)
                .into(ivIconView);
    }

    private void displayImage(String path, ImageView ivIconView) {
        Glide.with(mContext)
                .load(path)
                .error(R.mipmap.loading_fail_icon)
                .placeholder(R.mipmap.loading_on_icon)
                .fallback(R.mipmap.loading_fail_icon)
                .into(ivIconView);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The result depends only on the message's own stamp and today's date. Example: a message from
     * today at 09:05 gives "09:05", while one from an earlier day gives the full "yyyy-MM-dd
     * HH:mm" form.
     */
    private String getTimeString(long currentMessageTime, long lastMessageTime) {
        String time;
        /**
         * 聊天时间显示规则:
         * 1. 当天的消息只显示几时几分
         * 2. 不在同一天的消息, 显示年月日
         */
        long currentTime = System.currentTimeMillis();
        if (TntTimeUtils.isSameDay(currentMessageTime, currentTime)) {
            time = TntTimeUtils.formatMillseconds(currentMessageTime, "HH:mm");
        } else {
            time = TntTimeUtils.formatMillseconds(currentMessageTime, "yyyy-MM-dd HH:mm");
        }
        return time;
    }

    public void playMedia(String path) {
        // Release the last player first; each voice gets a new player, with its listeners.
        stopMedia();
        if (path == null) {
            LogUtils.e(TAG, "播放路径为null", null);
            Toast.makeText(mContext, mContext.getString(R.string.voice_file_can_not_found), Toast.LENGTH_SHORT).show();
            stopAnimator();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(mContext, mContext.getString(R.string.voice_file_can_not_found), Toast.LENGTH_SHORT).show();
            stopAnimator();
            return;
        }
        try {
            // stopMedia always nulls the field just before this, so every call builds a fresh
            // player and registers the listeners again.
            if (mMediaPalyer == null) {
                mMediaPalyer = new MediaPlayer();
                mMediaPalyer.setOnPreparedListener(this);
                mMediaPalyer.setOnSeekCompleteListener(this);
                mMediaPalyer.setOnBufferingUpdateListener(this);
                mMediaPalyer.setOnErrorListener(this);
                mMediaPalyer.setOnCompletionListener(this);
            }
            // The path must be a local file. prepare() runs synchronously, and the actual start
            // happens in onPrepared.
            mMediaPalyer.setDataSource(path);
            mMediaPalyer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.voice_can_not_play), Toast.LENGTH_SHORT).show();
            stopDisplayVoice();
        }
    }

    public void stopMedia() {
        // release stops the player in any state and frees it; the next voice makes a new one.
        if (mMediaPalyer != null) {
            mMediaPalyer.release();
            mMediaPalyer = null;
        }
    }

    /**
     * stopAnimator restores the old view's alpha and nulls mAnimator, so a new animator is always
     * created for this view. It pulses alpha between 0.3 and 1 every 800 ms and reverses forever,
     * until it is cancelled.
     */
    private void startAnimator(View view) {
        stopAnimator();

        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(view, "Alpha", 0.3f, 1f);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAnimator.setDuration(800);
        }
        mAnimator.start();
    }

    /**
     * 停止播放语音扬声器波浪动画
     */
    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            ((View) mAnimator.getTarget()).setAlpha(1f); // 复位透明度
            mAnimator = null;
        }
    }

    /**
     * The position is recorded before playback starts, so a second click on the same row is seen
     * as a stop. A null view plays the sound without any animation.
     */
    public void displayVoice(View v, int position, String path) {
        mVoicePlayPosition = position;
        if (v != null) {
            startAnimator(v);
        }
        playMedia(path);
    }

    /**
     * The public stop path: it forgets the playing row, restores the bubble and releases the
     * player.
     */
    public void stopDisplayVoice() {
        mVoicePlayPosition = -1;
        stopAnimator();
        stopMedia();
    }

    /**
     * The position is copied before it is reset, so the listener gets the row that just finished.
     * The player is not released here; the next playMedia or stopMedia call releases it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.d(TAG, "onCompletion: ", null);
        int playedPosition = mVoicePlayPosition;
        mVoicePlayPosition = -1;
        stopAnimator();
        if (mVoicePlayListener != null) {
            mVoicePlayListener.onVoicePlayCompelet(playedPosition);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.d(TAG, "onPrepared: " + mp);
        // This is the only place playback starts, so it begins once preparation reports ready.
        mp.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtils.d(TAG, "onSeekComplete: " + mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtils.d(TAG, "onBufferingUpdate: " + mp + " percent = " + percent);
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion. By then mVoicePlayPosition is
     * already -1, so the listener receives -1 after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e(TAG, "onError: what " + what + " extra =" + extra, null);
        stopAnimator();
        mVoicePlayPosition = -1;
        return false;
    }


    /**
     * Returns the first index after position whose sender is not the current user, or -1 if there
     * is none or no self info is cached. System messages count as received. Example: with senders
     * [me, other, me, other] and position 1, index 2 is skipped and 3 is returned.
     */
    public int getNextRecivceChatInfo(int position) {
        int reltPosition = -1;

        MemberInfoBean pInfoMe = TntCacheUtil.get(mContext).getMemberInfo();
        if (pInfoMe == null) {
            return reltPosition;
        }

        if (position + 1 < mData.size()) {
            for (int i = position + 1; i < mData.size(); i++) {
                ChatInfoBean chatInfoBean = mData.get(i);
                if (pInfoMe.id != chatInfoBean.from_uid) {
                    reltPosition = i;
                    break;
                }
            }
        }
        return reltPosition;
    }

    private void updateBadge(ImageView badge, boolean show) {
        if (show) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }

    }

    /**
     * Every row layout must contain tv_time and iv_icon, since binding fails without them. The
     * holder is stored as the item view's tag.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }
    }

    /**
     * Its layout also needs tv_info, which is filled with the system text.
     */
    static class SysInfoHolder extends BaseViewHolder {
        @BindView(R.id.tv_info)
        TextView mTvInfo;

        public SysInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }
    }

    static class TextHolder extends BaseViewHolder {
        @BindView(R.id.tv_text)
        TextView mTvText;

        TextHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    /**
     * After the user confirms, the message at position is marked as sending and its row is
     * redrawn. The packet is then posted on the "send_packet" bus topic. Voice messages carry the
     * recorded file's bytes; other types go out with null data.
     */
    private void onClickSendResult(View v, final int position) {
        LogUtils.e(TAG, "onClickSendResult: " + "position = " + position);
        ComfirmDialog.show(mContext, null, mContext.getString(R.string.comfirm_this_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChatInfoBean chatInfoBean = mData.get(position);
                //把该条消息设为发送中
                chatInfoBean.state_sended = 1;
                notifyItemChanged(position);

                byte[] photoData = null;
                // content_type 1 is voice in the bean's own coding, which getItemViewType maps to
                // TYPE_VOICE.
                if (chatInfoBean.content_type == 1) {
                    //语音:
                    File file = new File(chatInfoBean.content.record_path);
                    photoData = TntFileUtil.file2Byte(file);
                }
                RxBus.getInst().post("send_packet", PacketManager.getChatPacket(chatInfoBean, photoData));
            }
        }, null);
    }

    /**
     * An inner class, so it can read the adapter's playing position and list and call its playback
     * methods.
     */
    public class VoiceHolder extends BaseViewHolder implements View.OnClickListener, PlayVoiceable {
        @BindView(R.id.voice)
        LinearLayout mLlVoice;

        @BindView(R.id.tv_voice_length)
        TextView mTvVoiceLength;


        VoiceHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(this);
            mLlVoice.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is playing stops it. Clicking any other row switches playback,
            // because displayVoice stops the previous player and animator before starting the new
            // ones.
            if (mVoicePlayPosition == getAdapterPosition()) {
                stopDisplayVoice();
            } else {
                playVoice();
            }
        }

        @Override
        public void playVoice() {
            displayVoice(mLlVoice, getAdapterPosition(), mData.get(getAdapterPosition()).content.record_path);
        }
    }

    class ImageHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_image)
        protected ImageView mIvImage; //图片信息

        ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(this);
            mIvImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_image:
                    if (mContext instanceof Activity) {
                        // The viewer list is built on every click, but only content_type 3 opens
                        // the viewer. Type 4 images are shown in the list but do not open it.
                        int positionAt = SetPicData(getAdapterPosition());
                        if (mData.get(getAdapterPosition()).content_type == 3) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("chat_pic_positon_at", positionAt);
                            mIntent.putStringArrayListExtra("chat_pic_list", mPicData);
                            mIntent.setClass(mContext, ChatLargePicActivity.class);
                            ((Activity) mContext).startActivity(mIntent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Collects large_url values from all content_type 3 messages in list order and returns the
     * clicked one's index among them. Example: with types [3,1,3,4,3] and a click at 4, the urls
     * come from rows 0, 2 and 4, so 2 is returned. A click on any other row returns 0.
     */
    public int SetPicData(int clickeItemPosition) {
        mPicData = new ArrayList<>();
        int pic_position = 0;
        for (int position = 0; position < mData.size(); position++) {
            if (mData.get(position).content_type == 3) {
                mPicData.add(mData.get(position).content.large_url);
                if (position == clickeItemPosition) {
                    pic_position = mPicData.size() - 1;
                }
            }
        }
        return pic_position;
    }

    private static class LeftTextHolder extends TextHolder {
        LeftTextHolder(View view) {
            super(view);
        }
    }

    private class LeftImageHolder extends ImageHolder {
        LeftImageHolder(View view) {
            super(view);
        }
    }

    /**
     * Outgoing image row. Resending uploads the local file again, saves the returned image id in
     * ext1 and to the database, and only then posts the packet.
     */
    private class RightImageHolder extends ImageHolder implements ISendState {
        ImageView ivSendResult;
        View pbSending;

        RightImageHolder(View view) {
            super(view);
            ivSendResult = (ImageView) view.findViewById(R.id.iv_sendresult);
            pbSending = view.findViewById(R.id.pb_sending);

            // The image and the send-result icon share this holder's onClick, which dispatches on
            // the view id.
            ivSendResult.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtils.e(TAG, String.format("onClick： view = %s", v));
            switch (v.getId()) {
                case R.id.iv_sendresult:
                    onResendImage();
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        private void onResendImage() {
            ComfirmDialog.show(mContext, null, mContext.getString(R.string.comfirm_this_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ChatInfoBean chatInfoBean = mData.get(getAdapterPosition());
                    //把该条消息设为发送中
                    chatInfoBean.state_sended = 1;
                    notifyItemChanged(getAdapterPosition());

                    // image_loc_url is the local copy of the picture, and it is uploaded again on
                    // each resend.
                    File imageFile = new File(chatInfoBean.image_loc_url);

                    String token = TntUtil.getToken(mContext);
                    TntHttpUtils.uploadChatPic(this, token, imageFile, new TntHttpUtils.ResponseListener<ResponseUploadChatPic>(ResponseUploadChatPic.class) {
                        @Override
                        protected void onResponseSuccess(ResponseUploadChatPic bean) {
                            // The packet is built after ext1 is set, so it goes out with the new
                            // server image id. Image messages are sent with null byte data.
                            chatInfoBean.ext1 = bean.data.imageId;
                            TntWatchDao.get(mContext).updateChatInfo(chatInfoBean);
                            RxBus.getInst().post("send_packet", PacketManager.getChatPacket(chatInfoBean, null));
                        }

                    }, null);
                }
            }, null);
        }

        @Override
        public void updateSendState(int state) {
            if (state == 2) { //发送失败
                ivSendResult.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);
            } else if (state == 1) { //发送中
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.VISIBLE);
            } else {
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Incoming voice row. Its badge marks an unheard message.
     */
    class LeftVoiceHolder extends VoiceHolder {
        ImageView badge;

        LeftVoiceHolder(View view) {
            super(view);
            badge = (ImageView) view.findViewById(R.id.iv_badge);
        }

        /**
         * The message is marked read in memory and in the database, and the badge is hidden before
         * playback starts, so it stays read even if playback then fails.
         */
        @Override
        public void playVoice() {
            ChatInfoBean chatInfo = mData.get(getAdapterPosition());
            chatInfo.state_readed = 1;
            TntWatchDao.get(mContext).updateChatInfo(chatInfo);
            ChattingListAdpter.this.updateBadge(badge, false);
            super.playVoice();
        }
    }

    /**
     * Outgoing voice row. The send-result icon asks to resend, and any other click falls through
     * to VoiceHolder's play or stop toggle.
     */
    class RightVoiceHolder extends VoiceHolder implements ISendState {
        ImageView ivSendResult;
        View pbSending;

        RightVoiceHolder(View view) {
            super(view);
            ivSendResult = (ImageView) view.findViewById(R.id.iv_sendresult);
            pbSending = view.findViewById(R.id.pb_sending);

            ivSendResult.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtils.e(TAG, String.format("onClick： view = %s", v));
            switch (v.getId()) {
                case R.id.iv_sendresult:
                    onClickSendResult(v, getAdapterPosition());
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        @Override
        public void updateSendState(int state) {
            if (state == 2) { //发送失败
                ivSendResult.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);
            } else if (state == 1) { //发送中
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.VISIBLE);
            } else {
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.GONE);
            }
        }

    }

    class RightTextHolder extends TextHolder implements ISendState, View.OnClickListener {
        ImageView ivSendResult;
        View pbSending;

        RightTextHolder(View view) {
            super(view);
            ivSendResult = (ImageView) view.findViewById(R.id.iv_sendresult);
            pbSending = view.findViewById(R.id.pb_sending);

            ivSendResult.setOnClickListener(this);
        }

        @Override
        public void updateSendState(int state) {
            if (state == 2) { //发送失败
                ivSendResult.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);
            } else if (state == 1) { //发送中
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.VISIBLE);
            } else {
                ivSendResult.setVisibility(View.GONE);
                pbSending.setVisibility(View.GONE);
            }
        }


        /**
         * The send-result icon is the only view this holder registers, so every click here is a
         * resend request.
         */
        @Override
        public void onClick(View v) {
            LogUtils.e(TAG, String.format("onClick： view = %s", v));
            ChattingListAdpter.this.onClickSendResult(v, getAdapterPosition());
        }
    }

    /**
     * Implemented by VoiceHolder, so code holding a row can start its playback the same way a
     * click does.
     */
    public interface PlayVoiceable {
        void playVoice();
    }

    /**
     * Receives the adapter position of the voice row that finished, or -1 when playback ended
     * through onError.
     */
    public interface VoicePlayListener {
        void onVoicePlayCompelet(int position);
    }
}
