/*
 * Tests the launch path of SplashActivity: the permission request, the first-run guide, and then
 * the screen chosen from the saved token as checked against a TestPlatform server. start()
 * launches a splash and grants whatever it asks for. next() advances the looper's clock until some
 * screen is started and returns its class name. Tests that skip the guide first store need_guide
 * as false in the config preferences.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.utils.TntUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The start: permissions, the first-run guide, then the saved token decides the screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private TestPlatform mPlatform;
    private Application mApp;

    @Before
    public void setUp() {
        mPlatform = new TestPlatform();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mPlatform.stop();
    }

    /** Launches the splash and allows the permissions it asks for, as a user taps "allow". */
    private SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(mApp).grantPermissions(asked.requestedPermissions);
            // Anything started before the grant is dropped, so next() sees only what follows it.
            shadowOf(mApp).clearNextStartedActivities();
            // A new int array is all zeros, which is PERMISSION_GRANTED for every permission
            // asked.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return splash;
    }

    /** The class of the next screen opened, running the looper's clock while the app works. */
    private String next() throws InterruptedException {
        // Runs at most 200 rounds of 20 ms real sleep and 100 ms of looper time, about 4 s and 20
        // s in total. If nothing starts, getNextStartedActivity returns null and the call below
        // throws, which fails the test.
        for (int i = 0; i < 200 && shadowOf(mApp).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(mApp).getNextStartedActivity().getComponent().getClassName();
    }

    private void guideSeen() {
        // commit writes at once, so the flag is in place before the splash starts.
        mApp.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("need_guide", false).commit();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLogin() throws InterruptedException {
        SplashActivity splash = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.guide_layout).getVisibility());
        ViewPager pager = splash.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages without animation, and the idle lets the pager lay
        // out its pages.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        // The pager also holds neighbouring pages as children, so the button taken is the one that
        // is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_complete);
            if (b.getVisibility() == View.VISIBLE) button = b;
        }
        button.performClick();
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(mApp.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("need_guide", true));
    }

    @Test
    public void noTokenOrARefusedOneOpensLogin() throws InterruptedException {
        guideSeen();
        start();
        assertEquals(LoginActivity.class.getName(), next());
        // The server does not know this token, so the second splash must still go to login.
        TntUtil.saveToken(mApp, "refused");
        start();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void anAcceptedTokenOpensTheBindingHintThenWithABabyTheMainScreen() throws Exception {
        guideSeen();
        String token = mPlatform.member("13800001001", "pass123", "Dad");
        TntUtil.saveToken(mApp, token);
        start();
        // A valid member without a baby gets the binding hint. Once a baby is added, the same
        // token opens the main screen.
        assertEquals(BindingHintActivity.class.getName(), next());
        mPlatform.addBaby(token);
        start();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void aSavedTokenThatCannotBeCheckedWithTheServerDownOpensLogin() throws Exception {
        guideSeen();
        TntUtil.saveToken(mApp, mPlatform.member("13800001002", "pass123", "Dad"));
        // Stopping the server here leaves the saved token impossible to verify.
        mPlatform.stop();
        start();
        assertEquals(LoginActivity.class.getName(), next());
    }
}
