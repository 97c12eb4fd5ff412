/*
 * Selects two babies in turn through the cache and checks that the current-baby getters of both
 * BabyManageHelper and BabyManageAppliction give the second.
 */
package com.alderel.watch.timo;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.TntCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The current baby is one value: every getter gives the baby last selected.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyManageHelperTest {

    private static BabyBean baby(long id) {
        BabyBean baby = new BabyBean();
        baby.id = id;
        return baby;
    }

    @Test
    public void everyNameOfTheCurrentBabyGivesTheBabyLastSelected() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any selection there is no current baby.
        assertNull(BabyManageHelper.getCurBaby());

        TntCacheUtil.get(context).setSelectBaby(baby(1));
        // The second selection replaces the first, so id 2, not 1, is expected from each getter.
        TntCacheUtil.get(context).setSelectBaby(baby(2));

        assertEquals(2, BabyManageHelper.getCurBaby().id);
        assertEquals(2, BabyManageAppliction.getCurBaby().id);
    }
}
