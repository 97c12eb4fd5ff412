/*
 * Feeds chat entries to ChatListAdapter2 and checks the row each gets: the view type from content
 * type and sender, and in laid-out rows the send-state icons, the unread badge and the retry
 * click. Entries are built by enty with only sender, content type and the two state flags varied,
 * and setMyUid decides which entries count as mine.
 */
package com.alderel.watch.timo.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapter2Test {

    private static final long ME = 1;
    private static final long BABY = 2;

    private final LinearLayoutManager mLayoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication());
    /**
     * The adapter is given the same layout manager that layOut sets on the RecyclerView.
     */
    private final ChatListAdapter2 mAdapter = new ChatListAdapter2(RuntimeEnvironment.getApplication(), mLayoutManager);

    private static ChatListAdapter2.ChatEnty enty(long from, int contentType, int stateSended, int stateReaded) {
        ChatInfoBean info = new ChatInfoBean();
        info.setFromUid(from);
        info.setContentType(contentType);
        info.setStateSended(stateSended);
        info.setStateReaded(stateReaded);
        // Every entry has the same time 1000 and an empty member.
        return new ChatListAdapter2.ChatEnty(1000L, new MemberInfoBean(), info);
    }

    /**
     * Lays the list out in a RecyclerView, as the chat tab shows it.
     */
    private RecyclerView layOut() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // 5000 pixels high, so every row of these short lists is laid out and has a holder to look
        // up.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);
        return recyclerView;
    }

    @Test
    public void rowTypeFollowsContentTypeAndSender() {
        List<ChatListAdapter2.ChatEnty> list = new ArrayList<>();
        // content types 2 text, 4 emotion, 3 image, 1 voice; first mine, then the baby's
        for (long from : new long[]{ME, BABY}) {
            for (int contentType : new int[]{2, 4, 3, 1}) {
                list.add(enty(from, contentType, 0, 1));
            }
        }
        mAdapter.setMyUid(ME);
        mAdapter.setChatEntyList(list);
        for (int i = 0; i < 8; i++) {
            // Types run 0 to 7 in list order: mine text, emotion, image, voice as 0 to 3, then the
            // baby's in the same order as 4 to 7.
            assertEquals(i, mAdapter.getItemViewType(i));
        }
    }

    @Test
    public void sendStateAndUnreadBadgeShowAndRetryAsksResend() {
        List<ChatListAdapter2.ChatEnty> list = new ArrayList<>();
        list.add(enty(ME, 2, 2, 1));   // failed
        list.add(enty(ME, 1, 1, 1));   // sending
        list.add(enty(BABY, 1, 0, 0)); // unread voice
        mAdapter.setMyUid(ME);
        mAdapter.setChatEntyList(list);
        // Starts at -1 so an untouched listener fails the array check.
        final int[] clicked = {-1, -1};
        mAdapter.setSendedStateClickListener(new ChatListAdapter2.ISendedStateClickListener() {
            @Override
            public void onSendedStateClick(int type, View view, int position) {
                clicked[0] = type;
                clicked[1] = position;
            }
        });

        RecyclerView recyclerView = layOut();

        View failed = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_sendresult).getVisibility());
        // A failed send shows the result icon and hides the spinner; a sending one, below, does
        // the reverse.
        assertEquals(View.GONE, failed.findViewById(R.id.pb_sending).getVisibility());
        failed.findViewById(R.id.iv_sendresult).performClick();
        // The click reports the fail type with the row's adapter position.
        assertArrayEquals(new int[]{ChatListAdapter2.SENDED_STATE_FAIL, 0}, clicked);

        View sending = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, sending.findViewById(R.id.iv_sendresult).getVisibility());
        assertEquals(View.VISIBLE, sending.findViewById(R.id.pb_sending).getVisibility());

        RecyclerView.ViewHolder voice = recyclerView.findViewHolderForAdapterPosition(2);
        // The baby's voice with read state 0 uses the other-side voice holder and shows the badge.
        assertTrue(voice instanceof ChatListAdapter2.OtherVoiceHolder);
        assertEquals(View.VISIBLE, voice.itemView.findViewById(R.id.iv_badge).getVisibility());
    }
}
