package jvc.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.Test;

public class RSAUtilsTest {

    private static String b64(BigInteger i) {
        return Base64.getEncoder().encodeToString(i.toByteArray());
    }

    @Test
    public void encodesWithPublicAndDecodesWithPrivateKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(512);
        KeyPair kp = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        RSAPrivateKey pri = (RSAPrivateKey) kp.getPrivate();
        String pubKey = b64(pub.getModulus()) + "|" + b64(pub.getPublicExponent());
        String priKey = b64(pri.getModulus()) + "|" + b64(pri.getPrivateExponent());

        String s = RSAUtils.enCode(pubKey, "00-1A-2B|1700000000000");
        assertEquals("00-1A-2B|1700000000000", RSAUtils.deCode(priKey, s + "\n"));
        assertNull(RSAUtils.deCode(priKey, "not a cipher"));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", new MD5().getMD5ofStr("123456"));
    }
}
