/*
 * Checks the about screen's version label and its upgrade check. StandIns is started before each
 * test and stopped after it, so the check gets an answer. The app's version, shown as "1.0", is
 * treated as current, and the dialog reports that there is no newer version.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alderel.watch.timo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.StandIns;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeAboutActivityTest {

    private StandIns mStandIns;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built so that the upgrade request made on the click has
        // something to answer it.
        mStandIns = StandIns.start();
    }

    @After
    public void tearDown() {
        mStandIns.stop();
    }

    @Test
    public void upgradeCheckWithTheSameVersionSaysThereIsNoNewOne() {
        Context context = RuntimeEnvironment.getApplication();
        MeAboutActivity about = Robolectric.buildActivity(MeAboutActivity.class).setup().get();
        // The label shows the app's own version. The upgrade check compares this same value, so a
        // change here changes which dialog text the test expects.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versions)).getText().toString());
        about.findViewById(R.id.update_vc).performClick();
        // The answer arrives asynchronously. The test waits for a dialog that is actually showing,
        // not just created, before reading its content.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.str_about_version_no_new_version),
                ((TextView) tip.findViewById(R.id.dialog_content)).getText().toString());
    }
}
