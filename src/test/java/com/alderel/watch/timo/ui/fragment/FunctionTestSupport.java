package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.MainTestSupport;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.call;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the function screens: a logged-in member whose baby is the current one, and
 * the screens opened as the baby-settings grid opens them.
 */
final class FunctionTestSupport {

    private FunctionTestSupport() {
    }

    /** Logs in a new member with a family and a bound baby, and selects that baby. */
    static BabyBean loginWithBaby(Context context, String phone) {
        MainTestSupport.login(context, phone);
        String token = TntUtil.getToken(context);
        BabyBean baby = call(ResponseFamilyInfoBean.class, (l, e) -> TntHttpUtils.familyInfo(token, l, e)).data.babies.get(0);
        TntCacheUtil.get(context).setSelectBaby(baby);
        return baby;
    }

    /** The screens a test opened: closed after it, so that none stays subscribed to EventBus. */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    static <A extends Activity> ActivityController<A> build(Class<A> clazz, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(clazz, intent).setup();
        sOpened.add(controller);
        return controller;
    }

    static void closeAll() {
        for (ActivityController<?> controller : sOpened) {
            try {
                controller.pause().stop().destroy();
            } catch (IllegalStateException e) {
                // its host was already torn down
            }
        }
        sOpened.clear();
    }

    /** FunctionDetailsActivity showing the fragment class, as jump2FunctionDetailActivity starts it. */
    static ActivityController<FunctionDetailsActivity> open(Context context, Class<?> fragmentClass) {
        Intent intent = new Intent(context, FunctionDetailsActivity.class).putExtra("fragment_class", fragmentClass);
        return build(FunctionDetailsActivity.class, intent);
    }

    /** Idles until the loading dialog is closed. */
    static void idleUntilLoaded() {
        MainTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragmentOf(FragmentActivity activity) {
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The watch with this device id, logged in on the socket stand-in; it counts its disconnections. */
    static TcpClient connectWatch(StandIns standIns, String deviceId, AtomicInteger dropped) throws IOException {
        return standIns.connect("imei", deviceId, new TcpClient.Listener() {
            @Override
            public void onReceive(Packet packet) {
            }

            @Override
            public void onDisconnect() {
                dropped.incrementAndGet();
            }
        });
    }

    /** The activity that the given one started last, built and set up. */
    static <A extends Activity> A startedBy(Activity activity, Class<A> clazz) {
        return build(clazz, shadowOf(activity).getNextStartedActivity()).get();
    }
}
