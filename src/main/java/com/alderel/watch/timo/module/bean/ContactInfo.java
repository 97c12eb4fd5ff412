/*
 * Represents a contact for a list: name, a spell used as the sort key, user, group and device ids,
 * an unread count and a last timestamp. compareTo orders instances by spell and puts empty ones
 * last. getHeadBitmap fetches the contact's photo from the Android contacts provider through
 * openPhoto and marks headQueried before the lookup.
 */
package com.alderel.watch.timo.module.bean;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class ContactInfo implements Serializable, Comparable<ContactInfo> {

    public int contactId;

    private String name, spell;

    private long userId;

    private int groupId;

    private int device_type;

    private int unReadCount;

    private long lastestStamp;

    /**
     * getHeadBitmap sets this to true before the photo lookup, whether or not a photo is found,
     * and no method here sets it back.
     */
    private boolean headQueried;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getLastestStamp() {
        return lastestStamp;
    }

    public void setLastestStamp(long lastestStamp) {
        this.lastestStamp = lastestStamp;
    }

    public boolean isHeadQueried() {
        return headQueried;
    }

    public void setHeadQueried(boolean headQueried) {
        this.headQueried = headQueried;
    }

    /**
     * Two empty spells are equal. An empty spell on this object gives 1, on the other -1.
     * Otherwise String.compareTo decides, which compares char codes and is case-sensitive.
     */
    @Override
    public int compareTo(@NonNull ContactInfo compareObj) {
        if (TextUtils.isEmpty(spell) && TextUtils.isEmpty(compareObj.getSpell())) {
            return 0;
        }
        // Because an empty spell compares greater, an ascending sort puts contacts without a spell
        // last, e.g. "b", "", "a" sorts to "a", "b", "".
        return TextUtils.isEmpty(spell) ? 1 : TextUtils.isEmpty(compareObj.getSpell()) ? -1 : getSpell().compareTo(compareObj.getSpell());
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "contactId=" + contactId +
                ", name='" + name + '\'' +
                ", spell='" + spell + '\'' +
                ", userId=" + userId +
                ", groupId=" + groupId +
                ", device_type=" + device_type +
                ", unReadCount=" + unReadCount +
                ", lastestStamp=" + lastestStamp +
                ", headQueried=" + headQueried +
                '}';
    }

    /**
     * Looks up the photo for this object's contactId field. The result is null when no photo row
     * matches, and BitmapFactory.decodeStream also returns null when the bytes are not a decodable
     * image.
     */
    public Bitmap getHeadBitmap(Context context) {
        setHeadQueried(true);

        InputStream input = openPhoto(context, contactId);
        if (input != null) {
            return BitmapFactory.decodeStream(input);
        } else {
            return null;
        }
    }

    public InputStream openPhoto(Context context, int contactId) {
        // Selects photo rows of the contacts Data table whose raw contact id equals contactId. The
        // DATA14 test drops rows holding the text 'null', and because a SQL NULL never satisfies
        // !=, rows with a real NULL there drop out too.
        String PHOTO_WHERE = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' and "
                + ContactsContract.Data.RAW_CONTACT_ID + "=" + contactId + " and " + ContactsContract.Data.DATA14 + "!='null'";

        // Only the PHOTO column is requested, so index 0 below is that blob. A null cursor falls
        // through to a null result.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, PHOTO_WHERE, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null)
                        return new ByteArrayInputStream(data);
                }
            } finally {
                // Runs even on the early return above. The returned stream reads from the byte
                // array already taken from the cursor, so closing the cursor does not affect it.
                cursor.close();
            }
        }
        return null;
    }

}
