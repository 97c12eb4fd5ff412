/*
 * Opens each single-purpose watch setting screen inside FunctionDetailsActivity and checks what it
 * shows and, where it saves, what the server holds afterwards. setUp logs in one baby and keeps
 * its token, so tests can seed or read settings directly through TntHttpUtils with call, apart
 * from the screen. Failures are caused on the server side, by logging out, deleting or selecting
 * no baby, so that the screen's own requests fail. tearDown closes every opened screen before
 * stopping the platform.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetKgStatusCode;
import com.alderel.watch.timo.module.bean.http_response.ResponseLocationModeBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The one-screen watch settings opened from the baby-settings grid: call records, auto answer,
 * call interception, location mode, plus scheduled power off, SMS forwarding and the shop page.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsFragmentsTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005101");
        mToken = TntUtil.getToken(mContext);
    }

    @After
    public void tearDown() {
        FunctionTestSupport.closeAll();
        mStandIns.stop();
    }

    @Test
    public void callRecordsOfTheWatchAreListed() {
        // Two records are seeded, one with a name and one with an empty name and a different last
        // argument; both must be listed.
        mStandIns.platform.addCallRecord(mBaby.id, "Mum", "13911110001", 0);
        mStandIns.platform.addCallRecord(mBaby.id, "", "13911110009", 2);
        FunctionDetailsActivity host = open(mContext, CallRecordFragment.class).get();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_call_record);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // While records are present, the empty-page layout stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.layout_no_call_record).getVisibility());
    }

    @Test
    public void noCallRecordShowsTheEmptyPage() {
        FunctionDetailsActivity host = open(mContext, CallRecordFragment.class).get();
        View empty = host.findViewById(R.id.layout_no_call_record);
        // With no record seeded, the empty page shows and the list layout is hidden.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.layout_call_record).getVisibility());
    }

    private String serverAutoAnswer() {
        // Returns the server's enabled flag as a string; in these tests "1" means on and "0" means
        // off.
        return call(ResponseAutoAnswerSettingBean.class, (l, e) -> TntHttpUtils.babyGetAutoAnswer(mToken, "" + mBaby.id, l, e)).data.enabled;
    }

    @Test
    public void autoAnswerIsSwitchedOnAndOff() {
        // Auto answer starts switched on at the server, so the screen opens with its detail layout
        // visible.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.babySetAutoAnswer(mToken, "" + mBaby.id, "1", l, e));
        FunctionDetailsActivity host = open(mContext, AutoAnswerFragment.class).get();
        View open = host.findViewById(R.id.auto_answer_reclelayout);
        idleUntil(() -> open.getVisibility() == View.VISIBLE);
        // the loaded setting's own (silent) save is answered before the user's tap
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        SwitchButton sw = (SwitchButton) host.findViewById(R.id.switch_auto_answer);
        // The first tap turns it off: the off toast appears, the server flag becomes "0" and the
        // layout hides. The second tap turns it back on.
        sw.performClick();
        String off = mContext.getString(R.string.str_auto_answer_save_close_setting_success);
        idleUntil(() -> ShadowToast.showedToast(off));
        assertEquals("0", serverAutoAnswer());
        assertEquals(View.GONE, open.getVisibility());
        sw.performClick();
        idleUntil(() -> "1".equals(serverAutoAnswer()));
    }

    @Test
    public void interceptionIsKeptOnTheServer() {
        FunctionDetailsActivity host = open(mContext, InterceptcallingFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        ((SwitchButton) host.findViewById(R.id.switch_intercept)).performClick();
        // Switching interception on is expected to set the whitelist flag to 1 on the server.
        idleUntil(() -> call(ResponseGetKgStatusCode.class, (l, e) -> TntHttpUtils.babyGetKgStatus(mToken, "" + mBaby.id, l, e))
                .getData().getWhiteList() == 1);
    }

    @Test
    public void failedInterceptionSaveTurnsTheSwitchBack() {
        FunctionDetailsActivity host = open(mContext, InterceptcallingFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        // The logout comes after the screen has loaded, so only the save fails, not the load.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.memberLogout(mToken, l, e));
        SwitchButton sw = (SwitchButton) host.findViewById(R.id.switch_intercept);
        sw.performClick();
        // The switch flips at once on the tap and is turned back only when the failed save
        // returns.
        assertTrue(sw.isChecked());
        idleUntil(() -> !sw.isChecked());
    }

    @Test
    public void locationModeIsChanged() {
        FunctionDetailsActivity host = open(mContext, LocationModeFragment.class).get();
        View normal = host.findViewById(R.id.iv_location_normal);
        idleUntil(() -> normal.getVisibility() == View.VISIBLE);
        // Choosing low mode moves the tick at once, before the server has answered; the server
        // then reports mode "2".
        host.findViewById(R.id.rl_location_mode_low).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_location_low).getVisibility());
        assertEquals(View.GONE, normal.getVisibility());
        idleUntil(() -> "2".equals(call(ResponseLocationModeBean.class,
                (l, e) -> TntHttpUtils.babyGetLocationMode(mToken, "" + mBaby.id, l, e)).data.mode));
    }

    @Test
    public void locationModeWithoutACurrentBabyLeavesNoLoadingDialog() {
        // With no selected baby the screen opens without one; the check accepts either no dialog
        // at all or one that is no longer showing.
        TntCacheUtil.get(mContext).setSelectBaby(null);
        open(mContext, LocationModeFragment.class);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shutDownScheduleWithNothingStoredOpensWithoutATip() {
        FunctionDetailsActivity host = open(mContext, AutoShutDownFragment.class).get();
        TextView start = (TextView) host.findViewById(R.id.tv_start_time);
        // A filled start time marks that loading has finished; with no schedule stored, loading
        // raises no toast and leaves the switch off.
        idleUntil(() -> start.getText().length() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(((SwitchButton) host.findViewById(R.id.switch_time_close)).isChecked());
    }

    @Test
    public void shutDownScheduleThatFailedToLoadIgnoresSwitchAndSave() {
        // Deleting the baby on the server makes the schedule load fail.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.babyDelete(mToken, "" + mBaby.id, l, e));
        FunctionDetailsActivity host = open(mContext, AutoShutDownFragment.class).get();
        FunctionTestSupport.idleUntilLoaded();
        host.findViewById(R.id.switch_time_close).performClick();
        host.findViewById(R.id.btn_save).performClick();
        // The condition is true at its first check, so this wait returns at once, and any work it
        // runs first comes before the toast is read.
        idleUntil(() -> true);
        // The switch and save taps add no toast of their own, so the load-failure toast is still
        // the latest one.
        assertEquals(mContext.getString(R.string.get_auto_shut_down_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsForwardingIsTurnedOnAndListsTheWatchsSms() {
        mStandIns.platform.addSms(mBaby.id, "10086", "Your balance is 20");
        FunctionDetailsActivity host = open(mContext, MsmFragment.class).get();
        // The screen first shows the not-receiving layout and a title; both are awaited before the
        // tap.
        idleUntil(() -> host.findViewById(R.id.msm_unrecevice_layout).getVisibility() == View.VISIBLE
                && host.getToolbarTvTitle().length() > 0);
        // Turning forwarding on sets the server flag to "1"; the SMS list then shows the one
        // seeded message.
        host.findViewById(R.id.open_receive_msm).performClick();
        idleUntil(() -> "1".equals(call(ResponseAutoAnswerSettingBean.class,
                (l, e) -> TntHttpUtils.getRceviceMsmSetting(mToken, "" + mBaby.id, l, e)).data.enabled));
        idleUntil(() -> host.findViewById(R.id.msm_recycleview_layout).getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.msm_recycleview);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void smsScreenClosedBeforeItsSettingArrives() {
        // the stand-in answers only once the screen is gone
        synchronized (mStandIns.platform) {
            // The activity is paused, stopped and destroyed while the platform's lock is held.
            open(mContext, MsmFragment.class).pause().stop().destroy();
        }
        // Real time passes so the late answer reaches the destroyed screen; the test passes if
        // that delivery throws nothing.
        long answered = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void shopPageClosesOnTheBackKey() {
        FunctionDetailsActivity host = open(mContext, ShopFragment.class).get();
        // onKeyDown is called directly on the host with a back key down event, and the shop page
        // is expected to finish the activity.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }
}
