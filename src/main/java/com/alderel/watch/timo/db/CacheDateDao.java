package com.alderel.watch.timo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

/**
 * Server answers kept as JSON text by key (CacheDate.genKey(path)) in the "cache_date" table.
 */
public class CacheDateDao {

    private final TntWatchDao mDao;

    private CacheDateDao(Context context) {
        mDao = TntWatchDao.get(context);
    }

    public static CacheDateDao getInstance(Context context) {
        return new CacheDateDao(context);
    }

    /**
     * Keeps the answer's JSON under key, replacing what was there.
     */
    public void put(String key, String json) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("data", json);
        v.put("date", System.currentTimeMillis());
        mDao.getDb().insertWithOnConflict(TntWatchDao.TABLE_CACHE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The answer kept under key as an instance of clazz, or null when none is kept.
     */
    public <T> T get(String key, Class<T> clazz) {
        Cursor c = mDao.getDb().query(TntWatchDao.TABLE_CACHE, new String[]{"data"}, "key=?", new String[]{key},
                null, null, null);
        try {
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), clazz) : null;
        } finally {
            c.close();
        }
    }
}
