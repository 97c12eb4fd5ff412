/*
 * Tests BabyConfigFragment for a family with two babies. setUp logs in with Amy bound and adds Bob
 * on the server, keeping Bob's server copy. showTab hosts the fragment in a plain FragmentActivity
 * and marks it visible, as the main pager does. It waits for the loading layout to go, so the
 * tests only act on a loaded tab. tap scrolls a RecyclerView position into view before clicking
 * it, and serverBob reads Bob back from the server's family info. The watch helper connects a
 * TcpClient for a baby and waits until the server reports it online. Two tests rely on this.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.FunctionsAdapter;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FunctionBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.ui.activity.BabyEditActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The baby-settings tab of a family with two bound babies, Amy and Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyConfigFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    /**
     * The baby as the server returned it from babyAdd, so its id is the one the server assigned.
     */
    private BabyBean mBob;
    /**
     * Set by showTab. It receives the activities that the fragment starts, so the tests read
     * started intents from it.
     */
    private FragmentActivity mHost;
    private BabyConfigFragment mFragment;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        // After this login Amy is the current baby, and she is the first tab.
        FunctionTestSupport.loginWithBaby(mContext, "13800005001");
        String token = TntUtil.getToken(mContext);
        BabyBean bob = new BabyBean();
        bob.deviceId = "860000000005002";
        bob.name = "Bob";
        bob.phone = "13912345002";
        mBob = call(ResponseBabyAdd.class, (l, e) -> TntHttpUtils.babyAdd(token, bob, l, e)).data;
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    /** The tab shown, as the main screen's pager shows it, once the family is loaded. */
    private View showTab() {
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new BabyConfigFragment();
        // commitNow creates the view at once, so getView below is not null.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        // Loading starts only when the fragment is made visible, as the pager does. Without this
        // call the loading layout would never go.
        mFragment.setUserVisibleHint(true);
        View view = mFragment.getView();
        idleUntil(() -> view.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return view;
    }

    /** Taps the list's item at position, scrolled into view. */
    private static void tap(RecyclerView list, int position) {
        // A RecyclerView creates holders only for visible rows. The test scrolls and waits for the
        // holder to exist before clicking it.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private BabyBean serverBob() {
        String token = TntUtil.getToken(mContext);
        return call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data.getBabyById(mBob.id);
    }

    @Test
    public void listsBothBabiesSwitchesTheCurrentOneAndOpensEachFunction() throws Exception {
        View view = showTab();
        RecyclerView tabs = (RecyclerView) view.findViewById(R.id.baby_recyview);
        assertEquals(2, tabs.getAdapter().getItemCount());

        tap(tabs, 1);
        assertEquals(mBob.id, BabyManageHelper.getCurBaby().id);
        assertEquals("Bob", ((TextView) view.findViewById(R.id.baby_choose_name)).getText().toString());

        RecyclerView grid = (RecyclerView) view.findViewById(R.id.functionList);
        FunctionsAdapter functions = (FunctionsAdapter) grid.getAdapter();
        int opened = 0;
        ShadowActivity host = shadowOf(mHost);
        for (int i = 0; i < functions.getItemCount(); i++) {
            FunctionBean function = functions.getData(i);
            // Cells with no class, and the cell with id 4, open nothing in
            // FunctionDetailsActivity. They are skipped.
            if (function.clazz == null || function.getId() == 4) {
                continue;
            }
            tap(grid, i);
            Intent intent = host.getNextStartedActivity();
            assertEquals(FunctionDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(function.clazz, intent.getSerializableExtra("fragment_class"));
            opened++;
        }
        // Eleven cells must open FunctionDetailsActivity with their own fragment class in the
        // "fragment_class" extra.
        assertEquals(11, opened);
    }

    @Test
    public void editedNameAndBirthdayShowEverywhere() {
        // Selecting Bob before the tab is shown makes him the current baby, so the edit screen
        // opens for him.
        TntCacheUtil.get(mContext).setSelectBaby(mBob);
        View view = showTab();
        view.findViewById(R.id.baby_choose_head).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mHost).getNextStartedActivityForResult();
        BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Bobby");
        Calendar birthday = Calendar.getInstance();
        // May 6 2016 must come back as "2016-05-06" locally and from the server.
        birthday.set(2016, Calendar.MAY, 6);
        edit.onDateSet(null, birthday.getTimeInMillis());
        edit.findViewById(R.id.btn_save).performClick();
        idleUntil(edit::isFinishing);
        // Delivers the edit screen's result by hand. This is what makes the tab refresh its
        // header.
        shadowOf(mHost).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("Bobby", ((TextView) view.findViewById(R.id.baby_choose_name)).getText().toString());
        assertEquals("Bobby", BabyManageHelper.getCurBaby().getName());
        assertEquals("2016-05-06", BabyManageHelper.getCurBaby().getBirthday(null));
        RecyclerView tabs = (RecyclerView) view.findViewById(R.id.baby_recyview);
        // Forces the tabs to rebind, so the new name is read from the data and not from a row
        // bound before the edit.
        tabs.getAdapter().notifyDataSetChanged();
        idleUntil(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        assertTrue(((TextView) tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString().contains("Bobby"));
        assertEquals("Bobby", serverBob().name);
        assertEquals("2016-05-06", serverBob().getBirthday(null));
    }

    /** The baby's watch, logged in on the socket stand-in; it counts its disconnections. */
    private TcpClient watch(BabyBean baby, AtomicInteger dropped) throws Exception {
        TcpClient watch = FunctionTestSupport.connectWatch(mStandIns, baby.deviceId, dropped);
        String token = TntUtil.getToken(mContext);
        // The connection alone does not prove the login. The test polls the server until the
        // baby's first state entry says online is 1.
        idleUntil(() -> call(ResponseBabyStateBean.class, (l, e) -> TntHttpUtils.babyGetStates(token, "" + baby.id, l, e)).data.get(0).online == 1);
        return watch;
    }

    @Test
    public void aFriendRequestFromTheWatchIsCountedOnTheFriendsCellUntilSeen() throws Exception {
        // Starts the app's socket service and waits for its state 1 before the watch sends, so the
        // request can reach the app.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        idleUntil(() -> SocketService.getSocketState() == 1);
        BabyBean amy = BabyManageHelper.getCurBaby();
        TcpClient watch = watch(amy, new AtomicInteger());
        // The watch sends a friend request that names Bob's id.
        watch.send(new Packet(Packet.TYPE_FRIEND_REQUEST, "{\"baby_id\":" + mBob.id + "}", null));
        // Waits until the request has been stored for Amy. Only then is the tab shown, so its
        // count includes it.
        idleUntil(() -> !TntWatchDao.get(mContext).getFriendRequestList(amy.id).isEmpty());
        View view = showTab();
        FunctionsAdapter functions = (FunctionsAdapter) ((RecyclerView) view.findViewById(R.id.functionList)).getAdapter();
        // The FUN_SENCE_5 cell shows one new item.
        assertEquals(1, functions.getData(BabyConfigFragment.FUN_SENCE_5).newInfoCount);

        FunctionTestSupport.open(mContext, FriendFragment.class);
        // Opening FriendFragment must store "check" for this member in HttpCacheManager.
        idleUntil(() -> "check".equals(HttpCacheManager.getInstance(mContext).getIsCheckFriendRequest(TntUtil.getMineId(mContext))));
        FunctionTestSupport.closeAll();
        // back on the tab, as the pager shows it again
        mFragment.setUserVisibleHint(true);
        // Once the tab is visible again, the count drops to 0.
        idleUntil(() -> functions.getData(BabyConfigFragment.FUN_SENCE_5).newInfoCount == 0);
        watch.close();
        // Closing the watch and destroying the service keep the socket from leaking into later
        // tests.
        service.destroy();
    }

    @Test
    public void remoteShutdownAsksAndSends() throws Exception {
        AtomicInteger dropped = new AtomicInteger();
        watch(mBob, dropped);
        TntCacheUtil.get(mContext).setSelectBaby(mBob);
        View view = showTab();
        // The shutdown button is enabled only after the tab has loaded Bob's online state. The
        // test waits for that before clicking.
        idleUntil(() -> view.findViewById(R.id.shutdown_watch).isEnabled());

        view.findViewById(R.id.shutdown_watch).performClick();
        // The click only opens a confirmation dialog. Nothing is sent until its OK is tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.str_baby_config_shut_down_dialog_content),
                ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();
        String token = TntUtil.getToken(mContext);
        // The command must make the watch connection drop exactly once. The server must then
        // report Bob offline and have recorded a "shutdown" command for him.
        idleUntil(() -> dropped.get() == 1);
        assertEquals(0, call(ResponseBabyStateBean.class, (l, e) -> TntHttpUtils.babyGetStates(token, "" + mBob.id, l, e)).data.get(0).online);
        assertTrue(mStandIns.platform.commandsOf(mBob.id).contains("shutdown"));
    }
}
