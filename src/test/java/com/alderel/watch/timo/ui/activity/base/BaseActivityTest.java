/*
 * Tests the shared rules of BaseActivity and PassBackActivity with two small screens: Screen
 * records every permission callback, and RootScreen records onExit. checkPermissions must report
 * permissions already held and ask only for the rest. A denial must offer a settings dialog whose
 * two buttons both reach the screen. The presenter must be detached on destroy, and back on a root
 * screen must finish every open screen.
 */
package com.alderel.watch.timo.ui.activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the base activities that the start (permissions) and the root screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Minimal BaseActivity that stores each granted and denied permission in order and flags the
     * settings-cancel and recheck callbacks, so the tests can read what the base class called.
     * dialog_loading serves only as an existing layout, and the presenter is an empty anonymous
     * BasePresenter.
     */
    public static class Screen extends BaseActivity<BasePresenter<Screen>> {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        boolean settingsCancelled;
        boolean rechecked;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_loading;
        }

        @Override
        public BasePresenter<Screen> bindPresenter() {
            return new BasePresenter<Screen>(this) {
            };
        }

        @Override
        public void onPermissionGranted(String permission) {
            granted.add(permission);
        }

        @Override
        public void onPermissionDenied(String permission) {
            denied.add(permission);
        }

        @Override
        protected void onClcikSettingPermissionCancel() {
            settingsCancelled = true;
        }

        @Override
        public void onRecheckPermission() {
            rechecked = true;
        }
    }

    /**
     * Root screen whose back press is handled by PassBackActivity. It only flags onExit and
     * returns no presenter.
     */
    public static class RootScreen extends PassBackActivity<BasePresenter<RootScreen>> {
        boolean exited;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_loading;
        }

        @Override
        public BasePresenter<RootScreen> bindPresenter() {
            return null;
        }

        @Override
        public void onExit() {
            exited = true;
        }
    }

    @Test
    public void permissionsAlreadyGrantedAreReportedAndOnlyTheOthersAsked() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera is held before the screen starts, and record-audio is not.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Screen screen = Robolectric.setupActivity(Screen.class);

        screen.checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

        // Only the held permission reaches onPermissionGranted, and the request holds just the
        // missing one.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), screen.granted);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void aDeniedPermissionOffersTheSettingsWhoseCancelOrReturnReachTheScreen() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        screen.checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
        // The request code is reused so that the answers passed in below match the base class's
        // own request.
        int requestCode = shadowOf(screen).getLastRequestedPermission().requestCode;

        screen.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), screen.denied);

        // The ok button of the denial dialog opens the settings screen for a result. Coming back,
        // even cancelled, is expected to ask the screen to recheck.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.rechecked);

        // A second denial brings the dialog up again, and this time it is dismissed with cancel.
        screen.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(screen.settingsCancelled);
    }

    @Test
    public void thePresenterLosesItsViewWhenTheScreenIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        BasePresenter<Screen> presenter = controller.get().mPresenter;
        assertEquals(controller.get(), presenter.getView());

        // Destroy is reached through pause and stop, in the same order the system uses.
        controller.pause().stop().destroy();

        assertNull(presenter.getView());
    }

    @Test
    public void backOnARootScreenRunsOnExitAndClosesEveryScreen() {
        // A plain screen opened first, which the root's back press must also finish.
        Screen other = Robolectric.setupActivity(Screen.class);
        RootScreen root = Robolectric.setupActivity(RootScreen.class);

        root.onBackPressed();

        assertTrue(root.exited);
        assertTrue(root.isFinishing());
        assertTrue(other.isFinishing());
    }
}
