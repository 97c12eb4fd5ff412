/*
 * Writes chat rows through TntWatchDao and reads them back per room, then checks that an update
 * rewrites a row by id and that clearing empties the rooms. A second test adds and then updates a
 * baby's unread tip.
 */
package com.alderel.watch.timo.db;

import android.content.Context;

import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatMsgTipBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat table and the rooms' unread dots.
 */
@RunWith(RobolectricTestRunner.class)
public class TntWatchDaoTest {

    private static final long ME = 7, BABY = 21, OTHER_BABY = 22, FAMILY = 300;

    private final Context context = RuntimeEnvironment.getApplication();

    private static ChatInfoBean chat(long stamp, int chatType, long from, long to, String text) {
        ChatInfoBean bean = new ChatInfoBean();
        // The id is the stamp as text, so getChatInfo("1000") finds the row inserted with stamp
        // 1000.
        bean.id = "" + stamp;
        bean.stamp = stamp;
        bean.chat_type = chatType;
        bean.from_uid = from;
        bean.to_uid = to;
        bean.content_type = 2;
        bean.content.text = text;
        return bean;
    }

    @Test
    public void chatTableInsertUpdateQueryClear() {
        TntWatchDao dao = TntWatchDao.get(context);
        dao.insertChatInfo(chat(3000, 4, BABY, ME, "from baby"));
        dao.insertChatInfo(chat(1000, 3, ME, BABY, "to baby"));
        dao.insertChatInfo(chat(2000, 3, ME, OTHER_BABY, "to the other baby"));
        dao.insertChatInfo(chat(4000, 1, ME, FAMILY, "to family"));

        // the baby's room: both directions, oldest first, nothing of other rooms
        List<ChatInfoBean> babyRoom = dao.getAppChatList(ME, BABY, 0);
        // Two rows: the one to OTHER_BABY belongs to another room.
        assertEquals(2, babyRoom.size());
        // Inserted out of time order, yet stamp 1000 must come before 3000.
        assertEquals("to baby", babyRoom.get(0).content.text);
        assertEquals("from baby", babyRoom.get(1).content.text);
        List<ChatInfoBean> familyRoom = dao.getFamilyChatList(FAMILY, 0);
        assertEquals(1, familyRoom.size());
        // The family room is looked up by the family id alone and holds the message ME sent.
        assertEquals(ME, familyRoom.get(0).from_uid);

        // an update rewrites the row with the same id
        ChatInfoBean sent = dao.getChatInfo("1000");
        sent.state_sended = 2;
        sent.ext1 = "img-1";
        dao.updateChatInfo(sent);
        ChatInfoBean read = dao.getChatInfo("1000");
        assertEquals(2, read.state_sended);
        assertEquals("img-1", read.ext1);
        // Fields the update did not change keep their values.
        assertEquals("to baby", read.content.text);
        // An unknown id gives null, not an empty bean.
        assertNull(dao.getChatInfo("9999"));

        dao.clearChatInfo();
        assertTrue(dao.getAppChatList(ME, BABY, 0).isEmpty());
        assertTrue(dao.getFamilyChatList(FAMILY, 0).isEmpty());
    }

    @Test
    public void unreadTipIsAddedThenUpdated() {
        TntWatchDao dao = TntWatchDao.get(context);
        // No tip exists before the add; the update then changes the same baby's flag from 1 to 0.
        assertNull(dao.getChatMsgTip(BABY));
        dao.AddChatMsgTip(new ChatMsgTipBean(BABY, 1));
        assertEquals(1, dao.getChatMsgTip(BABY).msg_tip_flag);
        dao.updateChatMsgTip(new ChatMsgTipBean(BABY, 0));
        assertEquals(0, dao.getChatMsgTip(BABY).msg_tip_flag);
    }
}
