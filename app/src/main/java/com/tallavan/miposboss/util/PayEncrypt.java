/*
 * Encrypts text with Triple-DES in CBC mode with PKCS5 padding and returns Base64, and decrypts
 * such Base64 back to text. Both directions share the class's IV constant and UTF-8 encoding, so
 * encryptMode output decrypts with decryptMode under the same key. Any failure in either method
 * reaches the caller as EncException rather than as the underlying exception.
 */
package com.tallavan.miposboss.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PayEncrypt {

	private static final String Algorithm = "desede/CBC/PKCS5Padding";// 定义 加密算法
	private static final String iv = "01234567";//向量
	private static String encoding = "utf-8";//加密字符  
    
    /** 
     * 加密方法 
     * @param key  加密密钥,长度为24字节 
     * @param src  加密字符 
     * @return      
     * @throws EncException
     */  
    public static String encryptMode(String key, String src) throws EncException{  
          
        try {  
              
            // DESedeKeySpec uses the first 24 bytes of the key and throws if there are fewer, and
            // that error reaches the caller as EncException.
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes()); 
              
            SecretKey seckey = SecretKeyFactory.getInstance("desede").generateSecret(spec);  
          
            Cipher cipher = Cipher.getInstance(Algorithm);  
              
            // CBC with DESede needs an IV of exactly 8 bytes, which is the cipher's block size.
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());  
              
            cipher.init(Cipher.ENCRYPT_MODE, seckey, ips);  
              
            byte[] ret = cipher.doFinal(src.getBytes(encoding));  
            return BASE64Util.encryptBASE64(ret);  
              
        } catch (Exception e) {  
        } 
        // This line is reached only when the try block threw, because success returns inside it.
        // The original cause is not attached to the exception.
        throw new EncException(1,PayEncrypt.class.getSimpleName(),"encryptMode","解密错误",null);  
    }  
      
    public static String decryptMode(String key, String src) throws EncException{  
        String result = null;  
        try {  
              
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes()); 
              
            SecretKey seckey = SecretKeyFactory.getInstance("desede").generateSecret(spec);  
          
            Cipher cipher = Cipher.getInstance(Algorithm);  
              
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());  
              
            cipher.init(Cipher.DECRYPT_MODE, seckey, ips);  
              
            byte[] ret = cipher.doFinal(BASE64Util.decryptBASE64(src));  
            result =  new String(ret, encoding); 
              
        } catch (Exception e) {  
        	Log.d("exception", "解密：", e);
        } 
        // result stays null only if a step threw, for example on bad Base64, a short key or a
        // padding error. That error is logged first and then turned into EncException.
        if(result == null) {
        	throw new EncException(1,PayEncrypt.class.getSimpleName(),"encryptMode","解密错误",null);  
        }
        return result;
    }  
	
}
