/*
 * Wraps one UDP socket with a reader thread and a sender thread so callers never block on the
 * network. Received datagrams move from a free list to a queue on the reader thread, are handed to
 * the delegate on the Handler thread, and are then recycled. Outgoing data goes into a pooled
 * packet that the sender thread sends, resolving host names there. The constructor must run on a
 * thread with a Looper, openSocket or openMulticastSocket must set skt_ before beginReceiving, and
 * close stops both threads before closing the socket.
 */
package com.component.kinetic.magnasdk;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * The main class to interact to socket.
 * 
 *
 */
public class AsyncUdpSocket implements Runnable { 
	
	private static final String TAG = "AsyncUdpSocket";

	private AsyncUdpSocketDelegate dlgt_;
	private DatagramSocket skt_;
	private InetAddress host_;
	private int port_;
	
	/**
	 * The reader loop reads this flag without a lock and the sender reads it under the lock;
	 * volatile makes a false written by close visible to both.
	 */
	private volatile boolean run_;

	/**
	 * Receive packets cycle free_ to queue_ (filled, awaiting the Handler) to main_receive_ (being
	 * delivered) and back to free_, so buffers are reused instead of allocated per datagram.
	 */
	private SpliceQueue<DatagramPacket> queue_;
	private SpliceQueue<DatagramPacket> free_;
	private SpliceQueue<DatagramPacket> main_receive_;
	
	/**
	 * Send packets cycle send_free_ to send_queue_ and back; every move between the lists happens
	 * under this object's lock.
	 */
	private SpliceQueue<AsyncUdpSocketPacket> send_queue_;
	private SpliceQueue<AsyncUdpSocketPacket> send_free_;
	/**
	 * Opened by send and close to wake the sender thread; closed by the sender just before it
	 * re-checks and waits.
	 */
	private ConditionVariable send_cond_;

	private Handler handler_;
	private Thread thread_;
	private Thread send_thread_;
	private Runnable process_queue_runnable_;
	private Runnable process_hosterror_runnable_;

	/**
	 * Last host name that failed to resolve; read later on the Handler thread, so a newer failure
	 * can overwrite it before delivery.
	 */
	private String host_error_ = null;

	/**
	 * Create UDP Socket Connection
	 * @param dlgt AsyncUdpSocketDelegate
	 */
    public AsyncUdpSocket(AsyncUdpSocketDelegate dlgt) {
    	dlgt_ = dlgt;

		// set up lists (free and queue)
		run_ = true;
		queue_ = new SpliceQueue<DatagramPacket>();
		free_ = new SpliceQueue<DatagramPacket>();
		main_receive_ = new SpliceQueue<DatagramPacket>();
		send_free_ = new SpliceQueue<AsyncUdpSocketPacket>();
		send_queue_ = new SpliceQueue<AsyncUdpSocketPacket>();
		send_cond_ = new ConditionVariable();

		// create handler for delivering packets to delegate
		handler_ = new Handler();
		
		// thread for reading socket
		thread_ = new Thread(this);
		process_queue_runnable_ = new Runnable() {
			@Override
			public void run() {
				processReceiveQueue();
			}
		};
		process_hosterror_runnable_ = new Runnable() {
			@Override
			public void run() {
				processHostNotFoundError();
			}
		};

		// thread for sending to network
		Runnable r = new Runnable() {
			@Override
			public void run() {
				while (canRun()) {
					AsyncUdpSocketPacket thispkt = getSendPacket();
					if (thispkt == null) {
						// Closing before the second check avoids a lost wakeup: a send after the
						// close reopens the condition, and a send before it is seen by the
						// re-check.
						send_cond_.close();
						thispkt = getSendPacket();
					}

					if (thispkt == null) {
						// The 100 ms cap also bounds how long this loop takes to notice close.
						send_cond_.block(100);
						continue;
					}
					
					doSend(thispkt);
					// The packet stays at the front of send_queue_ while being sent and returns to
					// send_free_ only afterwards, so allocSendPacket cannot reuse it mid-send.
					freeSendPacket();
				}
			}
		}; 
		send_thread_ = new Thread(r);

		// Common listener address
		try {
			// Serves as the placeholder address of pooled packets; receive and doSend overwrite
			// it.
			host_ = InetAddress.getByName("0.0.0.0");  // any local address
		} catch (UnknownHostException ignore) {
			host_ = null;
		}
    }
    
    /**
     * Open Socket 
     * @param port int
     * @throws IOException IOException
     */
    void openSocket(int port) throws IOException
    {
    	DatagramSocket newSkt = null;
		try {
			newSkt = new DatagramSocket(port);
			// The 1 s timeout makes the reader loop re-check run_ at least once a second, which
			// bounds how long close waits in join.
			newSkt.setSoTimeout(1000);
			newSkt.setReuseAddress(true);
			newSkt.setBroadcast(true);	
			newSkt.setTrafficClass(0x14);
			skt_ = newSkt;
			port_ = port;
    	} catch (IOException e) {
			if (newSkt != null && !newSkt.isClosed() )
				newSkt.close();
				throw(e);
		}
    }
    
    /**
     * Open Multicast Socket
     * @param port int 
     * @param mcastAddress InetAddress
     * @throws IOException IOException
     */
    void openMulticastSocket(int port, InetAddress mcastAddress) throws IOException
    {
	   	MulticastSocket mcastSkt = null;
		try {
			// Same settings as openSocket, plus membership in mcastAddress so datagrams sent to
			// that group on port are received.
			mcastSkt = new MulticastSocket(port);
			mcastSkt.setSoTimeout(1000);
			mcastSkt.setReuseAddress(true);
			mcastSkt.setBroadcast(true);
			mcastSkt.setTrafficClass(0x14);
			mcastSkt.joinGroup(mcastAddress);
		    skt_ = mcastSkt;
		    port_ = port;
	   	} catch (IOException e) {
			if (mcastSkt != null && !mcastSkt.isClosed() )
				mcastSkt.close();
				throw(e);
		}
    	
    }
    
    /**
     * Close socket in object finalization 
     */
    @Override
	protected void finalize() throws Throwable {
		try {
			// Stops both threads and closes the socket if the owner never called close.
			close();
		} finally {
			super.finalize();
		}
	}
    
    /** Return local IPv4 address ignoring loopback interfaces.
     * 
     * @return local IPv4 address or null if unable to find one.
     */
    public static Inet4Address getLocalIPv4Address()
    {
    	try {
        	// Returns the first match in the order the platform lists interfaces and addresses;
        	// e.g. an up interface listing an IPv6 then an IPv4 address yields the IPv4 one.
        	List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.isLoopback() && intf.isUp()) {
                    List<InterfaceAddress> addrs = intf.getInterfaceAddresses();
                    for (InterfaceAddress addr : addrs) {
                        InetAddress iaddr = addr.getAddress();
                        if (!iaddr.isMulticastAddress() && iaddr instanceof Inet4Address) {
                            return (Inet4Address) iaddr;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // An enumeration failure is logged and treated as no address found.
            Log.d(TAG, String.format("Error getting local network address: %s", e.getMessage()));
        }
        return null;
    }
    
    /**
     * Close UDP Socket and Thread
     */
    public void close() {
		try {
			synchronized(this) {
				// Set under the same lock canRun uses, so the sender sees it on its next check.
				run_ = false;
			}
			// Wakes a sender waiting in block(100) so the join below returns promptly.
			if (send_cond_ != null)
				send_cond_.open();
			if (send_thread_ != null) {
				// The sender is joined first, then the reader, which can take up to the 1 s
				// receive timeout; the socket closes only after both have stopped using it.
				send_thread_.join();
				send_thread_ = null;
			}
			if (thread_ != null) {
				thread_.join();
				thread_ = null;
			}
			if (skt_ != null) {
				skt_.close();
				skt_ = null;
			}
		} catch (InterruptedException e) {
			// If interrupted while joining, the reference is dropped without closing the socket.
			skt_ = null;
		}
	}
    
    /**
     * Start read and send Thread
     */
    public void beginReceiving()
    {
    	// The Thread objects come from the constructor, so a call after they have ended or after
    	// close throws instead of restarting.
    	if (!thread_.isAlive()) {
    		run_ = true;
    		thread_.start();
    		send_thread_.start();
    	}
   	
    }

    /** Send datagram to remote host/port using thread.
     * 
     * @param host
     * @param port
     * @param data
     * @param len - data size.
     * @param timeout - ignored now.
     */
    public synchronized void send(String host, int port, byte[] data, int len, int timeout) {
		// Takes the head of send_free_, creating a 128-byte packet only when the pool is empty;
		// setData then gives it data from offset 0 with length len.
		AsyncUdpSocketPacket pkt = allocSendPacket();
		pkt.dgpkt_.setData(data, 0, len);
		pkt.dgpkt_.setPort(port);
		pkt.host_ = host;
		// Pooled packets keep the address cached by an earlier send, so it is cleared here and
		// doSend resolves host afresh on the sender thread.
		pkt.inet_addr_ = null;
		enqueueSendPacket();
		send_cond_.open();
    }

    /**
     * Send datagram to remote host/port using thread.
     * @param inetAddress 
     * @param port
     * @param data
     * @param len - data size.
     * @param timeout - ignored now.
     */
    public synchronized void send(Inet4Address inetAddress, int port, byte[] data, int len, int timeout) {
		AsyncUdpSocketPacket pkt = allocSendPacket();
		pkt.dgpkt_.setData(data, 0, len);
		pkt.dgpkt_.setPort(port);
		// A pre-resolved address lets doSend skip the lookup.
		pkt.inet_addr_ = inetAddress;
		pkt.host_ = null;
		enqueueSendPacket();
		send_cond_.open();
    }

    /**
     * Receiving Service Thread 
     */
	public void run()
	{
		// Background priority keeps this blocking read loop from competing with UI work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while(run_) {
			try{
				// The packet stays at the front of free_ during the blocking receive; only a
				// completed receive moves it to queue_, so a timeout leaves it for the next pass.
				DatagramPacket p = allocPacketOnFreeQueue();
				skt_.receive(p);
				enqueuePacketFromFreeQueue();
				// One post per datagram, so each Handler run delivers exactly one queued packet in
				// arrival order.
				handler_.post(process_queue_runnable_);
			} catch (IOException ignore) {
				// receive timed out or failed; the loop re-checks run_.
			} 
		}
	   
	}

	private synchronized DatagramPacket allocPacketOnFreeQueue() {
		if (free_.isEmpty()) {
			// DatagramSocket.receive truncates datagrams longer than the packet buffer to fit it.
			byte[] receiveData = new byte[128];
			DatagramPacket p = new DatagramPacket(receiveData, receiveData.length, host_, port_);
			free_.pushFront(p);
		}
	    return free_.front();
	}

	private synchronized void enqueuePacketFromFreeQueue() {
		queue_.spliceBackFromFrontOf(free_);
	}
	
	private synchronized DatagramPacket dequeuePacketToMainReceive() {
		main_receive_.spliceBackFromFrontOf(queue_);
		return main_receive_.back();
	}

	private synchronized void freeMainReceivePacket() {
		free_.spliceBackFromBackOf(main_receive_);
	}

	/**
	 * Runs on the Handler thread; the packet is recycled as soon as the delegate returns.
	 */
	private void processReceiveQueue() {
		DatagramPacket p = dequeuePacketToMainReceive();
		if (dlgt_ != null)
			dlgt_.udpAsyncReceive(this, p);
		freeMainReceivePacket();
	}

	private synchronized String hostError() { return host_error_; }
	private void processHostNotFoundError() {
		if (dlgt_ != null) {
			dlgt_.udpAsyncHostNotFound(this, hostError());
		}
	}

	private synchronized boolean canRun() { return run_; }
	
	private synchronized AsyncUdpSocketPacket getSendPacket() {
		return send_queue_.isEmpty() ? null : send_queue_.front();
	}
	
	private synchronized void enqueueSendPacket() {
		send_queue_.spliceBackFromFrontOf(send_free_);
	}
	
	private synchronized void freeSendPacket() {
		send_free_.spliceBackFromFrontOf(send_queue_);
	}
	
	private synchronized AsyncUdpSocketPacket allocSendPacket() {
		if (send_free_.isEmpty()) {
			AsyncUdpSocketPacket pkt = new AsyncUdpSocketPacket();
			byte[] bytesToSend = new byte[128];
			pkt.dgpkt_ = new DatagramPacket(bytesToSend, bytesToSend.length, 
					host_, port_);
			pkt.host_ = null;
			pkt.inet_addr_ = null;
			send_free_.pushFront(pkt);
		}
	    return send_free_.front();
	}

	private synchronized void postHostError(String hostname) {
		host_error_ = hostname;
	}
	
	private void doSend(AsyncUdpSocketPacket pkt) {
		try {            	
			InetAddress ipaddress = pkt.inet_addr_;
			// A name is resolved once per send call and cached on the packet; a null name and a
			// failed lookup take the same UnknownHostException path.
			if (ipaddress == null) {
				if (pkt.host_ == null)
					throw(new UnknownHostException("null host name"));
				ipaddress = InetAddress.getByName(pkt.host_);
				pkt.inet_addr_ = ipaddress;
			}
			pkt.dgpkt_.setAddress(ipaddress);
			skt_.send(pkt.dgpkt_);
		} catch (UnknownHostException e) {
			// The failing name reaches the delegate on the Handler thread; other errors, such as
			// socket failures, are only logged.
			postHostError(pkt.host_);
			handler_.post(process_hosterror_runnable_);
		} catch (Exception e) {
			Log.d(TAG, String.format("Error doSend: %s", e.getMessage()));
		}
	}
}
