/*
 * Starts the watch platform's stand-ins (PlatformServer over HTTP, SocketServer over TCP) on free
 * loopback ports and points the app at them with the system properties timo.server.url,
 * timo.socket.host and timo.socket.port.
 */
package platform;

import com.alibaba.fastjson.JSONObject;
import com.anbiot.client.tcp.Packet;
import com.anbiot.client.tcp.TcpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StandIns {
    public final PlatformServer platform;
    public final SocketServer socket;

    private StandIns(PlatformServer platform, SocketServer socket) {
        this.platform = platform;
        this.socket = socket;
    }

    public static StandIns start() throws IOException {
        PlatformServer platform = PlatformServer.start(0);
        SocketServer socket = SocketServer.start(0, platform);
        System.setProperty("timo.server.url", "http://127.0.0.1:" + platform.getPort() + "/");
        System.setProperty("timo.socket.host", "127.0.0.1");
        System.setProperty("timo.socket.port", "" + socket.getPort());
        return new StandIns(platform, socket);
    }

    public void stop() {
        socket.stop();
        platform.stop();
    }

    /** Connects to the socket stand-in and logs in: as a watch with {"imei":...}, as a parent with {"token":...}. */
    public TcpClient connect(String key, String value, TcpClient.Listener listener) throws IOException {
        TcpClient client = new TcpClient(listener);
        client.connect("127.0.0.1", socket.getPort());
        JSONObject login = new JSONObject();
        login.put(key, value);
        client.send(new Packet(Packet.TYPE_LOGIN, login.toJSONString(), null));
        return client;
    }

    /**
     * Starts the stand-ins and prints their ports. Then each line of stdin acts on the socket:
     * "watch IMEI" or "parent TOKEN" connects and logs in, "TYPE JSON" (e.g. 6 {"lat":22.5,"lon":114.1}
     * for an SOS) sends a packet on the last connection; what it receives is printed. The stand-ins
     * keep running after stdin ends.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        StandIns standIns = start();
        System.out.println("http port " + standIns.platform.getPort());
        System.out.println("socket port " + standIns.socket.getPort());
        TcpClient.Listener printer = new TcpClient.Listener() {
            @Override
            public void onReceive(Packet packet) {
                System.out.println("received " + packet);
            }

            @Override
            public void onDisconnect() {
                System.out.println("disconnected");
            }
        };
        TcpClient client = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length < 2) {
                continue;
            }
            if (parts[0].equals("watch") || parts[0].equals("parent")) {
                client = standIns.connect(parts[0].equals("watch") ? "imei" : "token", parts[1], printer);
            } else if (client != null) {
                client.send(new Packet(Integer.parseInt(parts[0]), parts[1], null));
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }
}
