package com.alderel.watch.timo.utils.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alibaba.fastjson.JSON;

/**
 * Login state and per-account data kept in SharedPreferences "http_cache": the token (see
 * TntUtil.saveToken), the logged-in flag, the member's info and the babies' last states.
 */
public class HttpCacheManager {

    public static final String PREFS_NAME = "http_cache";
    public static final String KEY_TOKEN = "token";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_MEMBER_INFO = "member_info";
    private static final String KEY_BABY_STATE = "baby_state_";
    private static final String KEY_CHECK_FRIEND_REQUEST = "check_friend_request_";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private HttpCacheManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static HttpCacheManager getInstance(Context context) {
        return new HttpCacheManager(context);
    }

    /**
     * "login" after a login, "exitlogin" after a logout.
     */
    public void setIslogin(String state) {
        mPrefs.edit().putString(KEY_IS_LOGIN, state).apply();
    }

    public Boolean getIsLog() {
        return "login".equals(mPrefs.getString(KEY_IS_LOGIN, null));
    }

    /**
     * Forgets the token; the member info stays, so the next login can tell another account.
     */
    public void clearLoginInfo() {
        mPrefs.edit().remove(KEY_TOKEN).apply();
    }

    public void saveMemberInfo(MemberInfoBean memberInfo) {
        mPrefs.edit().putString(KEY_MEMBER_INFO, JSON.toJSONString(memberInfo)).apply();
    }

    /**
     * The member saved at the last login, or null.
     */
    public MemberInfoBean getMineInfo() {
        String json = mPrefs.getString(KEY_MEMBER_INFO, null);
        return json == null ? null : JSON.parseObject(json, MemberInfoBean.class);
    }

    /**
     * Forgets the cached family and the selected baby.
     */
    public void clearFamily() {
        TntCacheUtil cache = TntCacheUtil.get(mContext);
        cache.saveFamilyInfo(null);
        cache.setSelectBaby(null);
    }

    public void saveBabyState(BabyStateBean state) {
        mPrefs.edit().putString(KEY_BABY_STATE + state.babyId, JSON.toJSONString(state)).apply();
    }

    /**
     * The last state saved for the baby, or null.
     */
    public BabyStateBean getBabyState(long babyId) {
        String json = mPrefs.getString(KEY_BABY_STATE + babyId, null);
        return json == null ? null : JSON.parseObject(json, BabyStateBean.class);
    }

    /**
     * "uncheck" when a friend request arrived, "check" once the member has seen the friend requests;
     * null when nothing is stored.
     */
    public String getIsCheckFriendRequest(long mineId) {
        return mPrefs.getString(KEY_CHECK_FRIEND_REQUEST + mineId, null);
    }

    public void setIsCheckFriendRequest(long mineId, String state) {
        mPrefs.edit().putString(KEY_CHECK_FRIEND_REQUEST + mineId, state).apply();
    }
}
