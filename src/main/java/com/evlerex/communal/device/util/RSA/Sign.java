/*
 * Produces the terminal's hex signatures with a private key taken from a Base64 PKCS#12 store.
 * Callers first obtain the key with setPrivateKey, then pass it to either sign overload; the
 * string overload builds the byte input and delegates to the byte overload.
 */
package com.evlerex.communal.device.util.RSA;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

/**
 * 终端签名：证书为 Base64 编码的 PKCS#12 文件(由 /device/deviceRegInfo 下发，口令即 passwd)，
 * 签名算法 SHA256withRSA，签名结果为大写十六进制字符串
 */
public class Sign {

	private static final String ALGORITHM = "SHA256withRSA";

	/**
	 * 从证书中取出私钥
	 * @param certificate Base64 编码的 PKCS#12 证书
	 * @param password 证书口令(同时作为私钥口令)
	 * @return 私钥，证书无法读取时为 null
	 */
	public PrivateKey setPrivateKey(String certificate, String password) {
		try {
			// A null password becomes an empty char array, and the same array unlocks both the
			// store and the key entry.
			char[] pass = password == null ? new char[0] : password.toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(new ByteArrayInputStream(Base64.decode(certificate, Base64.DEFAULT)), pass);
			Enumeration<String> aliases = keyStore.aliases();
			// Returns the first alias holding a key entry. If there is none, or loading or
			// decoding throws, the method logs the error and returns null.
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					return (PrivateKey) keyStore.getKey(alias, pass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 对数据签名
	 * @return 签名的十六进制字符串
	 */
	public String sign(byte[] data, PrivateKey privateKey) throws Exception {
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data);
		byte[] signed = signature.sign();
		// Each signature byte becomes two uppercase hex digits; a 256-byte signature from a
		// 2048-bit key gives 512 characters.
		StringBuilder hex = new StringBuilder(signed.length * 2);
		for (byte b : signed) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/**
	 * 鉴权签名，签名内容：终端序列号(GBK字节) + 时间戳(DWORD，高位在前)
	 * @param serial 终端序列号(计时终端编号)
	 * @param timestamp 时间戳(秒)
	 */
	public String sign(String serial, int timestamp, PrivateKey privateKey) throws Exception {
		byte[] serialBytes = serial.getBytes(Charset.forName("GBK"));
		// ByteBuffer writes big-endian, so serial "AB" and timestamp 1 give 41 42 00 00 00 01.
		ByteBuffer data = ByteBuffer.allocate(serialBytes.length + 4);
		data.put(serialBytes).putInt(timestamp);
		return sign(data.array(), privateKey);
	}
}
