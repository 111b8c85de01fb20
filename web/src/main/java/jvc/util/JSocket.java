/*
 * A small blocking TCP client around one Socket that must be connected before any other call. send
 * writes bytes, then polls available() every CONNECT_PAUSE ms until data shows or TIMEOUT ms pass,
 * and returns only what has arrived by then; receive does the same wait without writing, and
 * sendstr writes without waiting. main runs a text-line handshake, answering the server's PING
 * with PONG, then asks for a listing and extracts a count.
 */
package jvc.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/*
 *基于java.net.Socket的简单客户端
 */
public class JSocket {

	Socket socket = null;
	String host = "127.0.0.1";
	/**
	 * Both values are in milliseconds; TIMEOUT bounds the polling in send and receive and is also
	 * their socket read timeout.
	 */
	int CONNECT_PAUSE = 10;// 等待数据时每次暂停时长
	int TIMEOUT = 5000;
	int port = 80;

	public JSocket(String host, int port) {
		super();
		this.host = host;
		this.port = port;
	}

	public boolean connect(String host, int port) {
		this.host = host;
		this.port = port;
		return connect();

	}

	public boolean connect() {
		try {
			socket = new Socket();

			InetSocketAddress socketAddress = null;
			// This 1 ms read timeout lasts only until send or receive replace it; connect(address)
			// itself has no connection timeout.
			socket.setSoTimeout(1);

			socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress);

			return true;
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setTimeOUt(int time) {
		this.TIMEOUT = time;
	}

	public String send(String in) {
		// The String is encoded and the reply decoded with the platform default charset.
		return new String(send(in.getBytes()));
	}

	public byte[] receive() {
		byte[] out = null;
		try {
			InputStream ins = socket.getInputStream();
			socket.setSoTimeout(TIMEOUT);
			long start = System.currentTimeMillis();
			// Sleeps at least one pause even when data is already waiting, then reads only what
			// available() reports. A reply arriving in pieces can therefore span several calls,
			// nothing arriving gives an empty array, and an exception gives null.
			do {
				Thread.sleep(CONNECT_PAUSE);
			} while (ins.available() == 0 && (System.currentTimeMillis() - start) <= TIMEOUT);
			out = new byte[ins.available()];
			ins.read(out);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return out;
	}

	public byte[] send(byte[] in) {
		byte[] out = null;
		try {
			OutputStream ops = socket.getOutputStream();
			ops.write(in);
			ops.flush();

			InputStream ins = socket.getInputStream();
			socket.setSoTimeout(TIMEOUT);
			long start = System.currentTimeMillis();
			do {
				Thread.sleep(CONNECT_PAUSE);
			} while (ins.available() == 0 && (System.currentTimeMillis() - start) <= TIMEOUT);
			out = new byte[ins.available()];
			ins.read(out);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return out;
	}

	public void sendstr(String in) {
		try {
			socket.getOutputStream().write(in.getBytes());

			socket.setSoTimeout(5000);
			InputStream ins = socket.getInputStream();
			// Reads only the bytes already buffered at that moment, without waiting, and discards
			// them.
			byte[] bs = new byte[ins.available()];
			ins.read(bs);

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public static void main(String[] args) {
		JSocket jc = new JSocket("203.0.113.10", 1168);
		jc.connect();
		jc.sendstr("NICK testuser\r\n");
		byte[] receive = jc.receive();
		// Echoes the server's greeting back with its first PING turned into PONG.
		String pong = new String(receive).replaceFirst("PING", "PONG");
		jc.sendstr("USER testuser localhost * :testuser\r\n");
		jc.sendstr(pong);
		receive = jc.receive();
		// Waits for one more batch when the reply lacks the expected MODE line.
		if (new String(receive).indexOf("MODE testuser") < 0) {
			receive = jc.receive();
		}
		jc.sendstr("list #dodo178\r\n");
		receive = jc.receive();
		String talkString = new String(receive);
		int count = 0;
		String t = "#dodo178";
		if (talkString.indexOf(t) != -1) {
			count = talkString.lastIndexOf(t);// 最后一个
			// Takes the number between the last "#dodo178" and the last ":[+G]", so "#dodo178 12
			// :[+G]" gives 12.
			count = StringUtils
					.toInt(talkString.substring(count + t.length(), talkString.lastIndexOf(":[+G]")).trim());

		}

		System.out.print(count);
		jc.close();
	}

}
