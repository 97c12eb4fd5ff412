/*
 * Stand-in for the vendor TCP client (com.anbiot.client.tcp): one connection, Packet frames sent
 * and a reading thread that hands each received Packet to the listener.
 */
package com.anbiot.client.tcp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpClient {

    public interface Listener {
        void onReceive(Packet packet);

        /** The connection ended (closed by the peer, lost, or closed here). */
        void onDisconnect();
    }

    private final Listener listener;
    private Socket socket;
    private DataOutputStream out;
    private volatile boolean closed;

    public TcpClient(Listener listener) {
        this.listener = listener;
    }

    /** Connects and starts reading; blocks until connected. */
    public void connect(String host, int port) throws IOException {
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 10000);
        socket = s;
        if (closed) {
            close();
            throw new IOException("closed");
        }
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        listener.onReceive(Packet.read(in));
                    }
                } catch (IOException e) {
                    close();
                    listener.onDisconnect();
                }
            }
        }, "tcp-client-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void send(Packet packet) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        packet.write(out);
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
