package com.alderel.watch.timo.tcp;

import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;
import com.anbiot.client.tcp.Packet;

/**
 * Builds the chat packets. The body is the message as JSON (stamp, chat_type, from_uid, to_uid,
 * content_type and content); a voice message carries its recording as the packet's binary part.
 */
public class PacketManager {

    public static Packet getChatPacketAsText(long stamp, int chatType, long fromUid, long toUid, String text) {
        JSONObject content = new JSONObject();
        content.put("text", text);
        return chatPacket(stamp, chatType, fromUid, toUid, 2, content, null);
    }

    public static Packet getChatPacketAsEmotion(long stamp, int chatType, long fromUid, long toUid, String emotionId) {
        JSONObject content = new JSONObject();
        content.put("id", emotionId);
        return chatPacket(stamp, chatType, fromUid, toUid, 4, content, null);
    }

    /** The picture travels as the id the upload returned. */
    public static Packet getChatPacketAsImage(long stamp, int chatType, long fromUid, long toUid, String imageId) {
        JSONObject content = new JSONObject();
        content.put("image_id", imageId);
        return chatPacket(stamp, chatType, fromUid, toUid, 3, content, null);
    }

    public static Packet getChatPacketAsVoice(long stamp, int chatType, long fromUid, long toUid, int length, byte[] bin) {
        JSONObject content = new JSONObject();
        content.put("voice_length", length);
        return chatPacket(stamp, chatType, fromUid, toUid, 1, content, bin);
    }

    /** Rebuilds the packet of a stored message (resend); bin is the recording of a voice message. */
    public static Packet getChatPacket(ChatInfoBean bean, byte[] bin) {
        switch (bean.content_type) {
            case 1:
                return getChatPacketAsVoice(bean.stamp, bean.chat_type, bean.from_uid, bean.to_uid, bean.content.voice_length, bin);
            case 3:
                return getChatPacketAsImage(bean.stamp, bean.chat_type, bean.from_uid, bean.to_uid, bean.ext1);
            case 4:
                return getChatPacketAsEmotion(bean.stamp, bean.chat_type, bean.from_uid, bean.to_uid, bean.content.id);
            default:
                return getChatPacketAsText(bean.stamp, bean.chat_type, bean.from_uid, bean.to_uid, bean.content.text);
        }
    }

    private static Packet chatPacket(long stamp, int chatType, long fromUid, long toUid, int contentType, JSONObject content, byte[] bin) {
        JSONObject body = new JSONObject();
        body.put("stamp", stamp);
        body.put("chat_type", chatType);
        body.put("from_uid", fromUid);
        body.put("to_uid", toUid);
        body.put("content_type", contentType);
        body.put("content", content);
        return new Packet(Packet.TYPE_CHAT, body.toJSONString(), bin);
    }
}
