/*
 * Data holder for one chat message. SocketService fills it from a pushed JSON body, then sets id,
 * read state and send state before storing it. It later changes state_sended from acks or from
 * failed sends. The nested Content holds the payload, whose filled parts follow content_type. Both
 * classes' toString print every field for logging.
 */
package com.alderel.watch.timo.module.bean.tcp;

/**
 * A chat message, sent or received over the socket and kept in the chat table.
 */
public class ChatInfoBean {

    // local id: the sending time in ms as a string
    public String id;
    // 1 family room; 3 and 4 between a member and a baby
    public int chat_type;
    /**
     * Sender uid; for chat types other than 1, SocketService uses it as the room uid of a received
     * message.
     */
    public long from_uid;
    /**
     * Receiver uid; for chat_type 1 SocketService uses it as the family room's uid for the unread
     * dot.
     */
    public long to_uid;
    /**
     * Message time. SocketService builds the id from it, so the ack lookup by "" + stamp only
     * finds rows whose id matches.
     */
    public long stamp;
    /**
     * SocketService treats 1 as voice, 2 as text and 3 as picture.
     */
    public int content_type;
    /**
     * Starts as an empty Content, so getContent is not null unless setContent(null) is called.
     */
    public Content content = new Content();
    /**
     * 0 means unread; received messages are stored with 0.
     */
    public int state_readed;
    // 2 means the upload failed
    public int state_sended;
    public String image_loc_url;
    // the server's image id of a picture
    public String ext1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChatType() {
        return chat_type;
    }

    public void setChatType(int chatType) {
        this.chat_type = chatType;
    }

    public long getFromUid() {
        return from_uid;
    }

    public void setFromUid(long fromUid) {
        this.from_uid = fromUid;
    }

    public long getToUid() {
        return to_uid;
    }

    public void setToUid(long toUid) {
        this.to_uid = toUid;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getContentType() {
        return content_type;
    }

    public void setContentType(int contentType) {
        this.content_type = contentType;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public int getStateReaded() {
        return state_readed;
    }

    public void setStateReaded(int stateReaded) {
        this.state_readed = stateReaded;
    }

    public int getStateSended() {
        return state_sended;
    }

    public void setStateSended(int stateSended) {
        // SocketService writes 0 for sent and 2 for failed.
        this.state_sended = stateSended;
    }

    public String getImageLocUrl() {
        return image_loc_url;
    }

    public void setImageLocUrl(String imageLocUrl) {
        this.image_loc_url = imageLocUrl;
    }

    /**
     * The message's content; which parts are set depends on content_type.
     */
    public static class Content {
        /**
         * For content_type 2 this text becomes the notification text.
         */
        public String text;
        // seconds
        public int voice_length;
        /**
         * Absolute path of the recording saved under cache/voice; it stays null if the save
         * failed.
         */
        public String record_path;
        // emotion id
        public String id;
        public String large_url;
        public String small_url;

        public void setText(String text) {
            this.text = text;
        }

        public void setVoiceLength(int voiceLength) {
            this.voice_length = voiceLength;
        }

        public String getRecordPath() {
            return record_path;
        }

        public void setRecordPath(String recordPath) {
            this.record_path = recordPath;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLargeUrl(String largeUrl) {
            this.large_url = largeUrl;
        }

        public void setSmallUrl(String smallUrl) {
            this.small_url = smallUrl;
        }

        @Override
        public String toString() {
            // Prints every Content field, with strings in single quotes, for logs.
            return "Content{" +
                    "text='" + text + '\'' +
                    ", voice_length=" + voice_length +
                    ", record_path='" + record_path + '\'' +
                    ", id='" + id + '\'' +
                    ", large_url='" + large_url + '\'' +
                    ", small_url='" + small_url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Includes content through Content.toString, giving the whole message on one line.
        return "ChatInfoBean{" +
                "id='" + id + '\'' +
                ", chat_type=" + chat_type +
                ", from_uid=" + from_uid +
                ", to_uid=" + to_uid +
                ", stamp=" + stamp +
                ", content_type=" + content_type +
                ", content=" + content +
                ", state_readed=" + state_readed +
                ", state_sended=" + state_sended +
                ", image_loc_url='" + image_loc_url + '\'' +
                ", ext1='" + ext1 + '\'' +
                '}';
    }
}
