/*
 * Keeps the app-wide list of babies and the id of the baby currently being worked on in static
 * fields, so every caller shares one copy whichever instance or context reaches it. get casts the
 * application context to this class, which works only when the running Application is a subclass
 * of it. The current baby object itself is looked up by BabyManageHelper, not here.
 */
package com.alderel.watch.timo;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BabyManageAppliction extends AbsSuperApplication {

    public static final long INVALID_BABY_ID = -1;
    private static List<BabyBean> mBabiesList = new ArrayList<>();
    /**
     * Holds INVALID_BABY_ID (-1) until setCurBabyId is first called.
     */
    private static long mCurBabyId = INVALID_BABY_ID;

    public static BabyManageAppliction get(Context context) {
        return (BabyManageAppliction) context.getApplicationContext();
    }

    public static List<BabyBean> getmBabiesList() {
        return mBabiesList;
    }

    /**
     * 更新babiesList
     */
    public void upDateBabyList(List<BabyBean> babyList) {
        LogUtils.d("更新babiesList upDateBabyList: " + babyList);
        // Stores the caller's list itself, so removeBaby and clearAllBaby later change that same
        // list; it must not be null, since both call into it.
        mBabiesList = babyList;
    }

    /**
     * 当前操作的babyId
     */
    public static long getmCurBabyId() {
        return mCurBabyId;
    }

    public static void setCurBabyId(long mCurBabyId) {
        BabyManageAppliction.mCurBabyId = mCurBabyId;
    }

    /**
     * 当前操作的baby
     */
    public static BabyBean getCurBaby() {
        return BabyManageHelper.getCurBaby();
    }

    public void removeBaby(BabyBean baby) {
        // List.remove(Object) drops only the first element equal to baby and does nothing if none
        // matches.
        mBabiesList.remove(baby);
    }

    public void clearAllBaby() {
        LogUtils.d("清空所有baby数据 clearAllBaby:");
        mBabiesList.clear();
    }
}
