/*
 * Checks the accepting of friend requests on FriendFragment, hosted in FunctionDetailsActivity. A
 * request row is inserted straight into TntWatchDao from another baby to the current one, and then
 * the screen is opened. requests waits for that row and lays the list out, and the test taps its
 * accept button. A request from a baby the server knows moves into the friends list and onto the
 * server; one from an unknown id gives a failure toast and stays.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FunctionTestSupport.closeAll();
        mStandIns.stop();
    }

    /** Another family's baby asks the current baby to be friends. */
    private long friendRequest(String otherPhone) {
        // The other phone logs in first to create the requesting baby. The second login comes
        // last, so the screen opens for mBaby.
        long other = FunctionTestSupport.loginWithBaby(mContext, otherPhone).id;
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005301");
        FriendRequestBean request = new FriendRequestBean();
        request.baby_id = other;
        request.to_baby_id = mBaby.id;
        TntWatchDao.get(mContext).insertFriendRequest(request);
        return other;
    }

    private RecyclerView requests(FunctionDetailsActivity host) {
        RecyclerView rv = (RecyclerView) host.findViewById(R.id.rv_friend_request);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand at 1000 by 1000, so getChildAt(0) returns a row view.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    @Test
    public void friendRequestIsAccepted() {
        long other = friendRequest("13800005302");
        FunctionDetailsActivity host = open(mContext, FriendFragment.class).get();
        RecyclerView rv = requests(host);
        rv.getChildAt(0).findViewById(R.id.btn_request_friend).performClick();
        ListView friends = (ListView) host.findViewById(R.id.lv_friend);
        // The accepted request leaves the request list, and the sender becomes the only friend.
        idleUntil(() -> friends.getAdapter().getCount() == 1);
        assertEquals(0, rv.getAdapter().getItemCount());
        String token = TntUtil.getToken(mContext);
        List<BabyBean> onServer = call(ResponseFriendBean.class, (l, e) -> TntHttpUtils.getFriendsOfBaby(0, token, "" + mBaby.id, l, e)).data;
        assertEquals(other, onServer.get(0).id);
    }

    @Test
    public void requestOfAnUnknownBabyIsNotAccepted() {
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005301");
        FriendRequestBean request = new FriendRequestBean();
        // 99999 is an id that no login in this test created.
        request.baby_id = 99999;
        request.to_baby_id = mBaby.id;
        TntWatchDao.get(mContext).insertFriendRequest(request);
        FunctionDetailsActivity host = open(mContext, FriendFragment.class).get();
        RecyclerView rv = requests(host);
        rv.getChildAt(0).findViewById(R.id.btn_request_friend).performClick();
        String fail = mContext.getString(R.string.str_friend_add_fail);
        idleUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the request row is kept.
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
