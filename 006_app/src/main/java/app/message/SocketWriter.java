/*
 * A worker thread that connects to port 8001 on host, reports the outcome to listener, then loops
 * taking queued key codes and writing the buffers buffersFor gives for each. enqueue only adds to
 * a blocking queue, so callers never wait on the network. close stops the loop.
 */
package app.message;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class SocketWriter extends Thread {
	private String host;
	private Socket socket;
	private BlockingQueue queue = new LinkedBlockingDeque();
	private boolean running = true;

	private DataOutputStream out;
	public SocketListener listener;

	public SocketWriter(String host, SocketListener listener) {
		this.host = host;
		this.listener = listener;
	}

	/**
	 * Unlisted codes give null, which the send loop skips.
	 */
	public static ByteBuffer[] buffersFor(int code) {
		switch (code) {
		case 3:
			return new ByteBuffer[0];
		case 4:
			return new ByteBuffer[0];
		case 19:
			return new ByteBuffer[0];
		case 20:
			return new ByteBuffer[0];
		case 21:
			return new ByteBuffer[0];
		case 22:
			return new ByteBuffer[0];
		case 23:
			return new ByteBuffer[0];
		case 24:
			return new ByteBuffer[0];
		case 25:
			return new ByteBuffer[0];
		case 26:
			return new ByteBuffer[0];
		case 82:
			return new ByteBuffer[0];
		case 164:
			return new ByteBuffer[0];
		}
		return null;
	}

	public void enqueue(int code) {
		queue.offer(Integer.valueOf(code));
	}

	/**
	 * False until run has connected, and after output is shut down.
	 */
	public boolean isConnected() {
		boolean socketAlive = true;

		if ((this.socket == null) || (!this.socket.isConnected())
				|| (this.socket.isOutputShutdown())) {
			socketAlive = false;
		}
		return socketAlive;
	}

	/**
	 * Compares against the trimmed host; an empty or null host never matches.
	 */
	public boolean isHost(String ip) {
		return (!TextUtils.isEmpty(this.host)) && (this.host.trim().equals(ip));
	}

	/**
	 * Drops pending codes. interrupt wakes a take blocked in run; that reports -1 to the listener
	 * before the loop sees running false and ends.
	 */
	public void close() {
		this.running = false;
		this.queue.clear();
		if (isAlive()) {
			interrupt();
		}
	}

	// Listener states: 1 connected, 2 connect failed, -1 send error
	@Override
	public void run() {
		super.run();
		this.socket = new Socket();
		try {
			this.socket.connect(new InetSocketAddress(this.host, 8001), 2000);
			if (this.socket != null) {
				OutputStream os = this.socket.getOutputStream();
				this.out = null;
				this.out = new DataOutputStream(os);

				this.socket.setTcpNoDelay(true);
				this.socket.setKeepAlive(true);
				this.socket.setSoTimeout(10);
				this.socket.setReceiveBufferSize(32768);
				this.socket.setSendBufferSize(32768);

				this.listener.onStatus(1);
			}
		} catch (IOException e) {
			this.listener.onStatus(2);
			e.printStackTrace();
		}
		// If connecting failed, out stays null and the thread ends right after status 2. I/O or
		// interrupt errors report -1 and the loop continues.
		if (this.out != null)
			for (this.running = true; this.running;)
				try {
					ByteBuffer[] mbs = buffersFor(((Integer) this.queue.take())
							.intValue());
					if (mbs != null) {
						ByteBuffer[] pending = mbs;
						int count = mbs.length;
						for (int i = 0; i < count; i++) {
							ByteBuffer mb = pending[i];
							// Writes each buffer's whole backing array regardless of position and
							// limit, skipping empty arrays.
							byte[] buffer = mb.array();
							if (buffer.length > 0) {
								this.out.write(buffer);
								this.out.flush();
							}
						}
					}
				} catch (InterruptedException e) {
					this.listener.onStatus(-1);
					e.printStackTrace();
				} catch (IOException e) {
					this.listener.onStatus(-1);
					e.printStackTrace();
				}
	}
}
