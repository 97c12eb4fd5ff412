/*
 * Checks that LocationFragmentGoogleMap starts listening for the phone's location when the main
 * tab bar selects tab 1, and stops when tab 3 is selected. The fragment sits in a plain
 * FragmentActivity, so tab changes reach it only as RxBus posts under the tab-selected tag. The
 * shadow LocationManager's list of update listeners shows whether a request is active.
 */
package com.alderel.watch.timo.ui.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.alderel.watch.timo.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alderel.watch.timo.ui.activity.MainTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentGoogleMapTest {

    @Test
    public void theLocationTabStartsThePhonesLocationAndOtherTabsStopIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the fragment is added, so both permissions are already in place when it
        // asks for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationFragmentGoogleMap fragment = new LocationFragmentGoogleMap();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The condition holds at once; this only lets queued main-thread work run before the first
        // tab post.
        idleUntil(() -> true);

        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", 1);
        // Polls because the location request follows the post asynchronously.
        idleUntil(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
        RxBus.getInst().post("tag_ui_activity_main_bottom_tab_selected", 3);
        idleUntil(() -> true);
        // After one idle pass, the listener list must be empty, so selecting tab 3 removed the
        // request.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
