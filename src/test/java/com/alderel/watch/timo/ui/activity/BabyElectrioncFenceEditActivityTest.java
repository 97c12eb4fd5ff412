/*
 * Checks BabyElectrioncFenceEditActivity's validation, failure and drawing behaviour for the first
 * baby of a member logged in through MainTestSupport. setUp grants both location permissions so
 * the editor opens normally, and one test takes them away again. open builds the editor from
 * getStartIntent with a fence and an action. save presses the toolbar's OK button, and
 * fencesOnServer asks the server directly how many fences the baby has.
 */
package com.alderel.watch.timo.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FenceBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.amap.api.maps.model.Circle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fence editor's rules and error paths, on the baby of a logged-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyElectrioncFenceEditActivityTest {

    private StandIns mStandIns;
    private Application mApp;
    private BabyBean mBaby;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mApp = RuntimeEnvironment.getApplication();
        MainTestSupport.login(mApp, "13800003101");
        String token = TntUtil.getToken(mApp);
        // The baby comes from the family the login created, so every test edits the fences of that
        // first baby.
        mBaby = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data.babies.get(0);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    private BabyElectrioncFenceEditActivity open(FenceBean fence, int action) {
        BabyElectrioncFenceEditActivity editor = Robolectric.buildActivity(BabyElectrioncFenceEditActivity.class,
                BabyElectrioncFenceEditActivity.getStartIntent(mApp, mBaby, fence, action)).setup().get();
        // The condition is already true, so this only passes once through idleUntil.
        idleUntil(() -> true);
        return editor;
    }

    private static void save(BabyElectrioncFenceEditActivity editor) {
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
    }

    private int fencesOnServer() {
        String token = TntUtil.getToken(mApp);
        // The baby id is sent as text, and only the number of fences returned is used.
        return call(ResponseBabyElectronicBarBean.class, (l, e) -> TntHttpUtils.BabysGetGeofence(token, "" + mBaby.id, l, e)).data.size();
    }

    @Test
    public void aFenceWithoutANameIsNotSent() {
        FenceBean fence = new FenceBean();
        // An empty name with the add action must be refused before anything reaches the server;
        // the fence count of 0 below confirms this.
        fence.setFenceName("");
        BabyElectrioncFenceEditActivity editor = open(fence, BabyElectrioncFenceEditActivity.ACRION_ADD);
        save(editor);
        idleUntil(() -> true);
        assertEquals(mApp.getString(R.string.str_comment_name_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, fencesOnServer());
    }

    @Test
    public void aStartTimeAfterTheEndTimeIsRefused() {
        BabyElectrioncFenceEditActivity editor = open(null, BabyElectrioncFenceEditActivity.ACRION_ADD);
        TextView time = (TextView) editor.findViewById(R.id.tv_time);
        String before = time.getText().toString();
        time.performClick();
        // Waits until the dialog fragment tagged "EasyDialog" has been added and has its view,
        // since the time fields live in it.
        idleUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("EasyDialog") != null
                && editor.getSupportFragmentManager().findFragmentByTag("EasyDialog").getView() != null);
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("EasyDialog").getView();
        ((TextView) dialog.findViewById(R.id.tv_start_time)).setText("18:00");
        ((TextView) dialog.findViewById(R.id.tv_end_time)).setText("08:00");
        dialog.findViewById(R.id.dialog_time_set_save).performClick();
        assertEquals(mApp.getString(R.string.str_comment_start_time_biger_than_end_time), ShadowToast.getTextOfLatestToast());
        assertEquals(before, time.getText().toString());
    }

    @Test
    public void aFailedUpdateSaysSoAndStays() {
        FenceBean fence = new FenceBean();
        fence.setId(999999); // unknown to the server
        BabyElectrioncFenceEditActivity editor = open(fence, BabyElectrioncFenceEditActivity.ACTION_EDIT);
        save(editor);
        // Waits for any toast, then requires it to be the update-failed text, with the editor left
        // open.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mApp.getString(R.string.str_fence_edit_update_fence_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aFenceBeingEditedIsDrawnAtItsOwnRadius() {
        // A fence opened for editing at RADIUS_1000 must draw a 1000 m circle.
        FenceBean fence = new FenceBean(1, 22.5, 114.0, FenceBean.RADIUS_1000, FenceBean.STATE_OPEN_1);
        BabyElectrioncFenceEditActivity editor = open(fence, BabyElectrioncFenceEditActivity.ACTION_EDIT);
        Circle circle = ReflectionHelpers.getField(editor, "mCircle");
        assertEquals(1000, circle.getRadius(), 0);
        editor.findViewById(R.id.rb_1).performClick();
        // The same Circle object now reads 200, so choosing rb_1 changes the drawn circle's radius
        // directly.
        assertEquals(200, circle.getRadius(), 0);
    }

    @Test
    public void withoutTheLocationPermissionTheSettingsAreOffered() {
        // Both location permissions are denied, and the editor must then show a dialog titled with
        // the no-location-permission text.
        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        open(null, BabyElectrioncFenceEditActivity.ACRION_ADD);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mApp.getString(R.string.str_comment_no_location_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }
}
