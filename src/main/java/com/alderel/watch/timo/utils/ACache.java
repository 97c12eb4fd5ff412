package com.alderel.watch.timo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: each value is a serialized object in its own file, with an optional time
 * to live.
 */
public class ACache {

    private final File mDir;

    ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * Keeps value for saveTime seconds; a negative time keeps it until it is replaced or removed.
     */
    public void put(String key, Serializable value, int saveTime) {
        long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            LogUtils.e("ACache", "put " + key, e);
            remove(key);
        }
    }

    /**
     * The value kept under key, or null when there is none or it has expired.
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            if (deadline >= 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("ACache", "get " + key, e);
            return null;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }
}
