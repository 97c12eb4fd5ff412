package com.alderel.watch.timo.utils;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyElectronicBarBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;

import java.io.File;
import java.io.Serializable;

/**
 * The app's cached data (member, family, babies, selected baby, last places), kept in files
 * under the app's files folder so it lasts across starts.
 */
public class TntCacheUtil {

    private static final String KEY_MEMBER_INFO = "member_info";
    private static final String KEY_FAMILY_INFO = "family_info";
    private static final String KEY_SELECT_BABY = "select_baby";
    private static final String KEY_BABY_INFO = "baby_info_";
    private static final String KEY_MY_LAST_LOCATION = "my_last_location";
    private static final String KEY_MY_LAST_ELECTRONIC_BAR = "my_last_electronic_bar";

    private final ACache mCache;

    private TntCacheUtil(Context context) {
        mCache = new ACache(new File(context.getFilesDir(), "tnt_cache"));
    }

    public static TntCacheUtil get(Context context) {
        return new TntCacheUtil(context);
    }

    public void put(String key, Serializable value) {
        mCache.put(key, value);
    }

    /**
     * The logged-in member, as saved under "member_info".
     */
    public MemberInfoBean getMemberInfo() {
        return (MemberInfoBean) mCache.getAsObject(KEY_MEMBER_INFO);
    }

    /**
     * A member of the cached family, or the logged-in member; null when neither has this id.
     */
    public MemberInfoBean getMemberInfo(long id) {
        FamilyBean family = getFamilyInfo();
        MemberInfoBean member = family == null ? null : family.getMemberById(id);
        if (member == null) {
            MemberInfoBean mine = getMemberInfo();
            if (mine != null && mine.id == id) member = mine;
        }
        return member;
    }

    public void saveFamilyInfo(FamilyBean familyBean) {
        mCache.put(KEY_FAMILY_INFO, familyBean);
    }

    public FamilyBean getFamilyInfo() {
        return (FamilyBean) mCache.getAsObject(KEY_FAMILY_INFO);
    }

    /**
     * Keeps a baby that is not in the family (e.g. a friend).
     */
    public void saveBabyInfo(BabyBean babyBean) {
        mCache.put(KEY_BABY_INFO + babyBean.id, babyBean);
    }

    /**
     * A baby of the cached family, else one saved by saveBabyInfo; null when unknown.
     */
    public BabyBean getBabyInfo(long id) {
        FamilyBean family = getFamilyInfo();
        BabyBean baby = family == null ? null : family.getBabyById(id);
        return baby != null ? baby : (BabyBean) mCache.getAsObject(KEY_BABY_INFO + id);
    }

    /**
     * The current baby: every screen reads the one selected last.
     */
    public void setSelectBaby(BabyBean babyBean) {
        mCache.put(KEY_SELECT_BABY, babyBean);
    }

    public BabyBean getSelectBabyInfo() {
        return (BabyBean) mCache.getAsObject(KEY_SELECT_BABY);
    }

    public void saveMyLastLocation(double lat, double lng) {
        mCache.put(KEY_MY_LAST_LOCATION, new double[]{lat, lng});
    }

    public void saveMyLastBabyElectronicBar(BabyElectronicBarBean bar) {
        mCache.put(KEY_MY_LAST_ELECTRONIC_BAR, bar);
    }

    /**
     * The geofence saved last, shown when the server can't be reached.
     */
    public BabyElectronicBarBean getMyLastBabyElectronicBar() {
        return (BabyElectronicBarBean) mCache.getAsObject(KEY_MY_LAST_ELECTRONIC_BAR);
    }
}
