package com.alderel.watch.timo;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.TntCacheUtil;

/**
 * The baby the user works on: the one last selected through TntCacheUtil.setSelectBaby.
 */
public class BabyManageHelper {

    public static BabyBean getCurBaby() {
        return TntCacheUtil.get(AbsSuperApplication.getInstance()).getSelectBabyInfo();
    }
}
