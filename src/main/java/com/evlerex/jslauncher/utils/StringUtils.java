/*
 * Static string helpers: zero padding and truncation, BCD and hex conversion against the uppercase
 * digit table hexString, Base64 through android.util.Base64, a serial code built from device
 * number, date and padded sequence, subject number to name, and random ints. The hex encoders
 * write two uppercase digits per byte, high nibble first, and decode reads such pairs back into
 * bytes.
 */
package com.evlerex.jslauncher.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.evlerex.jslauncher.PhoneApplication;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public final class StringUtils {
    private static final String hexString = "0123456789ABCDEF";
    /**
     * 补位,向字符串左侧补0,使字符串长度达到指定长度
     *
     * @param str 需要补位的字符串
     * @param len 补位后的长度
     * @return String 返回的新字符串
     */
    public static String addZeroForNum(String str, int len) {
        // Pads on the left one zero per pass. A string already len or longer is returned
        // unchanged, not cut. Example: ("7", 4) gives "0007". A null str throws.
        int strLen = str.length();
        if (strLen < len) {
            while (strLen < len) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);// 左方补0
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }


    /**
     * 将BCD码字节数组转换成数字字符串，去掉开头的一个0
     *
     * @param src byte[] data
     * @return 数字字符串
     */
    public static String bcd2Str(byte[] src) {
        // Each byte gives two nibbles, high first, each appended as a decimal number. Example:
        // {0x01, 0x23} gives "0123", then "123". A nibble from 10 to 15 appends two characters. An
        // empty array throws at the substring below.
        StringBuffer stringBuffer = new StringBuffer(src.length * 2);
        for (int i = 0; i < src.length; i++) {
            // 取出字节的高四位
            stringBuffer.append((byte) ((src[i] & 0xf0) >>> 4));
            // 取出字节的低四位
            stringBuffer.append((byte) (src[i] & 0x0f));
        }
        // Only one leading zero is dropped: {0x00, 0x12} gives "0012", then "012".
        if (stringBuffer.toString().substring(0, 1).equalsIgnoreCase("0")) {
            return stringBuffer.toString().substring(1);
        }
        return stringBuffer.toString();
    }

    /**
     * 两个字符表示一个字节，所以字节数组的长度是字符串长度除2，产生的字节数组
     *
     * @param hexstr 16进制的字符串
     * @return byte[]
     */
    public static byte[] decode(String hexstr) {
        byte[] b = null;
        try {
            // Input must use the uppercase digits 0-9 and A-F, because indexOf is case-sensitive.
            // Example: "1A" gives 1 << 4 | 10 = 26, the byte 0x1A. An odd length makes charAt(i +
            // 1) throw, which is caught, so null is returned.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(hexstr.length() / 2);
            for (int i = 0; i < hexstr.length(); i += 2) {
                baos.write((hexString.indexOf(hexstr.charAt(i)) << 4 | hexString.indexOf(hexstr.charAt(i + 1))));
            }
            b = baos.toByteArray();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * 16进制表示的字符
     */
    public static String encode(String str) {
        // getBytes uses the platform default charset, so the hex output depends on that encoding.
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // 将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble becomes the first digit. Example: byte 0x4B gives "4" then "B".
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));

            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));

        }
        return sb.toString();
    }

    /**
     * 16进制表示的字符
     */
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // 将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));

            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));

        }

        return sb.toString();
    }

    //解码Base64 编码的字符列为字节数组
    public static byte[] decodeBase64Str(String data) {
        // Null or empty input gives an empty array rather than null.
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        // Base64.decode throws IllegalArgumentException on bad Base64 input.
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encodeBase64Str(byte[] data) {
        if (data == null || data.length <= 0) return "";
        // The DEFAULT flag wraps lines at 76 characters and ends the output with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * 设备号+日期+当日按号编号(0000-9999)
     *
     * @param serialNum 传入已有的直接拼接完整,没有传空
     * @return 完整的编码
     */
    public static String addDevNumForNum(String serialNum) {
        String date = DateUtils.getDate();
        String devNum = PhoneApplication.getDeviceInfo().getDevNum();//拼上设备号
        // An empty device number is replaced by sixteen zeros. The sequence is left-padded to four
        // digits, and a longer one is kept whole. Example: "12" gives devNum + date + "0012", and
        // an empty serialNum gives "0000". A null serialNum throws.
        if (TextUtils.isEmpty(devNum)) devNum = "0000000000000000";
        return devNum + date + addZeroForNum(serialNum, 4);
    }



    /**
     * @param total 科目编号
     */
    public static String toSubjectString(int total) {
        String subject = "";
        // Any number other than 1 to 4 gives an empty string.
        switch (total) {
            case 1:
                subject = "科目一";
                break;
            case 2:
                subject = "科目二";
                break;
            case 3:
                subject = "科目三";
                break;
            case 4:
                subject = "科目四";
                break;
        }
        return subject;
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, unlike TextUtils.isEmpty.
        return str == null || str.trim().equals("");
    }


    /**
     * 生成[min,max]之间的随机整数
     */
    public static int generateRandom(int min, int max) {
        // max must not be below min. Example: min 5, max 6: nextInt(2) gives 0..1, + 5 gives 5..6,
        // each as likely.
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * byte to hex
     */
    public static String toHexString(byte[] datas) {
        StringBuilder sb = new StringBuilder();
        for (byte b : datas) {
            // Each byte becomes two uppercase hex digits, and negative bytes are formatted as
            // unsigned. Example: -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }


    // 截取或在末尾补0到指定长度
    public static String getZerodata(String str, int len) {
        // Null or empty input becomes len zeros. A longer string is cut to its first len
        // characters, and a shorter one is padded with zeros on the right. Example: ("12", 4)
        // gives "1200", and ("12345", 4) gives "1234".
        if (str == null || str.equals("")) {
            String st = "";
            for (int i = 0; i < len; i++) {
                st += "0";
            }
            str = st;
        } else {
            if (str.length() != len) {
                if (str.length() > len) {
                    return str.substring(0, len);
                }
                StringBuilder strb = new StringBuilder();
                for (int i = 0; i < len - str.length(); i++) {
                    strb.append("0");
                }
                str += strb;
            }

        }
        return str;
    }

}
