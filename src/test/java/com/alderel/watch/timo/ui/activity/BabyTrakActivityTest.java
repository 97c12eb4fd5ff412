/*
 * Checks, under Robolectric, that BabyTrakActivity opened for one baby has a non-null
 * mLocationClient after setup. After it is paused, stopped, restarted and resumed, the field must
 * hold a different non-null object.
 */
package com.alderel.watch.timo.ui.activity;

import com.alderel.watch.timo.module.bean.BabyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class BabyTrakActivityTest {

    @Test
    public void backFromAStopTheLocationClientIsBuiltAgain() {
        BabyBean baby = new BabyBean();
        baby.id = 1;
        baby.name = "Amy";
        ActivityController<BabyTrakActivity> track = Robolectric.buildActivity(BabyTrakActivity.class,
                BabyTrakActivity.getStartIntent(RuntimeEnvironment.getApplication(), baby)).setup();
        // The field is private, so it is read by reflection, and the read fails if no field has
        // that name.
        Object first = ReflectionHelpers.getField(track.get(), "mLocationClient");
        assertNotNull(first);
        // A full trip through stop and back. If the same client object is kept across it, the
        // identity check below fails.
        track.pause().stop().restart().resume();
        Object second = ReflectionHelpers.getField(track.get(), "mLocationClient");
        assertNotNull(second);
        assertNotSame(first, second);
    }
}
