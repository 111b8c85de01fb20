/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 upper-case hex digits.
 */
package jvc.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5 {

	/** 字符串(UTF-8)的 MD5,32 位大写十六进制 */
	public String getMD5ofStr(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++) {
				// %02X keeps leading zeros and prints negative bytes as unsigned, so 0x0A becomes
				// 0A and -1 becomes FF.
				sb.append(String.format("%02X", d[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
