/*
 * Client helpers for short TCP exchanges: each Send method opens a socket, writes with send or
 * sendzip, optionally reads the reply with response or responsezip, and closes the socket. toBytes
 * and intToHex turn hex text into binary requests, as sendCheckOutCall does. SendOne, SendMessage2
 * and SendZip print exceptions rather than throw them. They return null if the failure came before
 * reading, and the text read so far otherwise.
 */
package jvc.util.net;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jvc.util.FileUtils;
import jvc.util.compress.UnZipUtils;

public class SocketUtils {

	public static String SendOne(String server, int port, String message, String contMark) {
		String back = null;
		try {
			Socket s = new Socket(server, port);
			InputStream st_in = s.getInputStream();
			OutputStream st_put = s.getOutputStream();

			sendzip(message, st_put);

			back = "";
			boolean end = false;
			int t = 0;
			// Reads up to 100 chunks, stopping at the first chunk that contains contMark; a null
			// contMark reads exactly one chunk.
			while (!end && (t++) < 100) {
				String last = response(st_in);
				back += last;
				if (contMark == null) {
					end = true;
				} else {
					end = last.indexOf(contMark) > -1;
				}
			}

			st_in.close();
			st_put.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	public static String send(String server, int port, byte[] message) {
		try {
			Socket s = new Socket(server, port);
			InputStream st_in = s.getInputStream();
			OutputStream st_put = s.getOutputStream();

			send(message, st_put);

			st_in.close();
			st_put.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns null; nothing is read from the reply.
		return null;
	}

	public static String SendMessage2(String server, int port, String[] messages, String contMark) {
		String back = null;
		try {
			Socket s = new Socket(server, port);
			InputStream st_in = s.getInputStream();
			OutputStream st_put = s.getOutputStream();

			// Messages are written back to back with no separator, so the server sees one joined
			// stream.
			for (int i = 0; i < messages.length; i++) {
				System.out.println(i);
				send(messages[i], st_put);
			}

			back = "";
			boolean end = false;
			int t = 0;
			while (!end && (t++) < 100) {
				String last = response(st_in);
				back += last;
				if (contMark == null) {
					end = true;
				} else {
					end = last.indexOf(contMark) > -1;
				}
			}

			st_in.close();
			st_put.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	public static String SendZip(String server, int port, String message) {
		String back = null;
		try {
			Socket s = new Socket(server, port);
			s.setSoTimeout(2000);
			InputStream st_in = s.getInputStream();
			OutputStream st_put = s.getOutputStream();

			sendzip(message, st_put);

			back = "";
			boolean end = false;
			int t = 0;
			// end is set on the first pass, so one zip reply is read, with each read limited to
			// 2000 ms by the socket timeout.
			while (!end && (t++) < 100) {
				String last = responsezip(st_in);
				back += last;

				end = true;

			}

			st_in.close();
			st_put.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	public static void send(String massage, OutputStream st_put) throws Exception {
		st_put.write(massage.getBytes());
		st_put.flush();
	}

	public static void sendzip(String message, OutputStream st_put) throws Exception {
		// 压缩成只含一个文件的 zip 发送,对方按 responsezip 的方式读出;不关闭 st_put。
		ZipOutputStream zip = new ZipOutputStream(st_put);
		zip.putNextEntry(new ZipEntry("message"));
		zip.write(message.getBytes());
		zip.closeEntry();
		// Calling finish rather than close writes the zip trailer while leaving the socket usable
		// for reading the reply.
		zip.finish();
		st_put.flush();
	}

	public static void send(byte[] massage, OutputStream st_put) throws Exception {
		st_put.write(massage);
		st_put.flush();
	}

	public static String responsezip(InputStream st_in) throws Exception {
		UnZipUtils unzip = new UnZipUtils(st_in);
		String out = "";
		// Only the first entry in fileList is read, whatever its name, and line breaks are
		// dropped, so "a\nb" comes back as "ab".
		if (unzip.fileList.size() == 0) return "";
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(
				new ByteArrayInputStream(
				unzip.getResourceByte(unzip.fileList.toArray()[0].toString())
				)));
		while (true) {
			String line = reader.readLine();
			if (line == null) break;
			out += line;
		}
		return out;
	}

	public static String response(InputStream st_in) throws Exception {
		byte buff[] = new byte[1024];
		// A single read of at most 1024 bytes; end of stream (-1) or zero bytes gives "".
		int l = st_in.read(buff);
		if (l > 0) {
			return new String(buff, 0, l);
		}
		return "";
	}

	public static void sendFile(String file, String server, int port) {
		try {
			Socket s = new Socket(server, port);
			InputStream st_in = s.getInputStream();
			OutputStream st_put = s.getOutputStream();

			st_put.write(FileUtils.readFile(file));

			st_in.close();
			st_put.close();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] toBytes(String strs) {
		try {
			// Two hex digits make one byte: "0aff" gives {10, -1}, since 0xff is 255 and casts to
			// -1. An odd last character is ignored, and bad hex prints the error and returns null.
			byte[] bytes = new byte[strs.length() / 2];
			for (int i = 0; i < strs.length() / 2; i++) {
				bytes[i] = (byte) Integer.parseInt(strs.substring(i * 2, (i + 1) * 2), 16);
			}
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatLen(String strs, int len, String base) {
		// Keeps the rightmost len characters or left-pads with base: formatLen("123456", 4, "0")
		// is "3456" and formatLen("abc", 5, "0") is "00abc".
		if (strs.length() > len) {
			return strs.substring(strs.length() - len);
		}
		while (strs.length() < len) {
			strs = base + strs;
		}
		return strs;
	}

	/*
	 * 
	 * 整型转hex 字符
	 */
	public static String intToHex(int value, int len) {
		// intToHex(255, 4) is "00ff"; a negative value such as -1 becomes "ffffffff" and is cut to
		// "ffff".
		return formatLen(Integer.toHexString(value), len, "0");
	}

	public static void sendCheckOutCall(String ip, int user, int pwd) throws Exception {
		Socket s = new Socket(ip, 6000);
		OutputStream st_put = s.getOutputStream();
		InputStream st_in = s.getInputStream();

		// user and pwd take 4 hex digits each, so only their low 16 bits are sent; the whole
		// request is 7 bytes.
		st_put.write(toBytes("4154" + intToHex(user, 4) + intToHex(pwd, 4) + "02"));
		st_put.flush();

		int ret = 0;
		while (ret != -1) {
			ret = st_in.read();
			System.out.println(ret);
		}

		s.close();
	}

	public static void main(String[] args) throws Exception {
		String buff = SocketUtils.SendOne("odata.wb.qq.com", 5784, "test", "}");
		System.out.println(buff);
	}

}
