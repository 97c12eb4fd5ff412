package com.alderel.watch.timo.utils;

import android.content.Context;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;

import java.util.List;

public class ChatUtil {

    /**
     * A room's history: types 3 and 4 the chat between me and the baby otherUid, type 1 the
     * family room otherUid; null for other types.
     */
    public static List<ChatInfoBean> getChatList(Context context, int chatType, long mineId, long otherUid) {
        if (chatType == 3 || chatType == 4) {
            return TntWatchDao.get(context).getAppChatList(mineId, otherUid, 0);
        } else if (chatType == 1) {
            return TntWatchDao.get(context).getFamilyChatList(otherUid, 0);
        }
        return null;
    }
}
