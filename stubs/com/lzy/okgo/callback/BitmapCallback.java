package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for OkGo's BitmapCallback (library not served): decodes the body into a Bitmap.
 */
public abstract class BitmapCallback implements Callback<Bitmap> {

    @Override
    public Bitmap convertResponse(InputStream body) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(body);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        return bitmap;
    }

    @Override
    public void onError(Response<Bitmap> response) {
    }
}
