/*
 * Static helpers for framing terminal messages and converting their fields. escape and decode are
 * inverses on the bytes between the end flags. generateCheckCode XORs a buffer range. The BCD, hex
 * and GBK helpers turn header and body fields into bytes and back. The buffer-reading methods use
 * absolute gets, so the caller's position is left unchanged.
 */
package com.evlerex.communal.device.util.coder;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 报文编解码工具：转义还原、异或校验、BCD码、字节与字符串转换
 */
public class CodeUtils {

	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * 转义还原：0x7D 0x02 还原为 0x7E，0x7D 0x01 还原为 0x7D。
	 * 首尾标识与校验码保留，不移动传入缓冲区的位置
	 * @param iobuffer 收到的一帧数据
	 * @return 还原后的新缓冲区(position 0)
	 */
	public static IoBuffer decode(IoBuffer iobuffer) {
		IoBuffer out = IoBuffer.allocate(iobuffer.remaining()).setAutoExpand(true);
		int limit = iobuffer.limit();
		for (int i = iobuffer.position(); i < limit; i++) {
			byte b = iobuffer.get(i);
			// Only 7D 02 and 7D 01 collapse to one byte. Any other byte after 0x7D, or a 0x7D in
			// last place, is copied unchanged. For example, 7E 30 7D 02 31 7E becomes 7E 30 7E 31
			// 7E.
			if (b == 0x7D && i + 1 < limit) {
				byte next = iobuffer.get(i + 1);
				if (next == 0x02) {
					out.put((byte) 0x7E);
					i++;
					continue;
				} else if (next == 0x01) {
					out.put((byte) 0x7D);
					i++;
					continue;
				}
			}
			out.put(b);
		}
		out.flip();
		return out;
	}

	/**
	 * 十六进制字符串转为文本(GBK)
	 * @param hex 如 "C4E3BAC3"
	 */
	public static String decode(String hex) {
		return new String(hexToBytes(hex), GBK);
	}

	/**
	 * 转义：首尾标识之间的 0x7E 转为 0x7D 0x02，0x7D 转为 0x7D 0x01
	 * @param iobuffer 整帧(含首尾 0x7E)
	 * @return 转义后的新缓冲区(position 0)
	 */
	public static IoBuffer escape(IoBuffer iobuffer) {
		// Eight spare bytes cover a few escapes before auto-expansion is needed.
		IoBuffer out = IoBuffer.allocate(iobuffer.remaining() + 8).setAutoExpand(true);
		int start = iobuffer.position();
		int last = iobuffer.limit() - 1;
		for (int i = start; i <= last; i++) {
			byte b = iobuffer.get(i);
			// The first and last bytes are treated as flags and never escaped: 7E 30 7E 7D 7E
			// becomes 7E 30 7D 02 7D 01 7E.
			if (i != start && i != last && b == 0x7E) {
				out.put((byte) 0x7D).put((byte) 0x02);
			} else if (i != start && i != last && b == 0x7D) {
				out.put((byte) 0x7D).put((byte) 0x01);
			} else {
				out.put(b);
			}
		}
		out.flip();
		return out;
	}

	/**
	 * 异或校验：position 到 limit 之间全部字节异或，不移动位置
	 */
	public static byte generateCheckCode(IoBuffer iobuffer) {
		byte check = 0;
		for (int i = iobuffer.position(); i < iobuffer.limit(); i++) {
			// XOR over the range; an empty range gives 0, and 01 02 03 gives 00.
			check ^= iobuffer.get(i);
		}
		return check;
	}

	/**
	 * 整数转为指定长度的字节数组(高位在前)
	 * @param value 数值
	 * @param length 字节数
	 */
	public static byte[] intToByteArray(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int shift = (length - 1 - i) * 8;
			// Java masks an int shift to five bits, so without the shift < 32 guard the extra
			// leading bytes would repeat the value. (0x1234, 3) gives 00 12 34, and length 6 gives
			// 00 00 00 00 12 34.
			bytes[i] = shift < 32 ? (byte) (value >>> shift) : 0;
		}
		return bytes;
	}

	/**
	 * 合并两个字节数组
	 */
	public static byte[] byteMerger(byte[] byte1, byte[] byte2) {
		byte[] all = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, all, 0, byte1.length);
		System.arraycopy(byte2, 0, all, byte1.length, byte2.length);
		return all;
	}

	/**
	 * 数字字符串转BCD码，奇数长度左补0。如 "250102" 为 0x25 0x01 0x02
	 */
	public static byte[] str2Bcd(String str) {
		if (str.length() % 2 != 0) {
			// "123" becomes "0123" and packs as 0x01 0x23.
			str = "0" + str;
		}
		byte[] bcd = new byte[str.length() / 2];
		for (int i = 0; i < bcd.length; i++) {
			int high = Character.digit(str.charAt(2 * i), 10);
			int low = Character.digit(str.charAt(2 * i + 1), 10);
			bcd[i] = (byte) ((high << 4) | low);
		}
		return bcd;
	}

	/**
	 * BCD码转数字字符串，去掉开头的一个0(与 str2Bcd 奇数长度补的0对应)
	 */
	public static String bcd2Str(byte[] bytes) {
		StringBuilder temp = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			temp.append((b & 0xF0) >>> 4);
			temp.append(b & 0x0F);
		}
		// 0x01 0x23 gives "0123" and returns "123", undoing the pad added by str2Bcd.
		if (temp.length() > 0 && temp.charAt(0) == '0') {
			return temp.substring(1);
		}
		return temp.toString();
	}

	/**
	 * 缓冲区 position 到 limit 的字节转为文本(GBK)，去掉末尾补的0x00；不移动位置
	 */
	public static String ioToStr(IoBuffer iobuffer) {
		byte[] bytes = new byte[iobuffer.remaining()];
		// Reading through a duplicate leaves the caller's position alone. The loop below drops
		// trailing zero bytes, so 41 42 00 00 gives "AB" and an all-zero slice gives "".
		iobuffer.duplicate().get(bytes);
		int len = bytes.length;
		while (len > 0 && bytes[len - 1] == 0) {
			len--;
		}
		return new String(bytes, 0, len, GBK);
	}

	/**
	 * Shared by decode(String) and BCD6.str2Bcd; pairs are parsed base 16 after left-padding odd
	 * input.
	 */
	static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
