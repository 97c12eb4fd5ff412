package com.alderel.watch.timo.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.ChatListAdapter2;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.TcpDeviceEventBean;
import com.alderel.watch.timo.db.bean.TcpDeviceStateBen;
import com.alderel.watch.timo.event.EventReceiveChatInfo;
import com.alderel.watch.timo.event.EventUpdateChatInfoList;
import com.alderel.watch.timo.interfaces.IMember;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseUploadChatPic;
import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.module.bean.tcp.DataChangeBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.rxbus.RxEvent;
import com.alderel.watch.timo.tcp.PacketManager;
import com.alderel.watch.timo.ui.fragment.CommunicateFragment2;
import com.alderel.watch.timo.utils.ChatUtil;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntFileUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.ToastUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Presenter of the chat tab: loads the family and the babies' states, reads and clears a room's
 * history, stores and sends messages (pictures are uploaded first, then sent by their id), and
 * hands received messages, send results and device pushes on to the view.
 */
public class CommunicateFragment2Presenter extends BasePresenter<CommunicateFragment2> implements TntHttpUtils.ErrorListener {

    private static final String FACE_DIR = "face";

    private Context mContext;
    private FamilyBean mFamilyBean;
    private Subscription mSubscription;

    public CommunicateFragment2Presenter(CommunicateFragment2 view) {
        super(view);
        mContext = view.getContext().getApplicationContext();
        installEmotionPacks();
    }

    /**
     * The emotion packs shipped in assets/face/face_* are copied once to filesDir/face, where the
     * emotion panel and the lookup of received emotions read them.
     */
    private void installEmotionPacks() {
        AssetManager assets = mContext.getAssets();
        try {
            for (String pack : assets.list(FACE_DIR)) {
                File dir = new File(mContext.getFilesDir(), FACE_DIR + "/" + pack);
                dir.mkdirs();
                for (String name : assets.list(FACE_DIR + "/" + pack)) {
                    File file = new File(dir, name);
                    if (!file.exists()) {
                        try (InputStream in = assets.open(FACE_DIR + "/" + pack + "/" + name);
                             FileOutputStream out = new FileOutputStream(file)) {
                            out.write(TntHttpUtils.readAll(in));
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "installEmotionPacks: " + e, null);
        }
    }

    /**
     * Received messages and send results (EventBus), device pushes, family changes and
     * "tag_stop_chat_voice" (RxBus).
     */
    public void registChatRecever() {
        TntUtil.registerEventBus(this);
        mSubscription = RxBus.getInst().toObserveOnMain().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                CommunicateFragment2 view = getView();
                if (view == null) {
                    return;
                }
                switch (rxEvent.tag) {
                    case "on_off_line":
                        view.updateBabyOnOffLine((BabyOnOffLineBean) rxEvent.obj);
                        break;
                    case "tcp_type_device_event_notify_14":
                        view.updateTab((TcpDeviceEventBean) rxEvent.obj);
                        break;
                    case "tcp_type_device_state_notify_15":
                        view.updateTab((TcpDeviceStateBen) rxEvent.obj);
                        break;
                    case "tag_stop_chat_voice":
                        view.stopDisplayVoice();
                        break;
                    case "http_login":
                        view.changeMineId(TntUtil.getMineId(mContext));
                        getFamilyInfo();
                        break;
                    case "http_family_bind_baby":
                    case "http_member_join_family":
                    case "family_member_data_change":
                        getFamilyInfo();
                        break;
                    case "tcp_type_datachange_4":
                        if (rxEvent.obj instanceof DataChangeBean && "family".equals(((DataChangeBean) rxEvent.obj).getModule())) {
                            getFamilyInfo();
                        }
                        break;
                }
            }
        });
    }

    public void unregistChatRecever() {
        TntUtil.unregisterEventBus(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveChatInfo(EventReceiveChatInfo event) {
        CommunicateFragment2 view = getView();
        if (view != null && event.chatInfo != null) {
            ChatInfoBean chatInfo = event.chatInfo;
            findEmotion(chatInfo);
            view.onRecviceChatInfo(chatInfo.stamp, getMember(chatInfo.from_uid), chatInfo);
        }
    }

    /**
     * A message's send state changed (sent, or failed): the open room is read again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventUpdateChatInfoList(EventUpdateChatInfoList event) {
        TntUtil.removeStickyEvent(event);
        if (getView() != null) {
            getView().notifyChatListChange();
        }
    }

    public void getFamilyInfo() {
        TntHttpUtils.familyInfo(TntUtil.getToken(mContext), new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                mFamilyBean = bean.data;
                if (getView() != null) {
                    getView().onGetFamilyInfo(bean);
                }
            }

            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                if (getView() != null) {
                    getView().onGetFamilyInfo(bean);
                }
            }
        }, this);
    }

    /**
     * One request for all babies, their ids joined by commas ("12,34"); nothing for no babies.
     */
    public void getBabiesState(List<BabyBean> babies) {
        if (babies == null || babies.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (BabyBean baby : babies) {
            ids.append(ids.length() == 0 ? "" : ",").append(baby.getId());
        }
        TntHttpUtils.babyGetStates(TntUtil.getToken(mContext), ids.toString(), new TntHttpUtils.ResponseListener<ResponseBabyStateBean>(ResponseBabyStateBean.class) {
            @Override
            protected void onResponseSuccess(ResponseBabyStateBean bean) {
                if (getView() != null) {
                    getView().onGetBabiesState(bean);
                }
            }
        }, this);
    }

    /**
     * The stored history of a room (chat type 1 the family otherUid, 3 the baby otherUid), each
     * message with the member or baby who sent it.
     */
    public List<ChatListAdapter2.ChatEnty> getChatList(int chatType, long myUid, long otherUid) {
        List<ChatListAdapter2.ChatEnty> list = new ArrayList<>();
        List<ChatInfoBean> chatList = ChatUtil.getChatList(mContext, chatType, myUid, otherUid);
        if (chatList != null) {
            for (ChatInfoBean chatInfo : chatList) {
                findEmotion(chatInfo);
                list.add(new ChatListAdapter2.ChatEnty(chatInfo.stamp, getMember(chatInfo.from_uid), chatInfo));
            }
        }
        return list;
    }

    /**
     * Deletes the room's messages as getChatList reads them, then shows the empty room.
     */
    public void clearChatHistroy(long myUid, long uid, int chatType) {
        if (chatType == 1) {
            TntWatchDao.get(mContext).delete(TntWatchDao.TABLE_CHAT, "chat_type=1 AND to_uid=?", new String[]{"" + uid});
        } else {
            TntWatchDao.get(mContext).delete(TntWatchDao.TABLE_CHAT, "chat_type IN (3,4) AND ((from_uid=? AND to_uid=?) OR from_uid=?)",
                    new String[]{"" + myUid, "" + uid, "" + uid});
        }
        if (getView() != null) {
            getView().notifyChatListChange();
        }
    }

    public void sendChatPacket(ChatInfoBean chatInfo) {
        sendChatPacket(chatInfo, null);
    }

    /**
     * Stores the message (sending), then posts its packet; bin is the recording of a voice message.
     * The socket layer marks it sent or failed.
     */
    public void sendChatPacket(ChatInfoBean chatInfo, byte[] bin) {
        TntWatchDao.get(mContext).insertChatInfo(chatInfo);
        RxBus.getInst().post("send_packet", PacketManager.getChatPacket(chatInfo, bin));
    }

    /**
     * Stores the picture message, uploads the picture, then sends the id the upload returned.
     */
    public void sendImagePacket(ChatInfoBean chatInfo) {
        TntWatchDao.get(mContext).insertChatInfo(chatInfo);
        uploadImage(chatInfo);
    }

    /**
     * Sends a failed message again: a picture not uploaded yet is uploaded first, a voice message
     * takes its recording along.
     */
    public void resendChatPacket(ChatInfoBean chatInfo) {
        chatInfo.state_sended = 1;
        TntWatchDao.get(mContext).updateChatInfo(chatInfo);
        if (chatInfo.content_type == 3 && TextUtils.isEmpty(chatInfo.ext1)) {
            uploadImage(chatInfo);
        } else {
            byte[] bin = null;
            if (chatInfo.content_type == 1 && chatInfo.content.record_path != null) {
                bin = TntFileUtil.file2Byte(new File(chatInfo.content.record_path));
            }
            RxBus.getInst().post("send_packet", PacketManager.getChatPacket(chatInfo, bin));
        }
    }

    private void uploadImage(final ChatInfoBean chatInfo) {
        TntHttpUtils.uploadChatPic(this, TntUtil.getToken(mContext), new File(chatInfo.image_loc_url), new TntHttpUtils.ResponseListener<ResponseUploadChatPic>(ResponseUploadChatPic.class) {
            @Override
            protected void onResponseSuccess(ResponseUploadChatPic bean) {
                // An answer without the picture's id fails like an error answer
                if (bean.data == null) {
                    onError(bean);
                    return;
                }
                chatInfo.ext1 = bean.data.imageId;
                TntWatchDao.get(mContext).updateChatInfo(chatInfo);
                RxBus.getInst().post("send_packet", PacketManager.getChatPacket(chatInfo, null));
            }

            @Override
            protected void onError(ResponseUploadChatPic bean) {
                super.onError(bean);
                onSendFailed(chatInfo);
            }
        }, new TntHttpUtils.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                onSendFailed(chatInfo);
            }
        });
    }

    private void onSendFailed(ChatInfoBean chatInfo) {
        chatInfo.state_sended = 2;
        TntWatchDao.get(mContext).updateChatInfo(chatInfo);
        TntUtil.postStickyEvent(new EventUpdateChatInfoList(chatInfo));
    }

    /**
     * Calls the watch's number when the app may make calls.
     */
    public void callPhone(String phone) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            if (getView() != null) {
                getView().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }
        } else {
            ToastUtil.showToast(mContext, mContext.getString(R.string.phone_permission_denied));
        }
    }

    /**
     * The pictures (content type 3) of the list, in order, as the list shows them.
     */
    public ArrayList<String> getPicList(List<ChatListAdapter2.ChatEnty> list) {
        ArrayList<String> pics = new ArrayList<>();
        for (ChatListAdapter2.ChatEnty enty : list) {
            ChatInfoBean chatInfo = enty.getChatInfo();
            if (chatInfo.content_type == 3) {
                pics.add(TextUtils.isEmpty(chatInfo.image_loc_url) ? chatInfo.content.large_url : chatInfo.image_loc_url);
            }
        }
        return pics;
    }

    /**
     * The index among the pictures of the one at itemPosition: with content types [3, 2, 3] and
     * position 2, it is 1.
     */
    public int getFirstPicIndex(List<ChatListAdapter2.ChatEnty> list, int itemPosition) {
        int index = 0;
        for (int i = 0; i < itemPosition && i < list.size(); i++) {
            if (list.get(i).getChatInfo().content_type == 3) {
                index++;
            }
        }
        return index;
    }

    /**
     * The family member or baby with this uid, or null.
     */
    private IMember getMember(long uid) {
        if (mFamilyBean == null) {
            return null;
        }
        IMember member = mFamilyBean.getMemberById(uid);
        return member != null ? member : mFamilyBean.getBabyById(uid);
    }

    /**
     * A received emotion carries only its id ("a01"): its picture is looked up in the pack named by
     * the id's first letter (filesDir/face/face_a).
     */
    private void findEmotion(ChatInfoBean chatInfo) {
        if (chatInfo.content_type != 4 || !TextUtils.isEmpty(chatInfo.image_loc_url) || TextUtils.isEmpty(chatInfo.content.id)) {
            return;
        }
        File[] emotions = new File(mContext.getFilesDir(), FACE_DIR + "/face_" + chatInfo.content.id.charAt(0)).listFiles();
        if (emotions != null) {
            for (File emotion : emotions) {
                if (emotion.getName().startsWith(chatInfo.content.id + ".")) {
                    chatInfo.content.large_url = emotion.getAbsolutePath();
                    break;
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
