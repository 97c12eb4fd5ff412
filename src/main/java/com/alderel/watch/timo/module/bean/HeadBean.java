/*
 * Builds avatar placeholders for an id: a background colour picked from a resource colour array by
 * hashing a display name, and the first character of that name. getName supplies the name, a fixed
 * label when the id equals TntUtil.getMineId and otherwise the cached baby info's name. The public
 * methods catch and print any failure there and fall back to colour index 0 or an empty letter.
 */
package com.alderel.watch.timo.module.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;

public class HeadBean {

    public Bitmap bitmap;
    public long babyId;

    public static ColorDrawable getColorDrawable(Context context, HeadBean headBean) {
        // A null context or bean skips the lookup and returns a fixed fallback colour.
        if (context == null || headBean == null)
            return new ColorDrawable(0xFFCC0000);
        String headName = null;
        try {
            headName = getName(context, headBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] bgColors = context.getResources().getIntArray(R.array.contacts_list_photo_bg_color_array);
        // An empty or unknown name uses the first colour. Otherwise the hash is taken modulo the
        // array length, e.g. 8 colours and a hash of 21 give index 5.
        int index = TextUtils.isEmpty(headName) ? 0 : Math.abs(headName.hashCode()) % bgColors.length;
        return new ColorDrawable(bgColors[index]);
    }

    public static ColorDrawable getColorDrawable(Context context, long babyId) {
        String headName = null;
        try {
            headName = getName(context, babyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] bgColors = context.getResources().getIntArray(R.array.contacts_list_photo_bg_color_array);
        int index = TextUtils.isEmpty(headName) ? 0 : Math.abs(headName.hashCode()) % bgColors.length;
        return new ColorDrawable(bgColors[index]);
    }

    /**
     * Returns an empty string when the lookup throws or the name is empty, because charAt's
     * exception is also caught.
     */
    public static String getFirstNameLetter(Context context, HeadBean headBean) {
        String nameLetter = "";
        try {
            nameLetter = String.valueOf(getName(context, headBean).charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameLetter;
    }

    public static String getFirstNameLetter(Context context, long babyId) {
        String nameLetter = "";
        try {
            nameLetter = String.valueOf(getName(context, babyId).charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameLetter;
    }

    private static String getName(Context context, HeadBean headBean) throws Exception {
        return getName(context, headBean.babyId);
    }

    /**
     * Any exception from the cache lookup, or from reading name off a null result, propagates to
     * the public callers, which catch it.
     */
    private static String getName(Context context, long babyId) throws Exception {
        return babyId == TntUtil.getMineId(context) ?
                "我" : TntCacheUtil.get(context).getBabyInfo(babyId).name;
    }

}
