/*
 * Stand-in for the vendor TCP client's packet (com.anbiot.client.tcp, not served by any registry).
 * One frame on the wire: int length of what follows, short type, int length of the JSON body,
 * the body in UTF-8, then the binary part (voice bytes) up to the end of the frame.
 */
package com.anbiot.client.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Packet {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_CHAT_ACK = 3;
    public static final int TYPE_DATA_CHANGE = 4;
    public static final int TYPE_ON_OFF_LINE = 5;
    public static final int TYPE_SOS = 6;
    public static final int TYPE_PUSH_STATUS = 7;
    public static final int TYPE_LOCATION = 8;
    public static final int TYPE_FIRMWARE_PROGRESS = 9;
    public static final int TYPE_SUPER_CALL = 10;
    public static final int TYPE_FRIEND_REQUEST = 11;
    public static final int TYPE_DEVICE_EVENT = 14;
    public static final int TYPE_DEVICE_STATE = 15;

    private final int type;
    private final String body;
    private final byte[] bin;

    public Packet(int type, String body, byte[] bin) {
        this.type = type;
        this.body = body == null ? "" : body;
        this.bin = bin == null ? new byte[0] : bin;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public byte[] getBin() {
        return bin;
    }

    /** Writes the packet as one frame. */
    public void write(DataOutputStream out) throws IOException {
        byte[] json = body.getBytes(StandardCharsets.UTF_8);
        out.writeInt(2 + 4 + json.length + bin.length);
        out.writeShort(type);
        out.writeInt(json.length);
        out.write(json);
        out.write(bin);
        out.flush();
    }

    /** Reads one frame; throws EOFException when the peer has closed. */
    public static Packet read(DataInputStream in) throws IOException {
        int length = in.readInt();
        int type = in.readShort();
        byte[] json = new byte[in.readInt()];
        in.readFully(json);
        byte[] bin = new byte[length - 6 - json.length];
        in.readFully(bin);
        return new Packet(type, new String(json, StandardCharsets.UTF_8), bin);
    }

    @Override
    public String toString() {
        return "Packet{type=" + type + ", body=" + body + ", bin=" + bin.length + " bytes}";
    }
}
