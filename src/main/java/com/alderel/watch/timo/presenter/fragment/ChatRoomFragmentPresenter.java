/*
 * Loads a chat's stored records from TntWatchDao and turns them into ImMsgBean items for display.
 * getChatList picks the stored list by chat type and fills in local sticker file paths.
 * getImMsgList then maps each record to a message item, again looking up sticker files in the same
 * fixed emoticon folder. Both lookups take a file whose name is the sticker id followed by a dot
 * and an extension.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;
import android.util.Log;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.ChatRoomFragment;
import com.alderel.watch.timo.ui.view.keyboard.adapter.data.ImMsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragmentPresenter extends BasePresenter<ChatRoomFragment> {

    public ChatRoomFragmentPresenter(ChatRoomFragment baseView) {
        super(baseView);
    }


    /**
     * Types 3 and 4 read the user-to-baby list, and type 1 reads the family list for the baby. Any
     * other type returns null without touching storage.
     */
    public List<ChatInfoBean> getChatList(Context context, int mType, long mUid, long mBabyId) {
        // 获取聊天记录
        List<ChatInfoBean> chatList = null;
        if (mType == 3 || mType == 4) {
            chatList = TntWatchDao.get(context).getAppChatList(mUid, mBabyId, 0);
        } else if (mType == 1) {
            chatList = TntWatchDao.get(context).getFamilyChatList(mBabyId, 0);
        }

        //加载表情
        if (chatList != null && chatList.size() > 0) {
            for (ChatInfoBean chatInfo : chatList) {
                if (chatInfo != null && chatInfo.content_type == 4) {
                    String emtionId = chatInfo.content.id;
                    // The folder path is fixed on external storage and is rebuilt for each sticker
                    // record. A missing folder leaves large_url as it was.
                    File emtionPacket = new File("/storage/emulated/0/Timo/Emoticons/emoticons");
                    Log.e(TAG, "emtionPacket = " + emtionPacket.getAbsolutePath());
                    if (emtionPacket.exists() && emtionPacket.isDirectory()) {
                        File[] emotions = emtionPacket.listFiles();
                        // listFiles gives null for a folder that can not be read
                        for (File emotion : emotions == null ? new File[0] : emotions) {
                            String emotionAbsolutePath = emotion.getAbsolutePath();
                            // The file named id plus its extension is the sticker.
                            if (emtionId != null && emotion.getName().startsWith(emtionId + ".")) {
                                // The first match wins: for id a12 the file a12.png matches but
                                // a123.png does not, because the dot is part of the prefix.
                                chatInfo.content.large_url = emotionAbsolutePath;
                                break;
                            }
                        }
                    } else {
                        Log.e(TAG, "emtionPacket\u4e0d\u5b58\u5728 \u6216 \u4e0d\u662f\u4e00\u4e2a\u6587\u4ef6\u5939");
                    }
                }
            }
        }


        return chatList;

    }

    /**
     * Builds one ImMsgBean per record, in the same order. A null list gives an empty list, never
     * null.
     */
    public List<ImMsgBean> getImMsgList(long mineUid, List<ChatInfoBean> chatList) {
        List<ImMsgBean> imMsgList = new ArrayList<>();
        if (chatList != null) {
            for (ChatInfoBean chatInfo : chatList) {
                ImMsgBean imMsgBean = new ImMsgBean();
                // 100 marks records sent by mineUid, and 200 marks everything else.
                imMsgBean.senderType = chatInfo.from_uid == mineUid ? 100 : 200;
                int contentType = chatInfo.content_type;
                switch (contentType) {
                    case 1:
                        //录音
                        imMsgBean.contentType = 1;
                        // For voice, text carries the length as a string, so length 7 becomes "7".
                        imMsgBean.text = "" + chatInfo.content.voice_length;
                        imMsgBean.filePath = chatInfo.content.record_path;
                        break;
                    case 2:
                        //文字
                        imMsgBean.contentType = 2;
                        imMsgBean.text = chatInfo.content.text;
                        break;
                    case 3:
                        //图片
                        imMsgBean.contentType = 3;
                        imMsgBean.filePath = chatInfo.content.large_url;
                        break;
                    case 4:
                        //表情
                        imMsgBean.contentType = 3;

                        //加载表情
                        {
                            String emtionId = chatInfo.content.id;
                            File emtionPacket = new File("/storage/emulated/0/Timo/Emoticons/emoticons");
                            Log.e(TAG, "emtionPacket = " + emtionPacket.getAbsolutePath());
                            if (emtionPacket.exists() && emtionPacket.isDirectory()) {
                                File[] emotions = emtionPacket.listFiles();
                                for (File emotion : emotions == null ? new File[0] : emotions) {
                                    String emotionAbsolutePath = emotion.getAbsolutePath();
                                    if (emtionId != null && emotion.getName().startsWith(emtionId + ".")) {
                                        imMsgBean.filePath = emotionAbsolutePath;
                                        break;
                                    }
                                }
                            } else {
                                Log.e(TAG, "emtionPacket\u4e0d\u5b58\u5728 \u6216 \u4e0d\u662f\u4e00\u4e2a\u6587\u4ef6\u5939");
                            }
                        }
                        break;
                }
                // Records of any other content type are still added, with only senderType set.
                imMsgList.add(imMsgBean);
            }
        }

        return imMsgList;
    }
}
