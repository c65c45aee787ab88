/*
 * Signs and verifies text with SHA256withRSA, and encrypts or decrypts bytes with RSA using PKCS#1
 * v1.5 padding. Keys arrive as Base64 text; getPublicKey and getPrivateKey decode it through
 * CodecUtil and build key objects with KeyFactory. loadPrivateKey first strips a PEM wrapper from
 * a stream, then takes the same path. sign and verify let exceptions propagate, while encrypt and
 * decrypt share doFinal, which turns security failures into null.
 */
package com.calvatra.yiqian.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers behind SignUtil: SHA256withRSA signatures in Base64 (CodecUtil), keys as Base64 text
 * (private: PKCS#8, public: X.509), encryption with RSA/ECB/PKCS1Padding.
 */
public class RsaUtil {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * signs content (encoded with charset) with the Base64 PKCS#8 private key
     * @return the signature in Base64
     */
    public static String sign(String content, String privateKey, String charset) throws Exception {
        // Each call creates a new Signature, so no signing state is shared between calls.
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(getPrivateKey(privateKey));
        // The signer and the verifier must encode the content with the same charset. If they
        // differ, the signed bytes differ and verify returns false.
        signature.update(content.getBytes(charset));
        return CodecUtil.encode(signature.sign());
    }

    /**
     * checks a Base64 signature of content against the Base64 X.509 public key
     */
    public static boolean verify(String sign, String content, String publicKey, String charset) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(getPublicKey(publicKey));
        signature.update(content.getBytes(charset));
        return signature.verify(CodecUtil.decode(sign));
    }

    /**
     * This method is public so a caller can build the key once and pass it to encrypt. The decoded
     * bytes must be an X.509 public key encoding, or generatePublic throws.
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(CodecUtil.decode(key));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(spec);
    }

    private static PrivateKey getPrivateKey(String key) throws Exception {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(CodecUtil.decode(key));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(spec);
    }

    /**
     * reads a PKCS#8 private key from a PEM text or a bare Base64 text
     */
    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // The whole stream is read in 1024-byte chunks before any parsing, so a key delivered over
        // several reads stays whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here only when every read succeeded; an exception from read leaves
        // it open.
        in.close();
        StringBuilder key = new StringBuilder();
        // Lines starting with five dashes, the PEM BEGIN and END markers, are dropped. trim
        // removes the trailing \r of CRLF files, and the remaining lines are joined into one
        // Base64 string without breaks.
        for (String line : out.toString("utf-8").split("\n")) {
            if (!line.startsWith("-----")) {
                key.append(line.trim());
            }
        }
        return getPrivateKey(key.toString());
    }

    /**
     * @return the encrypted bytes, or null when the key cannot encrypt them
     */
    public static byte[] encrypt(byte[] data, PublicKey publicKey) {
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data);
    }

    /**
     * @return the decrypted bytes, or null when the key cannot decrypt them
     */
    public static byte[] decrypt(byte[] data, PrivateKey privateKey) {
        return doFinal(Cipher.DECRYPT_MODE, privateKey, data);
    }

    /**
     * Any GeneralSecurityException is printed and mapped to null, so callers must check the
     * result. With PKCS#1 v1.5 padding, a 2048-bit key (256 bytes) encrypts at most 256 - 11 = 245
     * bytes per call, and longer input ends here.
     */
    private static byte[] doFinal(int mode, Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
