/*
 * Tests the alarm list and its editor, both shown in FunctionDetailsActivity, against the alarms
 * kept on the server. setUp logs in with a bound baby and keeps the token and baby, which
 * serverAlarms and saveOnServer use to read or seed the baby's alarms directly. openList opens the
 * list and waits for its rows. editorOpenedBy builds the editor from the intent the list started.
 * pick runs a picker that the editor started for a result and feeds the result back, as the
 * framework would. tearDown closes the opened screens before stopping StandIns.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAlarmsBean;
import com.alderel.watch.timo.ui.activity.AlarmSelectedActivity;
import com.alderel.watch.timo.ui.activity.ChooseWeeksActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;
    /**
     * Taken once after the login. The memberLogout in failedSaveKeepsTheAlarmList makes it invalid
     * on the server for the rest of that test.
     */
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005201");
        mToken = TntUtil.getToken(mContext);
    }

    @After
    public void tearDown() {
        FunctionTestSupport.closeAll();
        mStandIns.stop();
    }

    private List<AlarmBean> serverAlarms() {
        // Reads the alarms from the server rather than from the screen, so the checks see what was
        // actually saved.
        return call(ResponseAlarmsBean.class, (l, e) -> TntHttpUtils.babyGetAlarms(mToken, "" + mBaby.id, l, e)).data;
    }

    /**
     * Sends the given alarms as one list in a single save request, in argument order.
     */
    private void saveOnServer(AlarmBean... alarms) {
        List<AlarmBean> list = new ArrayList<>();
        for (AlarmBean a : alarms) {
            list.add(a);
        }
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.babySaveAlarms(mToken, "" + mBaby.id, list, l, e));
    }

    /**
     * Builds an enabled alarm (state 1; the switch test expects 0 after switching off). days holds
     * one character per weekday row, as the test with rows 0 and 2 giving "1010000" shows. The
     * last four characters of time are HHmm, here 0730.
     */
    private static AlarmBean alarm(String days) {
        AlarmBean a = new AlarmBean();
        a.days = days;
        a.time = "203001010730";
        a.state = 1;
        return a;
    }

    /** Opens the alarm list and waits for its rows. */
    private ActivityController<FunctionDetailsActivity> openList(int rows) {
        ActivityController<FunctionDetailsActivity> controller = open(mContext, AlarmClockFragment.class);
        ListView list = (ListView) controller.get().findViewById(R.id.lv_alarm);
        // The rows come from a server request. The count is checked only after loading ends, so an
        // empty list means no alarms rather than no answer yet.
        FunctionTestSupport.idleUntilLoaded();
        assertEquals(rows, list.getAdapter().getCount());
        return controller;
    }

    /** The editor the list opened (FunctionDetailsActivity with AlarmEditFragment). */
    private FunctionDetailsActivity editorOpenedBy(Activity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The list opens the editor as another FunctionDetailsActivity. The fragment class is
        // passed in the "fragment_class" extra.
        assertEquals(AlarmEditFragment.class, intent.getSerializableExtra("fragment_class"));
        return FunctionTestSupport.build(FunctionDetailsActivity.class, intent).get();
    }

    /** Runs the activity the editor started for a result and hands the result back. */
    private <A extends Activity> void pick(FunctionDetailsActivity editor, Class<A> clazz, int row) {
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        A picker = FunctionTestSupport.build(clazz, request).get();
        ((ListView) picker.findViewById(R.id.list_view)).performItemClick(null, row, row);
        if (!picker.isFinishing()) {
            picker.onBackPressed();
        }
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void alarmAddedForChosenWeekdaysThenSwitchedOff() throws Exception {
        ActivityController<FunctionDetailsActivity> controller = openList(0);
        FunctionDetailsActivity host = controller.get();
        host.findViewById(R.id.ll_add_alarm).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        editor.findViewById(R.id.remindset_chooseweek_rel).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        ChooseWeeksActivity weeks = FunctionTestSupport.build(ChooseWeeksActivity.class, request).get();
        ListView days = (ListView) weeks.findViewById(R.id.list_view);
        // Passes a row view built by the adapter, unlike pick, which passes null. Rows 0 and 2 are
        // chosen.
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
        // Leaving by back press makes the weekday picker return its choice.
        weeks.onBackPressed();
        shadowOf(editor).receiveResult(request, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        ((AlarmEditFragment) FunctionTestSupport.fragmentOf(editor)).onDateSet(null, new SimpleDateFormat("HH:mm").parse("21:15").getTime());
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(editor::isFinishing);

        AlarmBean saved = serverAlarms().get(0);
        // Rows 0 and 2 become "1010000", and 21:15 shows up as "2115" after the first eight
        // characters of time.
        assertEquals("2115", saved.time.substring(8));
        assertEquals("1010000", saved.days);
        assertEquals(1, saved.state);

        // Cycling the activity through stop and resume makes the list show the saved alarm, which
        // the row count checks.
        controller.pause().stop().start().resume();
        ListView list = (ListView) host.findViewById(R.id.lv_alarm);
        assertEquals(1, list.getAdapter().getCount());
        SwitchButton sw = (SwitchButton) list.getAdapter().getView(0, null, list).findViewById(R.id.switch_alarm);
        sw.performClick();
        // Switching the row off must reach the server. The test polls until state turns 0.
        idleUntil(() -> serverAlarms().get(0).state == 0);
    }

    @Test
    public void chosenRingIsStoredOneBased() {
        saveOnServer(alarm("1111100"));
        FunctionDetailsActivity host = openList(1).get();
        ((ListView) host.findViewById(R.id.lv_alarm)).performItemClick(null, 0, 0);
        FunctionDetailsActivity editor = editorOpenedBy(host);
        editor.findViewById(R.id.rl_item_alram_name).performClick();
        // Picks row 2 of the ring list.
        pick(editor, AlarmSelectedActivity.class, 2);
        editor.findViewById(R.id.rl_item_alram_name).performClick();
        // Reopening the ring picker shows that the editor hands the chosen row, 2, back to it
        // unchanged.
        assertEquals(2, AlarmSelectedActivity.parseIntent(shadowOf(editor).getNextStartedActivityForResult().intent));
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(editor::isFinishing);
        // On the server the ring is stored one higher than the row: row 2 gives ringId 3.
        assertEquals(3, serverAlarms().get(0).ringId);
    }

    @Test
    public void failedSaveKeepsTheAlarmList() {
        saveOnServer(alarm("1111100"), alarm("0000011"));
        FunctionDetailsActivity host = openList(2).get();
        ListView list = (ListView) host.findViewById(R.id.lv_alarm);
        AlarmBean first = (AlarmBean) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        FunctionDetailsActivity editor = editorOpenedBy(host);
        // Logs the token out on the server, so the delete request that follows is refused.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.memberLogout(mToken, l, e));
        editor.findViewById(R.id.btn_delete).performClick();
        String fail = mContext.getString(R.string.str_alarms_save_alarm_fail);
        idleUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        // After a failed save the list must keep its two rows and the very same first object, so
        // nothing was reloaded or removed.
        assertSame(first, list.getAdapter().getItem(0));
    }

    @Test
    public void saveWithoutNetworkLeavesNoLoadingDialog() {
        FunctionDetailsActivity host = openList(0).get();
        host.findViewById(R.id.ll_add_alarm).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the editor must refuse before sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        assertEquals(mContext.getString(R.string.str_comment_network_can_not_use), ShadowToast.getTextOfLatestToast());
        // The refusal must not leave a loading dialog up: every dialog shown so far must be
        // closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }
}
