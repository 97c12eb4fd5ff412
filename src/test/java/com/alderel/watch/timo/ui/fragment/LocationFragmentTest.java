package com.alderel.watch.timo.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.ui.activity.BabyElectrioncFenceEditActivity;
import com.alderel.watch.timo.ui.activity.ElectronBarPreviewActivity;
import com.alderel.watch.timo.ui.activity.FenceAreaNameInputActivity;
import com.alderel.watch.timo.ui.activity.LocationSearchActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.AMapUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location tab of the main screen and the fence screens it opens, for a family with two
 * babies (Amy, selected first, and Bob, online) whose watches have sent a position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    /**
     * Started for each test and stopped in tearDown. Tests set baby positions and online states
     * through its platform and read back the commands sent to each watch.
     */
    private StandIns mStandIns;
    private Application mApp;
    private String mToken;
    private BabyBean mAmy;
    private BabyBean mBob;
    private ActivityController<MainActivity> mMain;
    /**
     * Set only if the main screen holds a LocationFragment after the tab click. Every helper
     * dereferences it.
     */
    private LocationFragment mFragment;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mApp = RuntimeEnvironment.getApplication();
        MainTestSupport.login(mApp, "13800003001");
        mToken = TntUtil.getToken(mApp);
        BabyBean bob = new BabyBean();
        bob.deviceId = "86000003999";
        bob.name = "Bob";
        bob.phone = "13900003999";
        // Bob is added second, so the family list gives the login's own baby (Amy) at index 0 and
        // Bob at index 1.
        call(ResponseBabyAdd.class, (l, e) -> TntHttpUtils.babyAdd(mToken, bob, l, e));
        List<BabyBean> babies = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(mToken, l, e)).data.babies;
        mAmy = babies.get(0);
        mBob = babies.get(1);
        // Positions and the online state are set before MainActivity opens, so its first load
        // already sees them.
        mStandIns.platform.setBabyLocation(mAmy.id, 22.54, 114.05);
        mStandIns.platform.setBabyLocation(mBob.id, 22.60, 114.10);
        mStandIns.platform.setBabyOnline(mBob.id, true);

        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragments are searched only after the tab click, so the location fragment is among
        // them.
        mMain.get().findViewById(R.id.tab_location).performClick();
        for (Fragment f : mMain.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LocationFragment) {
                mFragment = (LocationFragment) f;
            }
        }
        // Each test starts with both babies' markers on the map, at the coordinates gps() converts
        // them to.
        idleUntil(() -> markerAt(gps(22.54, 114.05)) != null && markerAt(gps(22.60, 114.10)) != null);
    }

    @After
    public void tearDown() {
        mMain.pause().stop().destroy();
        mStandIns.stop();
    }

    /** A watch position as the map shows it. */
    private static LatLng gps(double lat, double lon) {
        // Markers carry map-system coordinates, so a raw watch position must go through
        // fromGpsToAmap before it is compared.
        return AMapUtil.fromGpsToAmap(new LatLng(lat, lon));
    }

    private Marker markerAt(LatLng p) {
        for (Marker m : mFragment.mMapView.getMap().getMapScreenMarkers()) {
            // Each coordinate must match within 1e-9, so small floating-point differences from the
            // conversion still count as a match.
            if (Math.abs(m.getPosition().latitude - p.latitude) < 1e-9 && Math.abs(m.getPosition().longitude - p.longitude) < 1e-9) {
                return m;
            }
        }
        // Callers poll until this is non-null, or assert null to show that a marker has moved
        // away.
        return null;
    }

    /** Taps the list item: 0 is "me", then the babies. */
    private void tap(int position) {
        RecyclerView list = mFragment.mBabiesList;
        // A row has no view holder until it is laid out, so the click waits until it exists.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleUntil(() -> true);
    }

    private BabyElectronicBarBean serverFence(long babyId) {
        List<BabyElectronicBarBean> fences = call(ResponseBabyElectronicBarBean.class,
                (l, e) -> TntHttpUtils.BabysGetGeofence(mToken, "" + babyId, l, e)).data;
        // Null when the baby has no fence; otherwise only the first fence is used.
        return fences.isEmpty() ? null : fences.get(0);
    }

    /** Builds the activity the given one started last (with what it was started with). */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> clazz) {
        // Robolectric records started activities without creating them; the recorded intent is
        // used to build the activity here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the last started activity is not the one the test expects.
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        idleUntil(() -> true);
        return controller;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnResult(Activity to, Activity finished) {
        // receiveResult finds the request this answers from the intent the finished activity was
        // started with.
        Intent started = finished.getIntent();
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idleUntil(() -> true);
    }

    private ActivityController<ElectronBarPreviewActivity> openPreview() {
        // The fence icon is clicked only once it is visible.
        idleUntil(() -> mFragment.mIvElectronicBar.getVisibility() == View.VISIBLE);
        mFragment.mIvElectronicBar.performClick();
        // Paused as if the preview covered it; the last fence test resumes it after closing the
        // preview.
        mMain.pause();
        return next(mMain.get(), ElectronBarPreviewActivity.class);
    }

    @Test
    public void theTappedBabysInfoIsShown() {
        assertEquals("Amy", mFragment.mTvName.getText().toString());
        // Amy is selected first and, unlike Bob, was never set online.
        assertEquals(mApp.getString(R.string.offline), mFragment.mTvStateOnline.getText().toString());
        // Row 2 is Bob: row 0 is "me" and row 1 is Amy.
        tap(2);
        assertEquals("Bob", mFragment.mTvName.getText().toString());
        assertEquals(mApp.getString(R.string.online), mFragment.mTvStateOnline.getText().toString());
        // Power and location type are as the platform reports for Bob.
        assertEquals("100%", mFragment.mTvPower.getText().toString());
        assertEquals(mApp.getString(R.string.location_gps), mFragment.mTvLocationType.getText().toString());
    }

    @Test
    public void beepReachesTheSelectedBabysWatch() {
        tap(2);
        mFragment.mLlAlarm.performClick();
        // The beep needs a confirmation; dialog_ok sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> mStandIns.platform.commandsOf(mBob.id).contains("beep"));
        // Only the selected baby's watch may receive the beep.
        assertFalse(mStandIns.platform.commandsOf(mAmy.id).contains("beep"));
    }

    @Test
    public void locateNowAsksTheWatchesAgain() {
        // The count before the click makes the new command the one at index before.
        int before = mStandIns.platform.commandsOf(mBob.id).size();
        mFragment.mImgBtnLocation.performClick();
        idleUntil(() -> mStandIns.platform.commandsOf(mBob.id).size() == before + 1);
        assertEquals("locate", mStandIns.platform.commandsOf(mBob.id).get(before));
    }

    @Test
    public void aLocationPushMovesTheMarkerAndItsTypeAndTimeStayAfterTheTabReloads() throws Exception {
        // The socket service must be running before the watch pushes anything. The test waits
        // until its state reads 1 before the watch connects.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        idleUntil(() -> SocketService.getSocketState() == 1);
        TcpClient watch = FunctionTestSupport.connectWatch(mStandIns, mBob.deviceId, new AtomicInteger());
        // Seven minutes before now, so the shown update time is a past time and not the time of
        // the reload.
        Date taken = new Date(System.currentTimeMillis() - 7 * 60 * 1000);
        JSONObject fix = new JSONObject();
        fix.put("lat", 22.70);
        fix.put("lon", 114.20);
        // locType 1 is shown as location_wifi after the reload below.
        fix.put("locType", 1);
        // Sent as yyyy-MM-dd HH:mm:ss; the tab later shows the same instant as MM-dd HH:mm.
        fix.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taken));
        watch.send(new Packet(Packet.TYPE_LOCATION, fix.toJSONString(), null));
        idleUntil(() -> markerAt(gps(22.70, 114.20)) != null);
        // The old position has no marker left, so the marker moved and no second marker was added.
        assertNull(markerAt(gps(22.60, 114.10)));

        // the states come from the platform again when the tab is shown again
        mStandIns.platform.setBabyOnline(mBob.id, false);
        mMain.get().findViewById(R.id.tab_chat).performClick();
        mMain.get().findViewById(R.id.tab_location).performClick();
        // The cached state turns offline only if the tab fetched the states again on being shown.
        idleUntil(() -> HttpCacheManager.getInstance(mApp).getBabyState(mBob.id).online == 0);
        tap(2);
        // The pushed type (1, wifi) survives the reload and is not replaced by the platform's GPS
        // type.
        assertEquals(mApp.getString(R.string.location_wifi), mFragment.mTvLocationType.getText().toString());
        assertEquals(mApp.getString(R.string.update_by) + ": " + new SimpleDateFormat("MM-dd HH:mm").format(taken),
                mFragment.mTvUpdateTime.getText().toString());
        // Both are closed so that neither outlives the test.
        watch.close();
        service.destroy();
    }

    @Test
    public void theGeofenceListIsShownWithoutACrash() {
        // Passes as long as the call throws nothing.
        mFragment.showGeofenceBar();
    }

    @Test
    public void thePreviewStopsLocatingThePhoneWhenClosed() {
        // Granted before the preview opens, so it can register for location updates.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<ElectronBarPreviewActivity> preview = openPreview();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // A full pause, stop and destroy must leave no listener registered.
        preview.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void thePreviewOfABabyWithoutAFenceSaysNotBuilt() {
        // Amy is still selected and has no fence on the server, so the preview reports it as not
        // built.
        ElectronBarPreviewActivity preview = openPreview().get();
        assertEquals(mApp.getString(R.string.electronic_bar_not_build),
                ((TextView) preview.findViewById(R.id.is_build_bar_tv)).getText().toString());
    }

    @Test
    public void aFenceMadeInTheEditorShowsInThePreviewAndOnTheTabAndItsSwitchKeepsItsCentre() {
        ActivityController<ElectronBarPreviewActivity> previewController = openPreview();
        ElectronBarPreviewActivity preview = previewController.get();
        preview.findViewById(R.id.edit_tv).performClick();
        BabyElectrioncFenceEditActivity editor = next(preview, BabyElectrioncFenceEditActivity.class).get();

        // The radius choice that the server later reports as 1000.
        editor.findViewById(R.id.rb_3).performClick();

        editor.findViewById(R.id.view_search_bar).performClick();
        LocationSearchActivity search = next(editor, LocationSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.et_text)).setText("22.56,114.07");
        // The typed text is a coordinate pair, and the first search result is taken as the fence's
        // place.
        RecyclerView places = (RecyclerView) search.findViewById(R.id.recyclerView);
        idleUntil(() -> places.findViewHolderForAdapterPosition(0) != null);
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picked place goes back to the editor through its activity result.
        returnResult(editor, search);

        // the place found names the fence, until a name is typed
        editor.findViewById(R.id.tv_area_name).performClick();
        FenceAreaNameInputActivity name = next(editor, FenceAreaNameInputActivity.class).get();
        ((EditText) name.findViewById(R.id.et_area_name)).setText("School");
        // Confirming the name ends the name screen, and its result carries "School" back.
        name.findViewById(R.id.toolbar_tx_ok).performClick();
        returnResult(editor, name);

        // Saving sends the fence. The editor finishes only after that, which the wait below relies
        // on.
        editor.findViewById(R.id.toolbar_tx_ok).performClick();
        idleUntil(editor::isFinishing);
        // The preview gets the editor's result and updates its built label.
        returnResult(preview, editor);

        // the server keeps the watch's coordinates of the place picked on the map
        BabyElectronicBarBean fence = serverFence(mAmy.id);
        assertEquals("School", fence.getFenceName());
        assertEquals(1000, fence.getRadius());
        // The server stores watch coordinates; converting them with gps gives back the typed point
        // to 1e-7.
        LatLng centre = gps(fence.getLatitude(), fence.getLongitude());
        assertEquals(22.56, centre.latitude, 1e-7);
        assertEquals(114.07, centre.longitude, 1e-7);
        TextView built = (TextView) preview.findViewById(R.id.is_build_bar_tv);
        assertEquals(mApp.getString(R.string.electronic_bar_built), built.getText().toString());

        // off and on with the toolbar switch: only the status changes on the server
        View toggle = ((TntToolbar) preview.findViewById(R.id.toolbar)).getmSsToggle();
        // The toggle's listener is attached after a load, so the test waits for it before
        // clicking.
        idleUntil(() -> ReflectionHelpers.getField(toggle, "mListener") != null);
        toggle.performClick();
        // Each click flips the stored status, first to 1 and then back to 0.
        idleUntil(() -> serverFence(mAmy.id).getStatus() == 1);
        toggle.performClick();
        idleUntil(() -> serverFence(mAmy.id).getStatus() == 0);
        // A delta of 0 requires the centre to be exactly unchanged by the toggling.
        assertEquals(fence.getLatitude(), serverFence(mAmy.id).getLatitude(), 0);
        assertEquals(fence.getLongitude(), serverFence(mAmy.id).getLongitude(), 0);

        // back on the tab: the fence's centre is marked and its switch icon shown
        previewController.pause().stop().destroy();
        // Resumed because openPreview paused it.
        mMain.resume();
        // The marker looked for is at the fence centre computed above, not at a baby's position.
        idleUntil(() -> mFragment.mIvElctronicBarToggle.getVisibility() == View.VISIBLE && markerAt(centre) != null);
    }
}
