/*
 * Callbacks AsyncUdpSocket makes on its Handler thread for received datagrams and host lookup
 * failures.
 */
package com.component.kinetic.magnasdk;

import java.net.DatagramPacket;

/**
 * UDP Delegate Interface
 *
 */
public interface AsyncUdpSocketDelegate {

    /**
     * The packet is recycled after this returns, so copy any data needed later.
     */
    public void udpAsyncReceive(AsyncUdpSocket sender, DatagramPacket data);
    
    public void udpSendError(AsyncUdpSocket sender, DatagramPacket data, int error);

    public void udpAsyncHostNotFound(AsyncUdpSocket sender, String hostName);
}
