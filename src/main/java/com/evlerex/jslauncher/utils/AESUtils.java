/*
 * Encrypts a request body with AES under a 128-bit key derived from a fixed string, and keeps no
 * state: each call rebuilds the digest and the cipher.
 */
package com.evlerex.jslauncher.utils;

import com.evlerex.jslauncher.MyLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP 请求体加密：AES/ECB/PKCS5Padding，密钥为 KEY 的 MD5（128 位）
 */
public class AESUtils {
    private static final String TAG = "AESUtils";
    private static final String KEY = "YOUR_AES_KEY";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESUtils() {
    }

    /**
     * @return 加密后的请求体，失败时为 null
     */
    public static byte[] sign(String content) {
        try {
            // MD5 always yields 16 bytes, which is why the key is exactly AES-128. PKCS5 padding
            // rounds the output up to the next multiple of 16, so a 20-byte body encrypts to 32
            // bytes and a 16-byte body to 32 as well.
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content.getBytes(UTF_8));
        } catch (Exception e) {
            MyLog.e(TAG, "加密失败", e);
            return null;
        }
    }
}
