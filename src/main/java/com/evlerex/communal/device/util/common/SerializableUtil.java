/*
 * Converts any serializable object to a text string and back. serialize writes the object with
 * Java serialization, maps each byte to one character with ISO-8859-1, then URL-encodes the result
 * as UTF-8. unSerialize reverses these steps in the opposite order. Both methods log the object
 * and the string, and they print exceptions instead of throwing them.
 */
package com.evlerex.communal.device.util.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>对象序列化</p>
 * 
 */

public class SerializableUtil {
	private static final Logger LOG = LoggerFactory.getLogger(SerializableUtil.class);
	/**
	 * A demonstration that serializes a list of two maps, prints the string, then restores the
	 * list and prints each entry.
	 */
	public static void main(String[] args) {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> m = new HashMap<String,String>();
		m.put("number", "123");
		m.put("name", "test");
		list.add(m);
		m = new HashMap<String,String>();
		m.put("number", "1232");
		m.put("name", "test2");
		list.add(m);
		String s = serialize(list);
		System.out.println(s);
		
		List<Map<String,String>> l = (List<Map<String,String>>) unSerialize(s);
		for(Map<String,String> m1 : l){
			System.out.println(m1.get("number")+" "+m1.get("name"));
		}
	}

	/**
	 * If writing or encoding throws an IOException, the stack trace is printed and null is
	 * returned.
	 */
	public static String serialize(Object obj) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		String strser = null;
		String serStr = null;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			// ISO-8859-1 maps every byte value from 0 to 255 to exactly one character, so the
			// bytes can be restored exactly during decoding.
			strser = byteArrayOutputStream.toString("ISO-8859-1");
			serStr = URLEncoder.encode(strser, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				objectOutputStream.close();
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LOG.info("对象obj：【{}】序列化serStr：【{}】", obj, serStr);
		return serStr;
	}

	/**
	 * Returns null when decoding fails or when the class of the stored object cannot be found. The
	 * caller must cast the result to the expected type.
	 */
	public static Object unSerialize(String serStr) {
		ObjectInputStream objectInputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		Object rev = null;
		String redStr = null;
		try {
			// 先URL解码，再按ISO-8859-1还原为序列化字节
			redStr = URLDecoder.decode(serStr, "UTF-8");
			byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			rev = objectInputStream.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LOG.info("对象obj：【{}】反序列化serStr：【{}】", rev, serStr);
		return rev;
	}

}
