/*
 * Starts the system camera to take a photo written to a given path, from either an Activity or a
 * support Fragment. Both forms build the same intent, so the result arrives in the caller's
 * onActivityResult under requestCode.
 */
package com.alderel.watch.timo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

public class CameraUtil {

    /**
     * Opens the camera to take a picture into path; the result comes back under requestCode.
     */
    public static void openCamera(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(getCameraIntent(activity, path), requestCode);
    }

    public static void openCamera(Fragment fragment, String path, int requestCode) {
        fragment.startActivityForResult(getCameraIntent(fragment.getContext(), path), requestCode);
    }

    private static Intent getCameraIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output goes as a media-store content Uri, and the write grant lets the camera app
        // store the picture there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getImageContentUri(context, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
