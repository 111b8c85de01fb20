/*
 * Wraps one TCP socket as a text channel whose messages end with a terminator string, "\0" by
 * default. A Socketer either gets an address and opens its own socket in connect, or wraps an
 * existing socket and takes its streams at once. write(String) appends the terminator and flushes.
 * read() gathers UTF-8 text in mBuffer until a terminator appears, returns the text before it and
 * keeps the rest for the next call. The timeout setters take effect only on the next connect or
 * testConnect.
 */
package com.tallavan.miposboss.util.socket;

import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.ParseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Socketer {
	protected InetSocketAddress mRemoteAddr;
	protected Socket mSocket;
	/**
	 * In milliseconds, as Socket.connect takes it; connect gives up after this long.
	 */
	protected static final int CONNECT_TIMEOUT = 10 * 1000;// 默认超时10s
	protected static final int CLOSE_TIMEOUT = 3 * 1000;// 默认超时3s
	/**
	 * Zero, passed to setSoTimeout, lets a read block with no time limit.
	 */
	protected static final int READ_TIMEOUT = 0;// 默认超时
	/**
	 * Appended by write(String) and searched for by read(), so setEndSign changes both sides at
	 * once.
	 */
	protected String mEndSign = "\0";// 读终止符
	protected BufferedInputStream mReader;// 读流
	protected BufferedOutputStream mWriter;//写流
	protected int mConnectTimeout = CONNECT_TIMEOUT;// 连接超时
	protected int mCloseTimeOut = CLOSE_TIMEOUT;// 连接关闭超时
	protected int mReadTimeOut = READ_TIMEOUT;// 读超时
	/**
	 * Holds decoded text across read() calls: anything received after a terminator waits here for
	 * the next call.
	 */
	protected StringBuffer mBuffer = new StringBuffer();// 读缓存

	/**
	 * Expects "host:port" split at the first colon; a non-empty string without a colon makes
	 * substring throw. When CheckUtils.isEmpty accepts the string, mRemoteAddr stays null and
	 * connect later returns without opening anything.
	 */
	public Socketer(String remoteIp) {
		super();
		if (!CheckUtils.isEmpty(remoteIp)) {
			final String ip = remoteIp.substring(0, remoteIp.indexOf(":"));
			final String port = remoteIp.substring(remoteIp.indexOf(":") + 1);
			mRemoteAddr = new InetSocketAddress(ip, ParseUtils.parseInt(port));
		}
	}

	public Socketer(String remoteIp, int remotePort) {
		super();
		mRemoteAddr = new InetSocketAddress(remoteIp, remotePort);
	}

	public Socketer(InetSocketAddress addr) {
		super();
		mRemoteAddr = addr;
	}

	/**
	 * Wraps a socket that is already connected; if fetching its streams fails, the error is
	 * printed and mReader and mWriter stay null.
	 */
	public Socketer(Socket socket) {
		super();
		mSocket = socket;
		try {
			mReader = new BufferedInputStream(mSocket.getInputStream());
			mWriter = new BufferedOutputStream(mSocket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public InetSocketAddress getRemoteAddress() {
		return mRemoteAddr;
	}

	public Socket getSocket() {
		return mSocket;
	}

	public void setConnectTimeOut(int timeOut) {
		mConnectTimeout = timeOut;
	}

	public void setCloseTimeOut(int timeOut) {
		mCloseTimeOut = timeOut;
	}

	public void setReadTimeOut(int timeOut) {
		mReadTimeOut = timeOut;
	}

	/**
	 * Opens the socket only: it sets no options and creates no streams.
	 */
	public void testConnect() throws Exception {
		if (mRemoteAddr == null) {
			System.out.println("connect():mRemoteAddr->" + mRemoteAddr);
			return;
		}
		mSocket = new Socket();
		mSocket.connect(mRemoteAddr, mConnectTimeout);
		System.out.println("connect():remoteIp->"
				+ mRemoteAddr.getAddress().getHostAddress() + " remotePort->"
				+ mRemoteAddr.getPort());
	}
	
	public void connect() throws Exception {
		if (mRemoteAddr == null) {
			System.out.println("connect():mRemoteAddr->" + mRemoteAddr);
			return;
		}
		mSocket = new Socket();
		// 保持存活
		mSocket.setKeepAlive(true);
		// 设置延迟关闭
		mSocket.setSoLinger(true, mCloseTimeOut);
		mSocket.setSoTimeout(mReadTimeOut);
		mSocket.setTcpNoDelay(true);
		mSocket.connect(mRemoteAddr, mConnectTimeout);
		mReader = new BufferedInputStream(mSocket.getInputStream());
		mWriter = new BufferedOutputStream(mSocket.getOutputStream());
		System.out.println("connect():remoteIp->"
				+ mRemoteAddr.getAddress().getHostAddress() + " remotePort->"
				+ mRemoteAddr.getPort());
	}

	/**
	 * Blocks until mBuffer holds a terminator, then returns the text before it. When the stream
	 * ends first, the result is an empty string and the partial text stays buffered.
	 */
	public String read() throws IOException {
		System.out.println("read() start...");
		if (!isConnected()) {
			System.out.println("read():isConnected->" + isConnected());
			throw new IOException("read failed!");
		}
		byte[] buff = new byte[1024];
		int c = -1;
		int kept = 0;// 读断在半个UTF-8字符上时留到下次读的字节数
		String str = "";
		// Also loops while bytes of a cut character are held, so a character is always finished
		// before returning.
		while (mBuffer.toString().indexOf(mEndSign) < 0 || kept > 0) {
			c = mReader.read(buff, kept, buff.length - kept);
			if (c > 0) {
				c += kept;
				// The last character's lead byte, and how many bytes it needs: a character cut
				// by this read is decoded with the rest of its bytes on the next one.
				int lead = c - 1;
				// Example: c=4 with bytes 61 62 E4 B8, where E4 starts a 3-byte character. lead
				// steps back from 3 to 2 over B8, need is 3 and c-lead is 2, so kept=2: "ab" is
				// decoded and E4 B8 move to the front of buff.
				while (lead > 0 && lead > c - 4 && (buff[lead] & 0xC0) == 0x80) {
					lead--;
				}
				// Lead bytes 110xxxxx, 1110xxxx and 11110xxx need 2, 3 and 4 bytes; anything else
				// counts as one.
				int need = (buff[lead] & 0xE0) == 0xC0 ? 2 : (buff[lead] & 0xF0) == 0xE0 ? 3 : (buff[lead] & 0xF8) == 0xF0 ? 4 : 1;
				kept = c - lead < need ? c - lead : 0;
				str = new String(buff, 0, c - kept, "UTF-8");
				System.arraycopy(buff, c - kept, buff, 0, kept);
				System.out.println("str:" + str);
				mBuffer.append(str);
			} else {
				break;
			}
		}
		if (!isConnected()) {
			System.out.println("read():isConnected->" + isConnected());
			throw new IOException("read failed!");
		}
		int endIndex = mBuffer.toString().indexOf(mEndSign);
		String readString = "";
		if (endIndex != -1) {
			readString = mBuffer.substring(0, endIndex);
			// Drops the returned text plus the single character after it, where the default
			// terminator sits.
			mBuffer.delete(0, endIndex + 1);
		}
		System.out.println("read():sb->" + mBuffer.toString());
		System.out.println("read():readString->" + readString);
		System.out.println("read() end...");
		return readString;
	}
	
	public int read(byte[] buffer) throws IOException {
		return mReader.read(buffer);
	}
	
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return mReader.read(buffer, byteOffset, byteCount);
	}

	public void write(String data) throws IOException {
		if (!isConnected()) {
			throw new IOException("write failed!");
		}
		if (CheckUtils.isEmpty(data)) {
			return;
		}
		data += mEndSign;
		mWriter.write(data.getBytes());
		mWriter.flush();
		System.out.println("write():data->" + data);
	}

	public void write(byte[] buffer) throws IOException {
		if (!isConnected()) {
			System.out.println("write():isConnected->" + isConnected());
			throw new IOException("write failed!");
		}
		mWriter.write(buffer);
		mWriter.flush();
		System.out.println("write():buffer->" + new String(buffer));
	}
	
	public void write(byte[] buffer, int offset, int count) throws IOException {
		if (!isConnected()) {
			System.out.println("write():isConnected->" + isConnected());
			throw new IOException("write failed!");
		}
		mWriter.write(buffer, offset, count);
		mWriter.flush();
		System.out.println("write():buffer->" + new String(buffer));
	}

	public void disConnect() {
		if (!isConnected()) {
			System.out.println("disConnect():isConnected->" + isConnected());
			return;
		}
		mBuffer = new StringBuffer();
		System.out.println("disConnect() start");
		close(mReader);
		System.out.println("disConnect() start2");
		close(mWriter);
		System.out.println("disConnect() start3");
		try {
			if (mSocket != null) {
				mSocket.close();
				// Nulling is what makes isConnected false afterwards, since Socket.isConnected
				// stays true once a connection was made, even after close.
				mSocket = null;
			}
			System.out.println("disConnect() success!");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("disConnect() failed!");
		}
	}

	public void setEndSign(String endSign) {
		mEndSign = endSign;
	}

	public boolean isConnected() {
		return mSocket != null && mSocket.isConnected();
	}
	
	public void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the low eight bits of value as TCP urgent data.
	 */
	public void sendUrgentData(int value) throws IOException {
		if (!isConnected()) {
			throw new IOException("sendUrgentData failed!");
		}
		mSocket.sendUrgentData(value);
	}
}
