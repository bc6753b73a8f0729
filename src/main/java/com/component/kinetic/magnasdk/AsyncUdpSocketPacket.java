/*
 * Send-queue entry: a datagram plus its target as host name or resolved address.
 */
package com.component.kinetic.magnasdk;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class AsyncUdpSocketPacket {
	public DatagramPacket dgpkt_ = null;
	public String host_ = null;
	public InetAddress inet_addr_ = null;
}
