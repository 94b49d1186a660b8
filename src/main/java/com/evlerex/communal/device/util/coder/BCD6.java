/*
 * Converts between hex strings and packed nibble bytes, keeping every digit in both directions.
 */
package com.evlerex.communal.device.util.coder;

/**
 * 十六进制BCD码：每个字符(0-9、A-F)占半个字节，用于手机号与签名串
 */
public class BCD6 {

	/**
	 * 字符串转BCD码，奇数长度左补0；null 为空数组(无签名)
	 */
	public static byte[] str2Bcd(String str) {
		if (str == null) {
			return new byte[0];
		}
		// Odd lengths are left-padded by hexToBytes: "ABC" becomes 0x0A 0xBC; non-hex characters
		// throw NumberFormatException.
		return CodeUtils.hexToBytes(str);
	}

	/**
	 * BCD码转字符串(大写十六进制，全部位数)
	 */
	public static String bcd2Str(byte[] bytes) {
		// Unlike CodeUtils.bcd2Str, no leading zero is dropped: 0x0A 0xBC returns "0ABC".
		StringBuilder temp = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			temp.append(Character.toUpperCase(Character.forDigit((b & 0xF0) >>> 4, 16)));
			temp.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return temp.toString();
	}
}
