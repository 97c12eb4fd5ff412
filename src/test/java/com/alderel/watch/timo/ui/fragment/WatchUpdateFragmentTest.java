/*
 * Checks the watch firmware update screen against firmware V1.1, which setUp puts on the platform.
 * Before the screen opens, cacheState has the watch report its power over a TcpClient, waits until
 * the server holds that power, and saves the state through HttpCacheManager. Upgrade progress is
 * sent by posting "tcp_type_firmware_progress" values on RxBus, and those values drive the
 * screen's progress dialog. Server faults come from unbinding the baby, so the request that
 * follows fails.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBabyUnbind;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static com.alderel.watch.timo.ui.fragment.FunctionTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchUpdateFragmentTest {

    private StandIns mStandIns;
    private Context mContext;
    private BabyBean mBaby;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mStandIns = StandIns.start();
        mContext = RuntimeEnvironment.getApplication();
        mBaby = FunctionTestSupport.loginWithBaby(mContext, "13800005501");
        mToken = TntUtil.getToken(mContext);
        // The second argument holds the description items separated by "#", which the screen shows
        // one per line.
        mStandIns.platform.setFirmware("V1.1", "Longer battery#Louder ring", "2026-12-01", "Charge the watch first");
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    /** The baby's watch, logged in on the socket stand-in. */
    private TcpClient watch() throws Exception {
        // Each call opens a new connection logged in with the baby's device id, with a fresh
        // counter.
        return FunctionTestSupport.connectWatch(mStandIns, mBaby.deviceId, new AtomicInteger());
    }

    /** The watch reports its battery; its state is kept as the baby-settings tab keeps it. */
    private void cacheState(int power) throws Exception {
        TcpClient watch = watch();
        // The state packet carries only the power value, for example {"power":80}.
        watch.send(new Packet(Packet.TYPE_DEVICE_STATE, "{\"power\":" + power + "}", null));
        BabyStateBean[] state = new BabyStateBean[1];
        // The one-element array lets the lambda keep the state it read; the wait repeats until the
        // server's first state shows the power that was sent.
        idleUntil(() -> (state[0] = call(ResponseBabyStateBean.class, (l, e) -> TntHttpUtils.babyGetStates(mToken, "" + mBaby.id, l, e)).data.get(0)).power == power);
        HttpCacheManager.getInstance(mContext).saveBabyState(state[0]);
        // The connection is closed once the state is cached, so a later send opens a new one.
        watch.close();
    }

    private FunctionDetailsActivity openUpdate() {
        FunctionDetailsActivity host = open(mContext, WatchUpdateFragment.class).get();
        // Waiting for loading means the version, notice and description are filled before any
        // check.
        FunctionTestSupport.idleUntilLoaded();
        return host;
    }

    private static String text(FunctionDetailsActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void watchUpdatedWithProgress() throws Exception {
        cacheState(80);
        FunctionDetailsActivity host = openUpdate();
        // The watch starts at V1.0 with V1.1 on offer, and "Longer battery#Louder ring" is shown
        // as two lines, each ending in a newline.
        assertEquals("当前版本:V1.0", text(host, R.id.watch_update_currentVesion));
        assertEquals("有新版本V1.1可升级", text(host, R.id.watch_new_message));
        assertEquals("Longer battery\nLouder ring\n", text(host, R.id.watch_update_desc));
        host.findViewById(R.id.update_watch).performClick();
        idleUntil(() -> "请求升级手表成功".equals(ShadowToast.getTextOfLatestToast()));

        // A progress of 40 opens the dialog showing 40 percent; 100 then closes it and shows the
        // no-new-version layout.
        RxBus.getInst().post("tcp_type_firmware_progress", 40);
        idleUntil(() -> true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("升级进度40%", ((TextView) progress.findViewById(R.id.progressBar_upwatch_tx)).getText().toString());
        RxBus.getInst().post("tcp_type_firmware_progress", 100);
        idleUntil(() -> !progress.isShowing());
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.watch_up_unnewversion_layout).getVisibility());
        // the watch's own report of the finished upgrade makes the version its own
        watch().send(new Packet(Packet.TYPE_FIRMWARE_PROGRESS, "{\"download_percent\":100}", null));
        idleUntil(() -> "V1.1".equals(call(ResponGetWatchUpBean.class, (l, e) -> TntHttpUtils.babyGetWatchVersion(mToken, "" + mBaby.id, l, e)).getData().getCurrentVersion()));

        // A fresh screen reads the version again and reports no newer one.
        FunctionDetailsActivity again = openUpdate();
        assertEquals("无最新版本", text(again, R.id.watch_new_message));
    }

    @Test
    public void lowBatteryRefusedFailuresTold() throws Exception {
        cacheState(15);
        FunctionDetailsActivity host = openUpdate();
        host.findViewById(R.id.update_watch).performClick();
        // At 15 percent battery the request is refused at once; the toast is checked without
        // waiting.
        assertEquals("手表电量过低，请先给手表充满电后再进行升级操作", ShadowToast.getTextOfLatestToast());

        cacheState(90);
        // With the baby unbound on the server, a request at 90 percent battery fails with the
        // request-failure toast.
        call(ResponseBabyUnbind.class, (l, e) -> TntHttpUtils.babyUnbind(mToken, "" + mBaby.id, l, e));
        host.findViewById(R.id.update_watch).performClick();
        idleUntil(() -> "升级手表失败".equals(ShadowToast.getTextOfLatestToast()));

        RxBus.getInst().post("tcp_type_firmware_progress", 30);
        idleUntil(() -> true);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress past 100, here 1000, closes the dialog with the upgrade-failure toast and
        // leaves the screen open.
        RxBus.getInst().post("tcp_type_firmware_progress", 1000);
        idleUntil(() -> !progress.isShowing());
        assertEquals("手表升级失败,请重试!", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void fotaCheckTellsTheNewVersion() {
        open(mContext, FotaFragment.class);
        // Opening the FOTA check is expected to announce V1.1 in a toast.
        idleUntil(() -> "有新版本V1.1可升级".equals(ShadowToast.getTextOfLatestToast()));
    }
}
