/*
 * Contract for a TCP service: token login and posting packets.
 */
package com.alderel.watch.timo.tcp;

import com.anbiot.client.tcp.Packet;

public interface ITcpService {


    void login(String token);

    void post(Packet packet);
}
