/*
 * Tests the older chat screens. The first test stores two chat messages and checks that a
 * ChatRoomFragment shows them in stamp order. The second test checks that ChatListView accepts a
 * finished voice with index -1.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.ui.view.ChatListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older chat room screens: a room's stored history, and the end of a voice after an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragmentTest {

    @Test
    public void aBabyRoomShowsItsStoredHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores two chats with stamps 1 and 2, from uid 42, which is the id the room is opened
        // with below.
        for (int i = 1; i <= 2; i++) {
            ChatInfoBean chat = new ChatInfoBean();
            chat.id = "" + i;
            chat.stamp = i;
            chat.chat_type = 4;
            chat.from_uid = 42;
            chat.content_type = 2;
            chat.content.text = "hi " + i;
            TntWatchDao.get(app).insertChatInfo(chat);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatRoomFragment room = ChatRoomFragment.newInstance("Bob", 42, 3);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, room).commitNow();
        room.setUserVisibleHint(true);
        // Runs the tasks posted to the main looper, so the room finishes loading its history
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView list = room.mRvChatList;
        assertEquals(2, list.getAdapter().getItemCount());
        // Measures and lays out the list so it creates row views. Without this getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The second child shows "hi 2", so the message with the higher stamp comes second.
        assertEquals("hi 2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aVoiceEndedByAnErrorPlaysNothingNext() {
        ChatListView list = new ChatListView(RuntimeEnvironment.getApplication());
        // -1 is the index that ends the voice after an error. The test passes if the call throws
        // nothing.
        list.onVoicePlayCompelet(-1);
    }
}
