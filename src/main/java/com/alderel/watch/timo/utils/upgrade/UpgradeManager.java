/*
 * Checks the platform for the newest app version, keeps it when it is newer than the installed
 * versionName, and downloads that package on request. check stores the listener, sets mNewVersion
 * from the answer and reports findNewVersion, neverNewsVersion or findFailure. isNewVersion,
 * getNewVersionDesc and startDownload read that stored result, so a download needs a check that
 * found a newer version first.
 */
package com.alderel.watch.timo.utils.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the platform for the newest app version, compares it with the app's versionName, and
 * downloads the newer package into the app's files.
 */
public class UpgradeManager {

    private static final String TAG = "UpgradeManager";
    private static UpgradeManager sInstance;

    private final Context mContext;
    private UpgradeListener mListener;
    /** The newer version found by the last check, or null. */
    private VersionBean.Data mNewVersion;

    public interface UpgradeListener {
        void findNewVersion();

        void neverNewsVersion();

        void findFailure();

        /** The package's size in bytes, -1 when the download failed. */
        void downloadComplete(int size);
    }

    /** The platform's answer: the newest version's name, description ('#' between lines) and package address. */
    public static class VersionBean extends TntHttpUtils.ResponseBean {
        public Data data;

        public static class Data {
            public String versionName;
            public String desc;
            public String url;
        }
    }

    private UpgradeManager(Context context) {
        // The application context is kept rather than the caller's, since the single static
        // instance outlives any activity that first asks for it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls can't each build an instance; later calls ignore their
     * context argument.
     */
    public static synchronized UpgradeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradeManager(context);
        }
        return sInstance;
    }

    public void check(final UpgradeListener listener) {
        mListener = listener;
        TntHttpUtils.appVersion(new TntHttpUtils.ResponseListener<VersionBean>(VersionBean.class) {
            @Override
            protected void onResponseSuccess(VersionBean bean) {
                boolean newer = isNewer(bean.data.versionName, AppUtil.getVerionName(mContext));
                // A stored newer version is cleared when the answer is not newer, so isNewVersion
                // and startDownload follow only the latest check.
                mNewVersion = newer ? bean.data : null;
                if (newer) {
                    listener.findNewVersion();
                } else {
                    listener.neverNewsVersion();
                }
            }

            @Override
            protected void onError(VersionBean bean) {
                listener.findFailure();
            }
        }, e -> listener.findFailure());
    }

    public boolean isNewVersion() {
        return mNewVersion != null;
    }

    public String getNewVersionDesc() {
        return mNewVersion == null || mNewVersion.desc == null ? "" : mNewVersion.desc;
    }

    /** Downloads the newer version's package; the last check's listener hears downloadComplete. */
    public void startDownload() {
        // Both are copied before the thread starts, so a check finishing during the download can't
        // change which package is fetched or who hears the result.
        final VersionBean.Data version = mNewVersion;
        final UpgradeListener listener = mListener;
        if (version == null) return;
        new Thread(() -> {
            int size;
            // Named by version in the app's files; a second download of the same version
            // overwrites the file.
            File apk = new File(mContext.getFilesDir(), "timo-" + version.versionName + ".apk");
            try (OutputStream os = new FileOutputStream(apk)) {
                // The whole package is read into one array before anything is written, and its
                // length becomes the reported size.
                byte[] bytes = TntHttpUtils.readAll(new URL(version.url).openStream());
                os.write(bytes);
                size = bytes.length;
            } catch (IOException e) {
                LogUtils.e(TAG, "download failed: " + e);
                size = -1;
            }
            final int result = size;
            // Posted to the main looper, so downloadComplete runs there and not on the download
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> listener.downloadComplete(result));
        }).start();
    }

    /** Compares dotted versions part by part, as numbers. */
    static boolean isNewer(String newest, String current) {
        String[] a = newest.split("\\.");
        String[] b = current.split("\\.");
        // Missing parts count as 0, so "1.0" against "1" is not newer; the first differing part
        // decides, e.g. "1.2.10" against "1.2.9" compares 10 with 9 and returns true.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int number(String part) {
        // Non-digits are dropped before parsing, so "2b" counts as 2 and a part with no digits as
        // 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
