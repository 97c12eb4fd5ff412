/*
 * Checks that the selected baby stored through TntCacheUtil is read back by a fresh get call.
 * Nothing stored reads as null, and of two selections the second is returned with its id and name.
 */
package com.alderel.watch.timo.utils;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Cached values are read back by a new instance, as every screen gets one.
 */
@RunWith(RobolectricTestRunner.class)
public class TntCacheUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only id and name are set; the test compares just these two.
     */
    private static BabyBean baby(long id, String name) {
        BabyBean baby = new BabyBean();
        baby.id = id;
        baby.name = name;
        return baby;
    }

    @Test
    public void selectedBabySurvivesANewInstanceAndTheLastSelectionWins() {
        assertNull(TntCacheUtil.get(context).getSelectBabyInfo());
        TntCacheUtil.get(context).setSelectBaby(baby(1, "Ann"));
        // The second call replaces the first rather than adding to it.
        TntCacheUtil.get(context).setSelectBaby(baby(2, "Bob"));

        BabyBean selected = TntCacheUtil.get(context).getSelectBabyInfo();
        assertEquals(2, selected.id);
        assertEquals("Bob", selected.name);
    }
}
