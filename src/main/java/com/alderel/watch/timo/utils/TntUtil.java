package com.alderel.watch.timo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers: the logged-in account, input rules, EventBus, calls and the network state.
 */
public class TntUtil {

    /*---------------- the logged-in account ----------------*/

    /**
     * Keeps the session token of a successful login (HttpCacheManager.clearLoginInfo forgets it).
     */
    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(HttpCacheManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(HttpCacheManager.KEY_TOKEN, token).apply();
    }

    /**
     * The token saved at login, or null.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences(HttpCacheManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(HttpCacheManager.KEY_TOKEN, null);
    }

    /**
     * The logged-in member's id, -1 when no member is saved.
     */
    public static long getMineId(Context context) {
        MemberInfoBean mine = HttpCacheManager.getInstance(context).getMineInfo();
        return mine == null ? -1 : mine.id;
    }

    public static String getMinePhone(Context context) {
        MemberInfoBean mine = HttpCacheManager.getInstance(context).getMineInfo();
        return mine == null ? null : mine.phone;
    }

    public static String getMineNickName(Context context) {
        MemberInfoBean mine = HttpCacheManager.getInstance(context).getMineInfo();
        return mine == null ? null : mine.nickName;
    }

    /**
     * The member's id as text, the alias the push service knows the account by; null when no
     * member is saved.
     */
    public static String getOpenId(Context context) {
        MemberInfoBean mine = HttpCacheManager.getInstance(context).getMineInfo();
        return mine == null ? null : String.valueOf(mine.id);
    }

    /*---------------- input rules ----------------*/

    /**
     * A mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Any phone number (watch, contact, landline): an optional '+' and 3 to 20 digits.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("\\+?\\d{3,20}");
    }

    /**
     * A password: 6 to 16 letters or digits.
     */
    public static boolean isNewLigalPsw(String psw) {
        return psw != null && psw.matches("[A-Za-z0-9]{6,16}");
    }

    /*---------------- EventBus ----------------*/

    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /*---------------- babies ----------------*/

    /**
     * The state of the baby in the list, or null.
     */
    public static BabyStateBean getBabyStateById(List<BabyStateBean> states, long babyId) {
        if (states != null) {
            for (BabyStateBean state : states) {
                if (state != null && state.babyId == babyId) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * The family's babies without a watch; empty when there is no family.
     */
    public static List<BabyBean> getUnBindBabyList(FamilyBean familyBean) {
        return familyBean == null ? new ArrayList<BabyBean>() : familyBean.getUnbindBabies();
    }

    /**
     * The default portrait for the gender: 0 boy, otherwise girl.
     */
    public static void checkSex(int gender, ImageView imageView) {
        imageView.setImageResource(gender == 0 ? R.drawable.friend_baby_boy : R.drawable.friend_baby_girl);
    }

    /*---------------- phone and network ----------------*/

    /**
     * Calls the number, or opens the dialer with it when calling is not permitted.
     */
    public static void callPhone(String number, Activity activity) {
        boolean canCall = PackageManager.PERMISSION_GRANTED == activity.getPackageManager()
                .checkPermission("android.permission.CALL_PHONE", activity.getPackageName());
        activity.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
