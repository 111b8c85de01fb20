/*
 * RSA encryption and decryption of UTF-8 text with keys built from modulus and exponent; any
 * failure gives null instead of an exception.
 */
package jvc.util.security;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 加解密。密钥写作 "模数|指数",两者都是大端字节的 Base64;
 * 密文为 Base64(RSA/ECB/PKCS1Padding)。
 */
public class RSAUtils {

	/** 用公钥 "模数|公钥指数" 加密,出错时返回 null */
	public static String enCode(String key, String text) {
		try {
			String[] k = key.split("[|]");
			Key pub = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(toBig(k[0]), toBig(k[1])));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, pub);
			// This is a single doFinal block, so with PKCS1 padding a 2048-bit key takes at most
			// 245 bytes; longer text fails and gives null.
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	/** 用私钥 "模数|私钥指数" 解密,出错(含密钥不配)时返回 null */
	public static String deCode(String key, String text) {
		try {
			String[] k = key.split("[|]");
			Key pri = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(toBig(k[0]), toBig(k[1])));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, pri);
			// The MIME decoder skips line breaks inside the Base64 ciphertext.
			return new String(c.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static BigInteger toBig(String b64) {
		// Signum 1 reads the bytes as unsigned, so a first byte of 0x80 or more still gives a
		// positive modulus.
		return new BigInteger(1, Base64.getDecoder().decode(b64.trim()));
	}
}
