/*
 * Carries a chat room's name, uid and chatType between Android components, either flattened into a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.alderel.watch.timo.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 聊天室实体类
 */
public class ChatRoomBean implements Parcelable, Serializable {

    public String name;
    public long uid;
    public int chatType;

    public ChatRoomBean(String name, long uid, int chatType) {
        this.name = name;
        this.uid = uid;
        this.chatType = chatType;
    }

    /**
     * Reads string, long, int in the exact order writeToParcel writes them; changing the order on
     * only one side would misread every later field.
     */
    protected ChatRoomBean(Parcel in) {
        name = in.readString();
        uid = in.readLong();
        chatType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(uid);
        dest.writeInt(chatType);
    }

    public static final Creator<ChatRoomBean> CREATOR = new Creator<ChatRoomBean>() {
        @Override
        public ChatRoomBean createFromParcel(Parcel in) {
            return new ChatRoomBean(in);
        }

        @Override
        public ChatRoomBean[] newArray(int size) {
            return new ChatRoomBean[size];
        }
    };

}
