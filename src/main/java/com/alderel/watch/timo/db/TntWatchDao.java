/*
 * Keeps the app's SQLite data in one database, tnt_watch.db, opened through an SQLiteOpenHelper
 * whose onCreate builds all four tables. One instance is kept per application context, and every
 * method reaches the database through getDb, so it opens on first use. Chat messages are written
 * through toValues and read back through queryChat, which maps each row to a ChatInfoBean in stamp
 * order. Unread flags and friend requests are simple two-column rows written with ContentValues.
 */
package com.alderel.watch.timo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alderel.watch.timo.db.bean.FriendRequestBean;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.timo.module.bean.tcp.ChatMsgTipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: chat history ("chat_table"), the unread dot of each chat room
 * ("chat_msg_tip"), friend requests ("friend_request") and cached server answers ("cache_date",
 * see CacheDateDao).
 */
public class TntWatchDao {

    public static final String TABLE_CHAT = "chat_table";
    private static final String TABLE_TIP = "chat_msg_tip";
    private static final String TABLE_FRIEND_REQUEST = "friend_request";
    /**
     * The constant is package-private so CacheDateDao in this package can write and read the cache
     * table.
     */
    static final String TABLE_CACHE = "cache_date";

    private static TntWatchDao sInstance;
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    private TntWatchDao(Context context) {
        mContext = context;
        // The schema is version 1, and the helper runs onCreate only when the database file does
        // not yet exist.
        mHelper = new SQLiteOpenHelper(context, "tnt_watch.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, so insertChatInfo with an id that is already stored
                // replaces the old row.
                db.execSQL("CREATE TABLE " + TABLE_CHAT + " (id TEXT PRIMARY KEY, chat_type INTEGER,"
                        + " from_uid INTEGER, to_uid INTEGER, stamp INTEGER, content_type INTEGER,"
                        + " text TEXT, voice_length INTEGER, record_path TEXT, emotion_id TEXT,"
                        + " large_url TEXT, small_url TEXT, state_readed INTEGER, state_sended INTEGER,"
                        + " image_loc_url TEXT, ext1 TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_TIP + " (uid INTEGER PRIMARY KEY, msg_tip_flag INTEGER)");
                // This table has no key, so inserting the same pair twice stores two rows, and
                // getFriendRequestList returns both.
                db.execSQL("CREATE TABLE " + TABLE_FRIEND_REQUEST + " (baby_id INTEGER, to_baby_id INTEGER)");
                db.execSQL("CREATE TABLE " + TABLE_CACHE + " (key TEXT PRIMARY KEY, data TEXT, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One store per application.
     */
    public static synchronized TntWatchDao get(Context context) {
        // The store is keyed on the application context so no activity context is held; a
        // different application context builds a new store.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TntWatchDao(app);
        }
        return sInstance;
    }

    SQLiteDatabase getDb() {
        // SQLiteOpenHelper opens the database on the first call and returns the same open database
        // on later calls.
        return mHelper.getWritableDatabase();
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDb().delete(table, whereClause, whereArgs);
    }

    /*---------------- chat history ----------------*/

    public void insertChatInfo(ChatInfoBean chatInfo) {
        // CONFLICT_REPLACE deletes a row with the same id and inserts this one, so a message sent
        // again overwrites the stored copy instead of failing.
        getDb().insertWithOnConflict(TABLE_CHAT, null, toValues(chatInfo), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites the stored row with the same id.
     */
    public void updateChatInfo(ChatInfoBean chatInfo) {
        // The row is matched on id only; when no row has that id, nothing is written.
        getDb().update(TABLE_CHAT, toValues(chatInfo), "id=?", new String[]{chatInfo.id});
    }

    /**
     * The message with this id, or null.
     */
    public ChatInfoBean getChatInfo(String id) {
        List<ChatInfoBean> list = queryChat("id=?", new String[]{id}, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The chat between me and a baby (types 3 and 4): what I sent to it and what it sent, oldest
     * first, from the offset-th message on.
     */
    public List<ChatInfoBean> getAppChatList(long mineUid, long babyUid, int offset) {
        // The arguments bind in order: mineUid and babyUid fill the first pair and babyUid fills
        // the last from_uid. With me as 10 and the baby as 20, the result is every type 3 or 4
        // message sent from 10 to 20, plus every one sent by 20.
        return queryChat("chat_type IN (3,4) AND ((from_uid=? AND to_uid=?) OR from_uid=?)",
                new String[]{"" + mineUid, "" + babyUid, "" + babyUid}, offset);
    }

    /**
     * The family room's messages (type 1 to the family id), oldest first, from the offset-th on.
     */
    public List<ChatInfoBean> getFamilyChatList(long familyId, int offset) {
        return queryChat("chat_type=1 AND to_uid=?", new String[]{"" + familyId}, offset);
    }

    /**
     * Drops all chat history and the unread dots.
     */
    public void clearChatInfo() {
        getDb().delete(TABLE_CHAT, null, null);
        // Both tables are emptied, so no unread dot outlives the history it marked.
        getDb().delete(TABLE_TIP, null, null);
    }

    private List<ChatInfoBean> queryChat(String where, String[] args, int offset) {
        List<ChatInfoBean> list = new ArrayList<>();
        // Sorting by stamp ASC puts the oldest message first, and the offset counts from there.
        Cursor c = getDb().query(TABLE_CHAT, null, where, args, null, null, "stamp ASC");
        try {
            // Placing the cursor at offset - 1 makes the first moveToNext land on the row at
            // offset. Offset 0 puts the cursor before the first row and returns everything, and
            // offset 5 starts at the sixth row. An offset past the end leaves the cursor after the
            // last row, so the list is empty.
            c.moveToPosition(offset - 1);
            while (c.moveToNext()) {
                ChatInfoBean bean = new ChatInfoBean();
                bean.id = c.getString(c.getColumnIndexOrThrow("id"));
                bean.chat_type = c.getInt(c.getColumnIndexOrThrow("chat_type"));
                bean.from_uid = c.getLong(c.getColumnIndexOrThrow("from_uid"));
                bean.to_uid = c.getLong(c.getColumnIndexOrThrow("to_uid"));
                bean.stamp = c.getLong(c.getColumnIndexOrThrow("stamp"));
                bean.content_type = c.getInt(c.getColumnIndexOrThrow("content_type"));
                // The content columns are written into the bean's own content object, which
                // toValues flattens into separate columns; emotion_id maps to content.id.
                bean.content.text = c.getString(c.getColumnIndexOrThrow("text"));
                bean.content.voice_length = c.getInt(c.getColumnIndexOrThrow("voice_length"));
                bean.content.record_path = c.getString(c.getColumnIndexOrThrow("record_path"));
                bean.content.id = c.getString(c.getColumnIndexOrThrow("emotion_id"));
                bean.content.large_url = c.getString(c.getColumnIndexOrThrow("large_url"));
                bean.content.small_url = c.getString(c.getColumnIndexOrThrow("small_url"));
                bean.state_readed = c.getInt(c.getColumnIndexOrThrow("state_readed"));
                bean.state_sended = c.getInt(c.getColumnIndexOrThrow("state_sended"));
                bean.image_loc_url = c.getString(c.getColumnIndexOrThrow("image_loc_url"));
                bean.ext1 = c.getString(c.getColumnIndexOrThrow("ext1"));
                list.add(bean);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a column lookup throws.
            c.close();
        }
        return list;
    }

    private static ContentValues toValues(ChatInfoBean bean) {
        ContentValues v = new ContentValues();
        v.put("id", bean.id);
        v.put("chat_type", bean.chat_type);
        v.put("from_uid", bean.from_uid);
        v.put("to_uid", bean.to_uid);
        v.put("stamp", bean.stamp);
        v.put("content_type", bean.content_type);
        // When content is null these columns are left out of the values. An insert then stores
        // them as NULL, while an update keeps their old values.
        if (bean.content != null) {
            v.put("text", bean.content.text);
            v.put("voice_length", bean.content.voice_length);
            v.put("record_path", bean.content.record_path);
            v.put("emotion_id", bean.content.id);
            v.put("large_url", bean.content.large_url);
            v.put("small_url", bean.content.small_url);
        }
        v.put("state_readed", bean.state_readed);
        v.put("state_sended", bean.state_sended);
        v.put("image_loc_url", bean.image_loc_url);
        v.put("ext1", bean.ext1);
        return v;
    }

    /*---------------- unread dot of a chat room ----------------*/

    /**
     * The unread flag of the room uid, or null when none is stored.
     */
    public ChatMsgTipBean getChatMsgTip(long uid) {
        Cursor c = getDb().query(TABLE_TIP, new String[]{"msg_tip_flag"}, "uid=?", new String[]{"" + uid},
                null, null, null);
        try {
            // A missing row gives null rather than a bean with flag 0.
            return c.moveToFirst() ? new ChatMsgTipBean(uid, c.getInt(0)) : null;
        } finally {
            c.close();
        }
    }

    public void AddChatMsgTip(ChatMsgTipBean tip) {
        ContentValues v = new ContentValues();
        v.put("uid", tip.uid);
        v.put("msg_tip_flag", tip.msg_tip_flag);
        // The row is inserted or replaced by uid, so this call also overwrites an existing flag.
        getDb().insertWithOnConflict(TABLE_TIP, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateChatMsgTip(ChatMsgTipBean tip) {
        ContentValues v = new ContentValues();
        v.put("msg_tip_flag", tip.msg_tip_flag);
        // This changes nothing when no row exists for the uid; AddChatMsgTip is the call that
        // creates one.
        getDb().update(TABLE_TIP, v, "uid=?", new String[]{"" + tip.uid});
    }

    /*---------------- friend requests ----------------*/

    public void insertFriendRequest(FriendRequestBean request) {
        ContentValues v = new ContentValues();
        v.put("baby_id", request.baby_id);
        v.put("to_baby_id", request.to_baby_id);
        getDb().insert(TABLE_FRIEND_REQUEST, null, v);
    }

    /**
     * The friend requests made to the baby.
     */
    public List<FriendRequestBean> getFriendRequestList(long babyId) {
        List<FriendRequestBean> list = new ArrayList<>();
        // Only baby_id is read, and to_baby_id is filled from the argument, because every matched
        // row has that value.
        Cursor c = getDb().query(TABLE_FRIEND_REQUEST, new String[]{"baby_id"}, "to_baby_id=?",
                new String[]{"" + babyId}, null, null, null);
        try {
            while (c.moveToNext()) {
                FriendRequestBean bean = new FriendRequestBean();
                bean.baby_id = c.getLong(0);
                bean.to_baby_id = babyId;
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
