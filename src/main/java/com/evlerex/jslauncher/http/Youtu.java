/*
 * Client for a face-comparison HTTP API. FaceCompare compresses both bitmaps to JPEG and
 * Base64-encodes them into a JSON body with the app id. post sends that body with a freshly signed
 * Authorization header, and the reply text is parsed into YoutuResponse. sign builds the header
 * from the instance's three credentials and the current time, so each request carries a new
 * signature. All of this blocks the calling thread on network I/O and throws on a non-200 status
 * or a connection failure.
 */
package com.evlerex.jslauncher.http;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.entity.YoutuResponse;
import com.evlerex.jslauncher.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 优图人脸比对：POST AppBuildConfig.YOUTU_BASE_URL + /youtu/api/facecompare，
 * 请求 {"app_id","imageA","imageB"}（JPEG 的 Base64），Authorization 为签名，返回 JSON 转为 YoutuResponse
 */
public class Youtu {
    private static final String FACE_COMPARE = "/youtu/api/facecompare";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * 签名有效期（秒）
     */
    private static final long EXPIRED_SECONDS = 2592000;

    private final String appId;
    private final String secretId;
    private final String secretKey;

    public Youtu(String appId, String secretId, String secretKey) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    /**
     * 比对两张人脸，errorcode 为 0 时 similarity 为相似度（0 - 100）
     */
    public YoutuResponse FaceCompare(Bitmap imageA, Bitmap imageB) throws Exception {
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("imageA", toBase64(imageA));
        body.put("imageB", toBase64(imageB));
        return JSON.parseObject(post(FACE_COMPARE, body.toJSONString()), YoutuResponse.class);
    }

    /**
     * 签名：Base64(HmacSHA1(secretKey, 原文) + 原文)，
     * 原文为 a=appId&k=secretId&e=过期时间&t=当前时间&r=随机数&u=&f=
     */
    String sign() throws Exception {
        // Unix time in seconds; for example, now = 1000 gives t=1000 and e=2593000.
        long now = System.currentTimeMillis() / 1000;
        String original = "a=" + appId + "&k=" + secretId + "&e=" + (now + EXPIRED_SECONDS)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&u=&f=";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
        byte[] hmac = mac.doFinal(original.getBytes(UTF_8));
        byte[] originalBytes = original.getBytes(UTF_8);
        // The decoded header is the 20-byte HMAC-SHA1 digest followed by the plain text it signs.
        byte[] all = new byte[hmac.length + originalBytes.length];
        System.arraycopy(hmac, 0, all, 0, hmac.length);
        System.arraycopy(originalBytes, 0, all, hmac.length, originalBytes.length);
        // NO_WRAP keeps the value on one line, which an HTTP header value needs.
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 with no scaling, so the request body grows with the bitmap's size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppBuildConfig.YOUTU_BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Allows 10 s to connect and 30 s to read; a timeout throws out of post.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/json");
            connection.setRequestProperty("Authorization", sign());
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes(UTF_8));
            os.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The body of an error reply is not read; only the status code and message go into
                // the exception.
                throw new ServerException(code, connection.getResponseMessage());
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4 KB chunks until read signals end of stream.
            while ((count = is.read(buffer)) > 0) {
                reply.write(buffer, 0, count);
            }
            is.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(reply.toByteArray(), UTF_8);
        } finally {
            // Runs after success and after every exception, releasing the connection.
            connection.disconnect();
        }
    }
}
