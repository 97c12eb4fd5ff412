/*
 * After the parent's onCreate, starts the image loader with its default configuration, then
 * SoundUtils and TntHttpUtils with this context. Two shared DisplayImageOptions are built once
 * when the class loads: one falls back to a baby picture, the other to a parent portrait. appExit
 * clears the life flag and finishes the open screens.
 */
package com.alderel.watch.timo;

import com.alderel.watch.timo.utils.http.SoundUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: starts the image loader and the SOS sound, and closes the app.
 */
public class TntApplication extends BabyManageAppliction {
    private static boolean sIsLife;

    /**
     * Static finals, so every caller of the getters gets the same options object.
     */
    private static final DisplayImageOptions sBabyImageOptions = createOptions(R.drawable.friend_baby_boy);
    private static final DisplayImageOptions sMemberImageOptions = createOptions(R.mipmap.potrait_parent_male);

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens find the loader already
        // initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SoundUtils.init(this);
        TntHttpUtils.init(this);
    }

    /**
     * Marks whether the app's screens are running (set by the splash).
     */
    public static void setIsLife(boolean isLife) {
        sIsLife = isLife;
    }

    /**
     * Leaves the app: every screen is finished.
     */
    public static void appExit() {
        sIsLife = false;
        finishAllActivities();
    }

    public static DisplayImageOptions getBabyImageOptions() {
        return sBabyImageOptions;
    }

    public static DisplayImageOptions getMemberImageOptions() {
        return sMemberImageOptions;
    }

    /**
     * The one image is shown while loading, for an empty uri and on failure. Loaded images are
     * cached both in memory and on disk.
     */
    private static DisplayImageOptions createOptions(int defaultImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
