package com.alderel.watch.timo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TntFileUtil {

    /**
     * A size split into a value and its unit, e.g. 1536 bytes = 1.5 "KB".
     */
    public static class BytesResult {
        public float value;
        public String units;
    }

    /**
     * The whole file as bytes; null when it can't be read.
     */
    public static byte[] file2Byte(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            LogUtils.e("TntFileUtil", "file2Byte: " + file, e);
            return null;
        }
    }

    public static boolean isNetUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Writes the bitmap as JPEG to fileName, creating its folder; returns fileName, or null on
     * failure.
     */
    public static String saveFile(String fileName, Bitmap bitmap) {
        File file = new File(fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return fileName;
        } catch (IOException e) {
            LogUtils.e("TntFileUtil", "saveFile: " + fileName, e);
            return null;
        }
    }

    /**
     * Copies src to dst; returns dst, or null when the copy fails midway.
     */
    public static String copyTo(String src, String dst) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return dst;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            LogUtils.e("TntFileUtil", "copyTo: " + dst, e);
            return null;
        }
    }

    /**
     * Lets the media scanner index the file so the gallery shows it; a null path is skipped.
     */
    public static void fileScan(Context context, String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    public static BytesResult formatBytes(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        float value = bytes;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        BytesResult result = new BytesResult();
        result.value = value;
        result.units = units[i];
        return result;
    }
}
