/*
 * Tests the scene list and its editor, each a fragment in FunctionDetailsActivity, for a logged-in
 * member's selected baby. Tests seed scenes on the server with babySaveScenes and open the list.
 * An editor is opened from the intent the list recorded, and results are checked on the server
 * with babyGetScenes. openList sets mHost, which tearDown destroys, so each test calls it. Editors
 * are collected in mEditors and destroyed by closeEditors, both mid-test and in tearDown.
 */
package com.alderel.watch.timo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseSencesBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.jzxiang.pickerview.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.fragmentOf;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SenceModelFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;
    private String mToken;
    private ActivityController<FunctionDetailsActivity> mHost;
    /**
     * Editors in the order they were opened; emptied by closeEditors.
     */
    private final List<ActivityController<FunctionDetailsActivity>> mEditors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005301");
        mToken = TntUtil.getToken(mContext);
    }

    @After
    public void tearDown() {
        closeEditors();
        mHost.pause().stop().destroy();
        mStandIns.stop();
    }

    /** Stops the editors as the system does once they finish, so they leave the event bus. */
    private void closeEditors() {
        for (ActivityController<FunctionDetailsActivity> editor : mEditors) {
            editor.pause().stop().destroy();
        }
        mEditors.clear();
    }

    private List<SenceBean> serverSences() {
        return call(ResponseSencesBean.class, (l, e) -> TntHttpUtils.babyGetScenes(mToken, "" + mBaby.id, l, e)).data;
    }

    private void saveOnServer(SenceBean... sences) {
        // Writes scenes straight to the server, before the list is opened, so the list loads them.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.babySaveScenes(mToken, "" + mBaby.id, Arrays.asList(sences), l, e));
    }

    private static SenceBean sence(String days, String start, String end) {
        SenceBean s = new SenceBean();
        s.days = days;
        // Start and end are a fixed eight-character date prefix plus HHmm, so the tests compare
        // substring(8).
        s.start = "20300101" + start;
        s.end = "20300101" + end;
        // New scenes are seeded with state 1; the row switch later turns a scene to 0.
        s.state = 1;
        return s;
    }

    /** Opens the scene list and waits for its rows (the scenes and the add row). */
    private FunctionDetailsActivity openList(int sences) {
        mHost = open(mContext, SenceModelFragment.class);
        FunctionDetailsActivity host = mHost.get();
        FunctionTestSupport.idleUntilLoaded();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_sence);
        // One row per scene plus the add row: openList(3) expects 4 items.
        assertEquals(sences + 1, list.getAdapter().getItemCount());
        return host;
    }

    private static View row(FunctionDetailsActivity host, int position) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_sence);
        // Laid out at 480×800 so the view holders exist before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The editor the list opened: FunctionDetailsActivity with SenceEditFragment. */
    private FunctionDetailsActivity editorOpenedBy(FunctionDetailsActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The list must open SenceEditFragment in the host activity.
        assertEquals(SenceEditFragment.class, intent.getSerializableExtra("fragment_class"));
        mEditors.add(Robolectric.buildActivity(FunctionDetailsActivity.class, intent).setup());
        // Returns the first editor in mEditors, so it is this one only when closeEditors ran since
        // the last opening.
        return mEditors.get(0).get();
    }

    /** Clicks a view the editor binds with @OnClick, then lets ButterKnife take clicks again. */
    private static void click(FunctionDetailsActivity editor, int id) {
        editor.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** Picks a time of day with the picker the row opens. */
    private static void pickTime(FunctionDetailsActivity editor, int rowId, String hhmm) throws Exception {
        click(editor, rowId);
        // The picker is found among the editor fragment's child fragments; the last match wins.
        SenceEditFragment fragment = fragmentOf(editor);
        TimePickerDialog picker = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof TimePickerDialog) {
                picker = (TimePickerDialog) f;
            }
        }
        // Sets the time directly through onDateSet with the millis parsed from "HH:mm", without
        // working the picker's wheels.
        fragment.onDateSet(picker, new SimpleDateFormat("HH:mm").parse(hhmm).getTime());
        // Dismissed so the next pickTime does not find this picker again.
        picker.dismiss();
    }

    @Test
    public void sceneAddedThenEditedThenSwitchedOff() throws Exception {
        FunctionDetailsActivity host = openList(0);
        // With no scenes, row 0 is the add row.
        row(host, 0).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        assertEquals(mContext.getString(R.string.str_scene_edit_label_add), editor.getToolbarTvTitle().getText().toString());
        // In add mode the title is the add label and the delete button is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_delete).getVisibility());
        pickTime(editor, R.id.rl_item_start_time, "08:00");
        pickTime(editor, R.id.rl_item_end_time, "11:30");
        // Monday and Wednesday give days "1010000": one character per weekday, Monday first.
        click(editor, R.id.tv_mon);
        click(editor, R.id.tv_wed);
        // rl_disturbed saves mode 2; rl_mute later saves mode 1.
        click(editor, R.id.rl_disturbed);
        click(editor, R.id.btn_edit);
        assertTrue(editor.isFinishing());
        // Cleared so the next editorOpenedBy returns the new editor.
        closeEditors();
        idleUntil(() -> serverSences().size() == 1);
        SenceBean saved = serverSences().get(0);
        assertEquals("1010000", saved.days);
        assertEquals(2, saved.mode);
        assertEquals(1, saved.state);
        // substring(8) skips the date prefix and leaves "0800".
        assertEquals("0800", saved.start.substring(8));
        assertEquals("1130", saved.end.substring(8));

        // Row 0 is now the saved scene, so the editor opens in edit mode with delete shown.
        row(host, 0).performClick();
        editor = editorOpenedBy(host);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_delete).getVisibility());
        assertTrue(editor.findViewById(R.id.tv_wed).isSelected());
        // Monday clicked again is cleared: "1010000" becomes "0010000".
        click(editor, R.id.tv_mon);
        click(editor, R.id.rl_mute);
        click(editor, R.id.btn_edit);
        idleUntil(() -> "0010000".equals(serverSences().get(0).days));
        assertEquals(1, serverSences().get(0).mode);

        // The row's own switch turns the saved state from 1 to 0.
        row(host, 0).findViewById(R.id.switch_sence).performClick();
        idleUntil(() -> serverSences().get(0).state == 0);
    }

    @Test
    public void editorRejectsBadTimesAndNoNetwork() throws Exception {
        saveOnServer(sence("1000000", "0800", "0900"));
        FunctionDetailsActivity host = openList(1);
        row(host, 0).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        // Start 10:00 after the seeded end 09:00 gives the bigger-than-end toast; an end of 10:00
        // then gives the equal-times toast.
        pickTime(editor, R.id.rl_item_start_time, "10:00");
        click(editor, R.id.btn_edit);
        assertEquals(mContext.getString(R.string.str_comment_start_time_biger_than_end_time), ShadowToast.getTextOfLatestToast());
        pickTime(editor, R.id.rl_item_end_time, "10:00");
        click(editor, R.id.btn_edit);
        assertEquals(mContext.getString(R.string.str_comment_start_time_equals_end_time), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, delete is refused with a toast, the editor stays open, and the
        // server keeps end 0900.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(editor, R.id.btn_delete);
        assertEquals(mContext.getString(R.string.str_comment_network_can_not_use), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("0900", serverSences().get(0).end.substring(8));
    }

    @Test
    public void scenesDeletedFromEditorAndByTicking() {
        // Three scenes, on Monday, Tuesday and Wednesday.
        saveOnServer(sence("1000000", "0800", "0900"), sence("0100000", "1000", "1100"), sence("0010000", "1200", "1300"));
        FunctionDetailsActivity host = openList(3);
        row(host, 0).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        click(editor, R.id.btn_delete);
        idleUntil(() -> serverSences().size() == 2);
        // Deleting row 0 (Monday) leaves Tuesday first.
        assertEquals("0100000", serverSences().get(0).days);

        // A long click starts ticking mode; the click ticks row 1 and the toolbar offers to delete
        // the ticked rows.
        row(host, 1).performLongClick();
        row(host, 1).performClick();
        TextView delete = (TextView) host.findViewById(R.id.toolbar_tx_ok);
        assertEquals(mContext.getString(R.string.str_scene_delete_selected), delete.getText().toString());
        delete.performClick();
        idleUntil(() -> serverSences().size() == 1);
        // After the reload the rows were Tuesday and Wednesday, so ticking row 1 deleted
        // Wednesday.
        assertEquals("0100000", serverSences().get(0).days);
    }

    @Test
    public void sceneAddedWhileTickingCanBeTickedAndDeleted() throws Exception {
        saveOnServer(sence("1000000", "0800", "0900"));
        FunctionDetailsActivity host = openList(1);
        // Ticking mode starts on the one scene; row 1 is the add row, which still opens the
        // editor.
        row(host, 0).performLongClick();
        row(host, 1).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        pickTime(editor, R.id.rl_item_start_time, "10:00");
        pickTime(editor, R.id.rl_item_end_time, "11:00");
        click(editor, R.id.btn_edit);
        closeEditors();
        idleUntil(() -> serverSences().size() == 2);
        // The scene added during ticking comes back unticked; it is then ticked and deleted,
        // leaving the 09:00 one.
        assertFalse(row(host, 1).findViewById(R.id.btnSeleted).isSelected());
        row(host, 1).performClick();
        host.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(() -> serverSences().size() == 1);
        assertEquals("0900", serverSences().get(0).end.substring(8));
    }

    @Test
    public void failedSaveIsTold() {
        saveOnServer(sence("1000000", "0800", "0900"));
        FunctionDetailsActivity host = openList(1);
        row(host, 0).performClick();
        FunctionDetailsActivity editor = editorOpenedBy(host);
        // Logging out makes the token invalid, so the delete that follows fails on the server.
        call(TntHttpUtils.ResponseBean.class, (l, e) -> TntHttpUtils.memberLogout(mToken, l, e));
        click(editor, R.id.btn_delete);
        // The reload with the dead token fails too: both are told.
        String loadFail = mContext.getString(R.string.str_scene_load_fail);
        idleUntil(() -> loadFail.equals(ShadowToast.getTextOfLatestToast()));
        // The save-fail toast was also shown, even though the load-fail toast is the latest.
        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.str_scene_save_fail)));
    }
}
