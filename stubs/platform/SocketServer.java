/*
 * Stand-in for the watch platform's socket server, on loopback. A parent logs in with its token
 * ({"token":...}), a watch with its device id ({"imei":...}); accounts and families come from the
 * PlatformServer stand-in. Each chat message is acknowledged to its sender and relayed to the other
 * connections of the family (a message to a baby only to that baby's watch; a picture with the URL
 * the HTTP stand-in serves it at). Any other packet is a
 * push: from a watch it gets the watch's babyId, a location, on/off-line, battery ({"power":...})
 * or finished upgrade ({"download_percent":100}) push is kept in the platform's state, and it is
 * relayed to the family like a message. A watch that logs in or drops is pushed to the family as
 * on/off line. The platform has it tell a family of its changes and shut a watch down.
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anbiot.client.tcp.Packet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketServer {
    private final PlatformServer platform;
    private final ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    private SocketServer(int port, PlatformServer platform) throws IOException {
        this.platform = platform;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        platform.socket = this;
    }

    /** Starts on the port (0 picks a free one). */
    public static SocketServer start(int port, PlatformServer platform) throws IOException {
        final SocketServer server = new SocketServer(port, platform);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Connection c = server.new Connection(server.serverSocket.accept());
                        server.connections.add(c);
                        Thread t = new Thread(c, "socket-server-connection");
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "socket-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    private class Connection implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        Long memberId;
        volatile Long familyId;
        Long babyId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    handle(this, Packet.read(in));
                }
            } catch (IOException e) {
                // the peer left
            } finally {
                close();
                connections.remove(this);
                if (babyId != null) {
                    platform.setBabyOnline(babyId, false);
                    relay(this, onOffLine(babyId, 0));
                }
            }
        }

        synchronized void send(Packet packet) {
            try {
                packet.write(out);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        boolean loggedIn() {
            return memberId != null || babyId != null;
        }

        /** The families this connection belongs to: a parent's own, or those holding the watch's baby. */
        List<Long> families() {
            List<Long> families = new ArrayList<>();
            if (familyId != null) {
                families.add(familyId);
            }
            if (babyId != null) {
                for (Connection c : connections) {
                    if (c.familyId != null && !families.contains(c.familyId)
                            && platform.babyIdsOfFamily(c.familyId).contains(babyId)) {
                        families.add(c.familyId);
                    }
                }
            }
            return families;
        }
    }

    private void handle(Connection c, Packet packet) {
        JSONObject body = JSON.parseObject(packet.getBody());
        if (packet.getType() == Packet.TYPE_LOGIN) {
            login(c, body);
            return;
        }
        if (packet.getType() == Packet.TYPE_CHAT) {
            JSONObject ack = new JSONObject();
            ack.put("stamp", body.getLongValue("stamp"));
            ack.put("errcode", c.loggedIn() ? 0 : 1004);
            c.send(new Packet(Packet.TYPE_CHAT_ACK, ack.toJSONString(), null));
            if (c.loggedIn()) {
                JSONObject content = body.getJSONObject("content");
                if (body.getIntValue("content_type") == 3 && content != null) {
                    // a picture is relayed with the address the HTTP stand-in serves it at
                    String url = "http://127.0.0.1:" + platform.getPort() + "/smartwatch/file/" + content.getString("image_id");
                    content.put("large_url", url);
                    content.put("small_url", url);
                    packet = new Packet(packet.getType(), body.toJSONString(), packet.getBin());
                }
                relay(c, packet);
            }
            return;
        }
        if (!c.loggedIn()) {
            return;
        }
        if (c.babyId != null) {
            if (!body.containsKey("babyId")) {
                body.put("babyId", c.babyId);
            }
            packet = new Packet(packet.getType(), body.toJSONString(), packet.getBin());
        }
        long babyId = body.getLongValue("babyId");
        if (packet.getType() == Packet.TYPE_LOCATION) {
            platform.setBabyLocation(babyId, body.getDoubleValue("lat"), body.getDoubleValue("lon"),
                    body.getInteger("locType"), body.getString("time"));
        } else if (packet.getType() == Packet.TYPE_ON_OFF_LINE) {
            platform.setBabyOnline(babyId, body.getIntValue("status") == 1);
        } else if (packet.getType() == Packet.TYPE_DEVICE_STATE) {
            platform.setBabyPower(babyId, body.getIntValue("power"));
        } else if (packet.getType() == Packet.TYPE_FIRMWARE_PROGRESS && body.getIntValue("download_percent") == 100) {
            platform.firmwareInstalled(babyId);
        }
        relay(c, packet);
    }

    private void login(Connection c, JSONObject body) {
        JSONObject reply = new JSONObject();
        if (body.containsKey("imei")) {
            c.babyId = platform.babyIdByDeviceId(body.getString("imei"));
        } else {
            c.memberId = platform.memberIdByToken(body.getString("token"));
            c.familyId = c.memberId == null ? null : platform.familyIdOfMember(c.memberId);
        }
        reply.put("errcode", c.loggedIn() ? 0 : 1004);
        c.send(new Packet(Packet.TYPE_LOGIN, reply.toJSONString(), null));
        if (c.babyId != null) {
            platform.setBabyOnline(c.babyId, true);
            relay(c, onOffLine(c.babyId, 1));
        }
    }

    /**
     * Sends {"module":"family"} to the parents of the family, counting each parent under the family
     * it had at login or its last such push and under the one it has now (so one who joined or
     * left hears it too).
     */
    void familyChanged(long familyId) {
        Packet packet = new Packet(Packet.TYPE_DATA_CHANGE, "{\"module\":\"family\"}", null);
        for (Connection c : connections) {
            if (c.memberId == null) {
                continue;
            }
            Long now = platform.familyIdOfMember(c.memberId);
            if (Long.valueOf(familyId).equals(now) || Long.valueOf(familyId).equals(c.familyId)) {
                c.send(packet);
            }
            c.familyId = now;
        }
    }

    /** Closes the connection of the baby's watch, which the family hears as off line. */
    void closeWatch(long babyId) {
        for (Connection c : connections) {
            if (c.babyId != null && c.babyId == babyId) {
                c.close();
            }
        }
    }

    private Packet onOffLine(long babyId, int status) {
        JSONObject body = new JSONObject();
        body.put("babyId", babyId);
        body.put("status", status);
        return new Packet(Packet.TYPE_ON_OFF_LINE, body.toJSONString(), null);
    }

    /** Hands the packet to the other connections of the sender's families; a message to a baby only to its watch. */
    private void relay(Connection from, Packet packet) {
        JSONObject body = JSON.parseObject(packet.getBody());
        boolean toBaby = packet.getType() == Packet.TYPE_CHAT && body.getIntValue("chat_type") == 3;
        List<Long> families = from.families();
        for (Connection c : connections) {
            if (c == from || !c.loggedIn()) {
                continue;
            }
            boolean inFamily;
            if (toBaby) {
                inFamily = c.babyId != null && c.babyId == body.getLongValue("to_uid");
            } else if (c.familyId != null) {
                inFamily = families.contains(c.familyId);
            } else {
                inFamily = false;
                for (Long family : families) {
                    inFamily |= c.babyId != null && platform.babyIdsOfFamily(family).contains(c.babyId);
                }
            }
            if (inFamily) {
                c.send(packet);
            }
        }
    }
}
