/*
 * Mutable message record with public fields for id, timestamp, sender, content type, icon, text
 * and file path, plus integer code constants for sender and content kinds. Nothing checks the
 * values, so senderType and contentType can hold any int, not just the listed codes.
 */
package com.alderel.watch.timo.ui.view.keyboard.adapter.data;

public class ImMsgBean  {
    //Message id
    public long id;
	public long stamp;


    // 发送者：
    public long senderId;
    public int senderType;
    /**
     * Sender codes are spaced at 0, 100 and 200, and are compared as plain ints against
     * senderType.
     */
    public static final int SENDER_TYPE_SERVICE = 0;
    public static final int SENDER_TYPE_SEND = 100;
    public static final int SENDER_TYPE_RECEIVE = 200;



    // 内容分：语音，文字，emoji，图片，
    public int contentType;
    /**
     * Content codes 1 to 4 are the values expected in contentType. Voice uses 1.
     */
    public static final int CONTENT_TYPE_VOICE = 1;
    public static final int CONTENT_TYPE_TEXT = 2;
    public static final int CONTENT_TYPE_IMG = 3;
    public static final int CONTENT_TYPE_EMOJI = 4;


    public String icon;

    public String text;

    public String filePath;

    /**
     * Builds a text of every field for logging. String fields print as 'null' when unset.
     */
    @Override
    public String toString() {
        return "ImMsgBean{" +
                "id=" + id +
                ", stamp=" + stamp +
                ", senderId=" + senderId +
                ", senderType=" + senderType +
                ", contentType=" + contentType +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }




}
