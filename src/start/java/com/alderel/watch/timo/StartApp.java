package com.alderel.watch.timo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. Starts the platform's stand-ins on loopback, then does what
 * Android does for the app: creates the manifest's Application (TntApplication) and its launcher
 * activity, grants the runtime permissions asked for as a user tapping "allow", runs the main
 * looper until the app settles, opens the activities the app starts, and prints the screen reached
 * (activity and visible texts). On a first run the guide shows; the user swipes to its last page
 * and taps its button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void start() throws Exception {
        StandIns standIns = StandIns.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            settle();
            print();
            ViewPager guide = top().findViewById(R.id.vp_guide);
            if (guide != null && guide.isShown()) {
                System.out.println("guide: " + guide.getAdapter().getCount() + " pages; swipe to the last, tap its button");
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                View button = null;
                for (int i = 0; i < guide.getChildCount(); i++) {
                    View pageButton = guide.getChildAt(i).findViewById(R.id.btn_complete);
                    if (pageButton.getVisibility() == View.VISIBLE) button = pageButton;
                }
                button.performClick();
                settle();
                print();
            }
        } finally {
            standIns.stop();
        }
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    /**
     * Creates, starts and resumes the activity of the intent; the one below pauses and stops (and
     * is destroyed when it finished). An intent for another app is only printed.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("left to another app: " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null) below.pause();
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                mStack.remove(below);
            }
        }
    }

    /**
     * Runs the main looper (and its clock) until, for two seconds, no activity is started and no
     * permission is asked; network answers arrive on the main looper meanwhile. At most a minute.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        for (int round = 0; round < 600 && quiet < 20; round++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet++;
            ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
            if (asked != null && asked != mAnswered) {
                mAnswered = asked;
                System.out.println("permissions asked, allowed: " + Arrays.toString(asked.requestedPermissions));
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                quiet = 0;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // the system's permission dialog, answered above
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                open(next);
                quiet = 0;
            }
        }
    }

    /** The top activity and the texts (hints of empty fields in brackets) of its shown views. */
    private void print() {
        Activity activity = top();
        System.out.println("screen: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  " + t);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  toast: " + toast);
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) texts.add(tv.getText().toString());
            else if (view instanceof EditText && tv.getHint() != null) texts.add("[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
