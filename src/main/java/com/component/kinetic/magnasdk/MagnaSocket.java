/*
 * Runs a PSK TLS client over TCP on two background threads and reports back to a delegate through
 * an Android Handler. connectToHost shuts any earlier session, waits for its threads, then starts
 * a read thread. That thread resolves the host, connects and handshakes, starts a write thread,
 * and then loops reading decrypted bytes. sendData copies bytes into a blocking queue that the
 * write thread drains into the TLS stream in pieces of up to 512 bytes. close() clears run_,
 * closes the socket and interrupts both threads, and the read thread then tears everything down
 * and sets Disconnected.
 */
package com.component.kinetic.magnasdk;

import android.os.Handler;

import com.component.kinetic.magnasdk.MagnaEnum.SocketState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.spongycastle.crypto.tls.TlsClientProtocol;

class MagnaSocket implements MagnaTlsClientDelegate
{
	public static final int CONNECT_TIMEOUT = 20000;

	String host_;
	int port_;
	String identity_;
	String psk_;

	/**
	 * Set only by the read thread when a session fails; null means nothing to report once the
	 * thread ends.
	 */
	String read_thread_error_ = null;
	
	private SecureRandom sec_rand_;
	private TlsClientProtocol tls_proto_;
	private MagnaTlsClient tls_client_;

	private Socket sock_;
	private MagnaSocketDelegate delegate_;
	private SocketState state_;
	Handler handler_;	
	Thread read_thread_;
	Thread write_thread_;
	/**
	 * Cleared by close() under the lock; both threads poll it through canRun() and stop once it is
	 * false.
	 */
	boolean run_;
	
    class Packet {
        public Packet(byte[] data) {
            data_ = data;
        }
        public byte[] data_;
    }
	/**
	 * Replaced by a new queue on each connectToHost, so packets still queued for an earlier
	 * session are never written; null before the first connect.
	 */
	BlockingQueue<Packet> write_queue_;
	
	public MagnaSocket(MagnaSocketDelegate delegate) {
		delegate_ = delegate;
		state_ = SocketState.Disconnected;
		sock_ = null;
		sec_rand_ = new SecureRandom();
		tls_proto_ = null;
		// new Handler() binds to the looper of the constructing thread, so every delegate callback
		// runs there rather than on the socket threads.
		handler_ = new Handler();
		
		// write thread
		read_thread_ = null;
		write_thread_ = null;
		run_ = false;
		write_queue_ = null;	
	}
	
	
	@Override
    protected void finalize() throws Throwable {
        try {
        	close();
        } finally {
            super.finalize();
        }
    }	

	/**
	 * Returns at once; success or failure arrives later through the delegate. Closing and joining
	 * first ensures no old thread still reads the fields overwritten below.
	 */
	public void connectToHost(String host, int port, String identity, String psk) {
		close();
		waitForClose();

		host_ = host;
		port_ = port;
		identity_ = identity;
		psk_ = psk;
		read_thread_error_ = null; // a failed earlier session's error is not this session's

		// start write thread/queue and read thread
		run_ = true;
		write_queue_ = new LinkedBlockingQueue<Packet>();
		read_thread_ = new Thread(new Runnable() {
			@Override
			public void run() {
				MagnaSocket.this.runReadThread();
			}
		});
		read_thread_.start();
	}
	
    /**
     * Synchronized so the read and write threads see the value close() writes on another thread.
     */
    synchronized boolean canRun() {
        return run_;
    }
    
	/**
	 * Turns a cleared run flag into InterruptedException, which readThreadImpl treats as an abort
	 * rather than an IO error.
	 */
	private void checkCanRun() throws InterruptedException {
		if (canRun() == false)
			throw new InterruptedException();
	}
	
	public void runReadThread() {
		readThreadImpl();
		readThreadCleanup();
		readThreadReportErrors();
	}
	
	/**
	 * The error text depends on the state at failure: an IOException while Connecting is a failed
	 * connect, and one during Disconnecting or Disconnected is ignored because close() caused it.
	 */
	private void readThreadImpl() {
		try {
			readThreadConnect();

			// Start reading
			readThreadIO();

		} catch (UnknownHostException uhe) {
			read_thread_error_ = String.format("Unknown host: %s", host_);

		} catch (IOException ioe) {
			SocketState s = state();
			if (s == SocketState.Connecting) {
				read_thread_error_ = "Failed to connect: " + ioe.toString();

			} else if (s != SocketState.Disconnected && s != SocketState.Disconnecting) {
				read_thread_error_ = "IO error: " + ioe.toString();
			}

		} catch (InterruptedException e) {
			// an intentional close(), probably.  Just exit.
			if (state() == SocketState.Connecting) {
				read_thread_error_ = "Aborted connect";
			}
		}
	}
	
	/**
	 * The write thread is interrupted and joined before the TLS protocol is closed, so nothing
	 * writes to a closed stream; the finally block resets the fields and sets Disconnected even if
	 * a close throws.
	 */
	private void readThreadCleanup() {
		try {
			if (write_thread_ != null) {
				write_thread_.interrupt();
				waitForWriteThread();
			}
			if (tls_proto_ != null) {
				tls_proto_.close();
			}
			if (sock_ != null) {
				sock_.close();
			}
		} catch (IOException ioe) {
			DebugLog.log("Socket close error: " + ioe.getMessage());
			ioe.printStackTrace();
			// As in readThreadImpl, a socket that close() has already shut is no error: its report
			// would end the reconnect that may have started meanwhile.
			if (state() != SocketState.Disconnecting) handler_.post(new Runnable() {
	            @Override
	            public void run() {
	            	delegate_.magnaDidError("close failure");
	            }
	        });
		} finally {
			sock_ = null;
			tls_proto_ = null;
			tls_client_ = null;
			setState(SocketState.Disconnected);
		}
	}
	
	/**
	 * Tries twice, with 3000 ms and then 15000 ms as both connect and read timeout. Only a failed
	 * handshake is retried; a failed connect() throws at once. If both handshakes fail, the second
	 * exception is thrown.
	 */
	private void readThreadConnect() throws UnknownHostException, IOException, InterruptedException {
		setState(SocketState.Connecting);
		MagnaPskCredentials creds = new MagnaPskCredentials(identity_, psk_);
		InetAddress inet_addr = InetAddress.getByName(host_);
		InetSocketAddress sock_addr = new InetSocketAddress(inet_addr, port_);
		IOException connection_exception = null;
		// first a short attempt, then a longer retry if the handshake fails
		for (int timeout : new int[]{3000, 15000} )  {
			// synchronized so that close() sees the new socket
			synchronized(this) {
				sock_ = new Socket(); 
			}
			// Checked after sock_ is published, so a concurrent close() either finds this socket
			// to close or is caught here.
			checkCanRun();
			setState(SocketState.Connecting);
			sock_.setSoTimeout(timeout);
			sock_.connect(sock_addr, timeout);
			setState(SocketState.Securing);
			try {
				tls_proto_ = new TlsClientProtocol(sock_.getInputStream(), sock_.getOutputStream(), sec_rand_);
				tls_client_ = new MagnaTlsClient(creds);
				tls_proto_.connect(tls_client_);
				// A zero timeout lets the reads in readThreadIO block until data, end of stream or
				// a closed socket.
				sock_.setSoTimeout(0);
				connection_exception = null;
				break;
			} catch (IOException ioe) {
				connection_exception = ioe;
			}
		}

		// handle failed connection 
		if (connection_exception != null) {
			throw connection_exception;
		}

		// create the write thread
		checkCanRun();
		// Started only after the handshake, so writeThreadStream finds tls_proto_ set.
		startWriteThread();

		setState(SocketState.Connected);
	}
	
	private void readThreadIO() throws IOException {
		InputStream writes_in = tls_proto_.getInputStream();
		byte[] buf = new byte[512];
		while (canRun()) {
		    // close() ends this blocking read by closing the socket, which makes it throw;
		    // canRun() alone cannot wake it.
		    final int numBytesRead = writes_in.read(buf, 0, buf.length); // this call blocks
		    if (numBytesRead <= -1) {
		        break;
		    }
		    // The copy is needed because buf is reused by the next read before the posted callback
		    // runs.
		    final byte[] postbuf = Arrays.copyOfRange(buf, 0, numBytesRead);
		    handler_.post(new Runnable() {
	            @Override
	            public void run() {
	            	delegate_.magnaDidReceiveData(postbuf, postbuf.length);
	            }
	        });
		}
	}
	
	/**
	 * Runs after readThreadCleanup, so the delegate sees Disconnected before the error message.
	 */
	private void readThreadReportErrors() {
		// report errors to delegate
		if (read_thread_error_ != null) {
			sock_ = null;
			DebugLog.log("Socket creation error: " + read_thread_error_);
			final String err_string_f = read_thread_error_;
			handler_.post(new Runnable() {
	            @Override
	            public void run() {
	            	delegate_.magnaDidError(err_string_f);
	            }
	        });
		}		
	}
	
	/**
	 * Does not wait for the threads; call waitForClose for that. Disconnecting is set first so the
	 * IOException that closing the socket causes in the read thread is treated as deliberate.
	 */
	public void close() {
		if (state() == SocketState.Disconnected) {
			return;
		}
		setState(SocketState.Disconnecting);
		Socket to_close = null;
		synchronized(this) {
			run_ = false;
			to_close = sock_;
		}
		if (to_close != null) {
			try {
				to_close.close();
			} catch (IOException ioe) {
				DebugLog.log("MagnaSocket::close sock.close exception: " + ioe.toString());
				ioe.printStackTrace();
				handler_.post(new Runnable() {
		            @Override
		            public void run() {
		            	delegate_.magnaDidError("close failure(2)");
		            }
		        });
			}
		}
		if (read_thread_ != null)
			read_thread_.interrupt();
		// Interrupting wakes the write thread from its blocking take() on the queue.
		if (write_thread_ != null)
			write_thread_.interrupt();
	}
	
	public void waitForClose() {
		waitForReadThread();
		waitForWriteThread();
	}
	
	private void waitForReadThread() {
		waitForThread(read_thread_);
		read_thread_ = null;
	}
	
	/**
	 * Takes and clears the reference under the lock, matching startWriteThread, which sets it
	 * under the same lock.
	 */
	private void waitForWriteThread() {
		Thread t;
		synchronized(this) {
			t = write_thread_;
			write_thread_ = null;
		}
		waitForThread(t);
	}
	
	private void waitForThread(Thread t) {
		if (t != null) {
			try {
				// If the waiting thread is itself interrupted, the wait ends early and only a log
				// line records it.
				t.join(); // a wait() here missed the end of a thread that had already ended
			} catch (InterruptedException e) {
				DebugLog.log("MagnaSocket::waitForClose InterruptedException");
			}
		}
	}

	// write thread
	public void sendData(byte[] buffer, int length) throws IllegalStateException
	{
		// Throws only before the first connect; afterwards the queue exists even while
		// disconnected, so data is queued rather than rejected.
		if (write_queue_ == null) {
			throw new IllegalStateException();
		}
		try {
			queueWrite(buffer, length);
		} catch (InterruptedException e) {
			throw new IllegalStateException();
		}
	}

	private void queueWrite(byte[] buffer, int length) throws InterruptedException {
		// Copying lets the caller reuse its buffer at once; a length larger than the buffer pads
		// the copy with zero bytes.
		byte[] bs1 = Arrays.copyOfRange(buffer, 0, length);
		write_queue_.put(new Packet(bs1));		
	}
	
	private void startWriteThread() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MagnaSocket.this.runWriteThread();
			}
		});
		// Publishing and starting under the lock lets waitForWriteThread either see no thread or
		// one already started.
		synchronized(this) {
			write_thread_ = t;
			t.start();
		}
	}
	
	/**
	 * An interrupt is a normal stop; an IOException closes quietly; any other exception, such as
	 * IllegalStateException when no TLS stream exists, is reported to the delegate before closing.
	 */
	public void runWriteThread() {
		try {
			writeThreadImpl();
			
		} catch (InterruptedException e) {
		} catch (IOException e) {
			DebugLog.log("MagnaSocket::sendData error: " + e.toString());
			e.printStackTrace();
			close();
		} catch (Exception e) {
			final String err_string_f = "Write thread exception: " + e.getMessage();
			handler_.post(new Runnable() {
	            @Override
	            public void run() {
	            	delegate_.magnaDidError(err_string_f);
	            }
	        });
			close();
		}		
	}
	
    private void writeThreadImpl() throws InterruptedException, IllegalStateException, IOException {
        OutputStream writes_out = writeThreadStream();
        // canRun() is checked between packets; take() blocks until a packet arrives or the thread
        // is interrupted.
        while (canRun()) {
            writePacket(getWritePacket(), writes_out);
        }
    }

    private Packet getWritePacket() throws InterruptedException {
        return write_queue_.take();
    }
    
    private OutputStream writeThreadStream() throws InterruptedException, IllegalStateException {
        synchronized(this) {
            // A cleared run flag means close() already ran, so the thread stops as if interrupted.
            if (run_ == false) {
                throw new InterruptedException();
            } else if (tls_proto_ != null) {
                return tls_proto_.getOutputStream();
            }
        }
        throw new IllegalStateException();
    }
    
	/**
	 * An empty packet writes nothing.
	 */
	private void writePacket(Packet packet, OutputStream out) throws InterruptedException, IOException {
        int pos = 0;
        byte[] to_write = packet.data_;
        int end = to_write.length;
        while (pos < end) {
            byte[] fragment = getFragment(packet, pos);
            out.write(fragment);
            pos += fragment.length;
        }
	}
	
	/**
	 * For a 1200-byte packet, successive calls from pos 0, 512 and 1024 return 512, 512 and 176
	 * bytes.
	 */
	byte[] getFragment(Packet packet, int pos) {
	    final int BUFFER_SIZE = 512;
        int remain = packet.data_.length - pos;
        int fragment_length = (remain > BUFFER_SIZE) ? BUFFER_SIZE : remain;
        return Arrays.copyOfRange(packet.data_, pos, pos + fragment_length);	    
	}
	
	/**
	 * Posts only on an actual change. The connect loop sets Connecting again on a retry, which
	 * notifies again because the state had become Securing. The runnable captures the new value,
	 * so each transition is delivered in order.
	 */
	public synchronized void setState(final SocketState state) {
		if (state_ != state) {
			state_ = state;
			handler_.post(new Runnable() {
	            @Override
	            public void run() {
	            	delegate_.magnaDidChangeState(state);
	            }
	        });
		}
	}
	
	public synchronized SocketState state() {
		return state_;
	}

}
