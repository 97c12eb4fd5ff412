/*
 * Drives the chat screen: it fetches the family and those of its babies that have a watch, queries
 * their states, places calls to a baby, and sends or receives chat messages. Each send builds a
 * packet through PacketManager and posts it on RxBus, and stores a ChatInfoBean record keyed by
 * the send timestamp in TntWatchDao. Images are uploaded first and sent only afterwards, with
 * failures marking the stored record. Results meant for the CommunicateFragment are skipped when
 * getView returns null. The presenter also acts as the HTTP error listener and forwards network
 * failures to the fragment.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.anbiot.client.tcp.Packet;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.event.EventUpdateChatInfoList;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.ChatRoomBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.FamilyInfoBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadChatPic;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.tcp.PacketManager;
import com.alderel.watch.timo.ui.fragment.CommunicateFragment;
import com.alderel.watch.timo.ui.view.ChatListView;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunicatePresenter extends BasePresenter<CommunicateFragment> implements TntHttpUtils.ErrorListener {
    /**
     * Holds the babies with a device id from the last family answer. getBindBabiesState reads this
     * field, so it must be set before that call.
     */
    List<BabyBean> mBabyList;

    public CommunicatePresenter(CommunicateFragment baseView) {
        super(baseView);
    }

    /**
     * 获取家庭信息以及家庭宝贝
     */
    public void getFamilyAndBindBaby(final Context context, String token) {
        // Success with no family data calls onHasNoFamily. An error answer goes to
        // onGetFamilyAndBindBabyFail, and a network failure goes to this presenter's onError.
        TntHttpUtils.familyInfo(1, token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean response) {
                if (response != null) {
                    final FamilyBean familyBean = response.data;
                    if (familyBean == null) {
                        final CommunicateFragment communicateFragment = getView();
                        if (communicateFragment != null) {
                            communicateFragment.onHasNoFamily();
                        }
                    } else {
                        final CommunicateFragment communicateFragment = getView();
                        if (communicateFragment != null) {
                            final FamilyInfoBean familyInfo = familyBean.familyInfo;
                            // mBabyList is assigned before getBindBabiesState runs because that
                            // method builds its id list from this field. In the other order, the
                            // state request would use the previous list or none.
                            mBabyList = getBindBabies(familyBean.babies);
                            //获取宝贝状态
                            getBindBabiesState(context);

                            // The fragment gets the filtered list at once, while baby states
                            // arrive separately through updateBabyInfo.
                            communicateFragment.onGetFamilyAndBindBaby(familyInfo, mBabyList);
                        }
                    }
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean response) {
                super.onError(response);
                final CommunicateFragment communicateFragment = getView();
                if (communicateFragment != null) {
                    communicateFragment.onGetFamilyAndBindBabyFail(response);
                }
            }
        }, this);
    }

    /**
     * 给语音对讲区域的宝贝打电话
     *
     * @param uid     宝贝id
     */
    public void callPhoneById(final Context context, String token, final long uid) {
        // The baby's phone number comes from a fresh babyInfo request. Missing data reports
        // onPhoneNotFound with the uid, an error answer reports it with -1, and a network failure
        // goes to onErrorResponse.
        TntHttpUtils.babyInfo(token, uid + "",
                new TntHttpUtils.ResponseListener<ResponseBabyInfoBean>(ResponseBabyInfoBean.class) {
                    @Override
                    protected void onResponseSuccess(ResponseBabyInfoBean response) {
                        if (response != null) {
                            BabyBean babyInfo = response.data;
                            if (babyInfo == null) {
                                final CommunicateFragment communicateFragment = getView();
                                if (communicateFragment != null) {
                                    communicateFragment.onPhoneNotFound(uid);
                                }
                                return;
                            }

                            String phoneNum = babyInfo.phone;
                            //打电话
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phoneNum));
                            //启动
                            //判断是否有权限
                            PackageManager pckMan = context.getPackageManager();
                            // ACTION_CALL dials directly, so the CALL_PHONE permission is checked
                            // for this package first. Without it, only a short toast is shown.
                            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                                    pckMan.checkPermission("android.permission.CALL_PHONE",
                                            context.getPackageName()));
                            if (permission) {
                                context.startActivity(phoneIntent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.phone_permission_denied),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    protected void onError(ResponseBabyInfoBean response) {
                        super.onError(response);
                        final CommunicateFragment fragment = getView();
                        if (fragment != null) {
                            fragment.onPhoneNotFound(-1L);
                        }
                    }
                }, new TntHttpUtils.ErrorListener() {
                    @Override
                    public void onError(Throwable e) {
                        final CommunicateFragment fragment = getView();
                        if (fragment != null) {
                            fragment.onErrorResponse(e);
                        }
                    }
                });
    }

    @NonNull
    private List<BabyBean> getBindBabies(List<BabyBean> babies) {
        List<BabyBean> bindBabies = new ArrayList<>();
        if (babies != null && babies.size() != 0) {
            List<BabyBean> list = new ArrayList<>();
            for (BabyBean baby : babies) {
                if (!TextUtils.isEmpty(baby.deviceId)) {
                    // 宝贝绑定过手表
                    list.add(baby);
                }
            }

            bindBabies.addAll(list);

        }
        return bindBabies;
    }

    /**
     * Sends the text packet first, then stores a local record of content type 2. Its id is the
     * timestamp as a string, so 1500 becomes "1500", and the same timestamp fills stamp. No send
     * result is awaited here.
     */
    public void sendText(Context context, long mTimestamp, int mType, long mUid, long mBabyId, String mText) {
        Packet packet = PacketManager.getChatPacketAsText(mTimestamp, mType, mUid, mBabyId, mText);
        LogUtils.e(packet.toString());
        sendPacket(packet);

        String msgId = mTimestamp + "";
        int type = 2;
        ChatInfoBean chatInfo = new ChatInfoBean();
        chatInfo.id = msgId;
        chatInfo.chat_type = mType;
        chatInfo.from_uid = mUid;
        chatInfo.to_uid = mBabyId;
        chatInfo.stamp = mTimestamp;
        chatInfo.content_type = type;
        chatInfo.content.text = mText;
        TntWatchDao.get(context).insertChatInfo(chatInfo);
    }

    /**
     * Same flow as sendText, but the packet and the record carry the sticker id, with content type
     * 4.
     */
    public void sendEmotion(Context context, long mTimestamp, int mType, long mUid, long mBabyId, String mId) {
        Packet packet = PacketManager.getChatPacketAsEmotion(mTimestamp, mType, mUid, mBabyId, mId);
        LogUtils.e(packet.toString());
        sendPacket(packet);

        String msgId = mTimestamp + "";
        int type = 4;
        ChatInfoBean chatInfo = new ChatInfoBean();
        chatInfo.id = msgId;
        chatInfo.chat_type = mType;
        chatInfo.from_uid = mUid;
        chatInfo.to_uid = mBabyId;
        chatInfo.stamp = mTimestamp;
        chatInfo.content_type = type;
        chatInfo.content.id = mId;
        TntWatchDao.get(context).insertChatInfo(chatInfo);
    }


    /**
     * Unlike the other sends, the record is stored before any packet, with the local path as both
     * image URLs, so the failure handlers can find it by msgId. The packet goes out only after the
     * upload returns an image id.
     */
    public void sendImage(final Context context, final long mTimestamp, final String token, final int mType, final long mUid, final long mBabyId, final String mLocalPath) {
        final String msgId = mTimestamp + "";
        int type = 3;
        final ChatInfoBean chatInfo = new ChatInfoBean();
        chatInfo.id = msgId;
        chatInfo.chat_type = mType;
        chatInfo.from_uid = mUid;
        chatInfo.to_uid = mBabyId;
        chatInfo.stamp = mTimestamp;
        chatInfo.content_type = type;
        chatInfo.content.small_url = mLocalPath;
        chatInfo.content.large_url = mLocalPath;
        chatInfo.image_loc_url = mLocalPath;

        TntWatchDao.get(context).insertChatInfo(chatInfo);

        File file = new File(mLocalPath);
        TntHttpUtils.uploadChatPic(this, token, file, new TntHttpUtils.ResponseListener<ResponseUploadChatPic>(ResponseUploadChatPic.class) {
            @Override
            protected void onResponseSuccess(ResponseUploadChatPic response) {
                // An answer without the picture's id fails like an error answer
                if (response.data == null) {
                    onError(response);
                    return;
                }
                // The server's image id is kept in ext1, and the record is updated before the
                // packet that refers to that id is sent.
                chatInfo.ext1 = response.data.imageId;
                TntWatchDao.get(context).updateChatInfo(chatInfo);

                Packet packet = PacketManager.getChatPacketAsImage(mTimestamp, mType, mUid, mBabyId, response.data.imageId);
                LogUtils.e(packet.toString());
                sendPacket(packet);
            }

            @Override
            protected void onError(ResponseUploadChatPic response) {
                super.onError(response);
                // The record is re-read by msgId rather than reusing chatInfo, so the latest
                // stored copy is the one that gets marked.
                final ChatInfoBean mChatInfo = TntWatchDao.get(context).getChatInfo(msgId);
                if (mChatInfo != null) {
                    // 发送失败
                    mChatInfo.state_sended = 2;
                    TntWatchDao.get(context).updateChatInfo(mChatInfo);
                    // 更新聊天记录视图
                    TntUtil.postStickyEvent(new EventUpdateChatInfoList(mChatInfo));
                }
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Network failures take the same path as an error answer: the stored record, if
                // still present, is marked 2 and posted.
                final ChatInfoBean mChatInfo = TntWatchDao.get(context).getChatInfo(msgId);
                if (mChatInfo != null) {
                    // 发送失败
                    mChatInfo.state_sended = 2;
                    TntWatchDao.get(context).updateChatInfo(mChatInfo);
                    // 更新聊天记录视图
                    TntUtil.postStickyEvent(new EventUpdateChatInfoList(mChatInfo));
                }
            }
        });
    }

    /**
     * The whole recording is read into memory and sent inside the packet. If reading fails,
     * nothing is sent or stored and the fragment gets onSaveVoiceFail.
     */
    public void sendVoice(Context context, long mTimestamp, int mType, long mUid, long mBabyId, int mLength, String mVoicePath) {
        byte[] bin = TntFileUtil.file2Byte(new File(mVoicePath));
        if (bin == null) {
            CommunicateFragment mFragment = getView();
            if (mFragment != null) {
                mFragment.onSaveVoiceFail();
            }
            return;
        }
        Packet packet = PacketManager.getChatPacketAsVoice(mTimestamp, mType, mUid, mBabyId, mLength, bin);
        LogUtils.e(packet.toString());
        sendPacket(packet);

        String msgId = mTimestamp + "";
        int type = 1;
        ChatInfoBean chatInfo = new ChatInfoBean();
        chatInfo.id = msgId;
        chatInfo.chat_type = mType;
        chatInfo.from_uid = mUid;
        chatInfo.to_uid = mBabyId;
        chatInfo.stamp = mTimestamp;
        chatInfo.content_type = type;
        chatInfo.content.voice_length = mLength;
        // The record keeps the local file path and length, which the chat room presenter's
        // getImMsgList later maps to filePath and text.
        chatInfo.content.record_path = mVoicePath;

        TntWatchDao.get(context).insertChatInfo(chatInfo);
    }

    /**
     * Same type rule as the chat room presenter's getChatList, but without the sticker path
     * lookup. Types 3 and 4 read the user-to-baby list, type 1 the family list, and other types
     * return null.
     */
    public List<ChatInfoBean> getChatList(Context context, int mType, long mUid, long mBabyId) {
        // 获取聊天记录

        List<ChatInfoBean> chatList = null;
        if (mType == 3 || mType == 4) {
            chatList = TntWatchDao.get(context).getAppChatList(mUid, mBabyId, 0);
        } else if (mType == 1) {
            chatList = TntWatchDao.get(context).getFamilyChatList(mBabyId, 0);
        }

        return chatList;

    }

    public void handlerReceiveChatInfo(ChatListView chatListView, ChatInfoBean chatInfo, byte[] bin) {

        // Nothing happens unless the list view, the record and the fragment are all present.
        if (chatListView != null && chatInfo != null) {
            CommunicateFragment mFragment = getView();
            if (mFragment != null) {
                Context context = mFragment.getContext();

                if (chatInfo.content_type == 4) {
                    String emtionId = chatInfo.content.id;
                    // Stickers are grouped in the app's files folder under face/face_ followed by
                    // the id's first character, so id b07 searches face/face_b. The first file
                    // there whose full path contains the id gives large_url.
                    char emjoPack = emtionId.charAt(0);
                    File emtionPacket = new File(context.getFilesDir() + "/face/face_" + emjoPack);

                    if (emtionPacket.exists() && emtionPacket.isDirectory()) {
                        File[] emotions = emtionPacket.listFiles();
                        for (File emotion : emotions) {
                            String emotionAbsolutePath = emotion.getAbsolutePath();
                            if (emotionAbsolutePath.contains(emtionId)) {
                                chatInfo.content.large_url = emotionAbsolutePath;
                                break;
                            }
                        }
                    }
                }
                // The record is handed on whether or not a sticker file was found.
                mFragment.updateChatList(chatListView, chatInfo);

            }
        }

    }

    /**
     * Sending is left to whatever listens for the send_packet tag on RxBus, and this method
     * reports no result.
     */
    void sendPacket(Packet packet) {
        RxBus.getInst().post("send_packet", packet);
    }


    @Override
    public void onError(Throwable e) {
        CommunicateFragment communicateFragment = getView();
        if (communicateFragment != null) {
            communicateFragment.onErrorResponse(e);
        }
    }

    /**
     * Returns the uid of the chat room at position. It returns -1 for a null list or for a
     * position outside 0 to size minus 1.
     */
    public long getBabyId(ArrayList<ChatRoomBean> results, int position) {
        if (results != null && position >= 0 && position < results.size()) {
            return results.get(position).uid;
        }
        return -1;
    }

    /**
     * 根据用户id获取用户头像url
     */
    private String getIconPathById(Context context, long from_uid) {

        // Looks in the cached members first and then the cached babies, so a member's portrait
        // wins when both share an id. The result is null when neither is cached.
        String iconPath = null;

        MemberInfoBean memberInfo = TntCacheUtil.get(context).getMemberInfo(from_uid);
        if (memberInfo != null) {
            iconPath = memberInfo.portraitUrl;
        } else {
            BabyBean babyInfo = TntCacheUtil.get(context).getBabyInfo(from_uid);
            if (babyInfo != null) {
                iconPath = babyInfo.portraitUrl;
            }
        }
        return iconPath;
    }

    public void getBindBabiesState(final Context mContext) {
        String token = TntUtil.getToken(mContext);
        // Skips the request when there are no bound babies. The ids are joined with commas, so ids
        // 5 and 7 give "5,7,", and removing the last character leaves "5,7".
        if (mBabyList != null && mBabyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (BabyBean babyBean : mBabyList) {
                sb.append(babyBean.id).append(",");
            }
            String ids = sb.deleteCharAt(sb.length() - 1).toString();
            TntHttpUtils.babyGetStates(token, ids, new TntHttpUtils.ResponseListener<ResponseBabyStateBean>(ResponseBabyStateBean.class) {
                @Override
                protected void onResponseSuccess(ResponseBabyStateBean response) {
                    Log.e(TAG, "onResponseSuccess: " + response);
                    // An answer with data is passed to the fragment's updateBabyInfo. Network
                    // failures are ignored without telling the view.
                    if (response != null && response.data != null) {
                        LogUtils.e(TAG, "\u8001\u864e=babyGetStates=babycount=" + response.data.size(), null);
                        if (getView() != null)
                            getView().updateBabyInfo((ArrayList) response.data);

                    }
                }
            }, new TntHttpUtils.ErrorListener() {
                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * 把时间字符串转成时间long
     *
     * @param time 格式为20170522152200
     */
    private long formatTime2Long(String time) {
        long result = 0;
        try {
            int[] times = getTimes(time);
            // Calendar starts from the current moment and the six fields are overwritten, but
            // milliseconds are not; dividing by 1000 drops them, giving whole seconds. Input with
            // fewer than 14 digits, or any other failure, leaves the result at 0.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, times[0]);
            //需要减一
            calendar.set(Calendar.MONTH, times[1] - 1);
            calendar.set(Calendar.DATE, times[2]);

            calendar.set(Calendar.HOUR_OF_DAY, times[3]);
            calendar.set(Calendar.MINUTE, times[4]);
            calendar.set(Calendar.SECOND, times[5]);
            result = calendar.getTimeInMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private int[] getTimes(String time) throws Exception {

        // After non-digits are removed, digits 0 to 3 give the year and 4 to 5 the month, followed
        // by day, hour, minute and second in pairs. Fewer than 14 digits makes substring throw,
        // which the caller catches.
        int[] times = new int[6];
        time = str2NumStr(time);
        times[0] = Integer.parseInt(time.substring(0, 4));            //年
        times[1] = Integer.parseInt(time.substring(4, 6));            //月
        times[2] = Integer.parseInt(time.substring(6, 8));            //日
        times[3] = Integer.parseInt(time.substring(8, 10));           //时
        times[4] = Integer.parseInt(time.substring(10, 12));          //分
        times[5] = Integer.parseInt(time.substring(12, 14));          //秒
        return times;
    }

    private String str2NumStr(String str) {
        // Keeps only the ASCII digits 0 to 9 (codes 48 to 57), in order, after trimming, so "
        // 12:3a4 " becomes "1234".
        String res = "";
        str = str.trim();
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                    res += str.charAt(i);
                }
            }
        }
        return res;
    }
}
