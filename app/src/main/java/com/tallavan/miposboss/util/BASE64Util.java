package com.tallavan.miposboss.util;

import android.util.Base64;

/**
 * Uses DEFAULT flags: encoding wraps long output and ends with a newline, and decoding accepts
 * that form.
 */
public class BASE64Util {
	private BASE64Util() {
	}

	/**
	 * BASE64解密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key,Base64.DEFAULT);
	}

	/**
	 * BASE64加密
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

}
