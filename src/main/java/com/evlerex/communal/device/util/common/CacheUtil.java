/*
 * Keeps a process-wide in-memory map from string keys to IoSessionCache entries, with static put,
 * get, remove and clear methods that any caller can share.
 */
package com.evlerex.communal.device.util.common;

import com.evlerex.communal.device.util.cache.IoSessionCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存数据
 * 
 */
public class CacheUtil {
	/**
	 * Wrapping the map with Collections.synchronizedMap makes each single operation thread-safe,
	 * and get returns null when no entry exists for the key.
	 */
	private static Map<String, IoSessionCache> ioSessionCache = Collections.synchronizedMap(new HashMap<String, IoSessionCache>());
	
	public static void clearIoSession(){
		ioSessionCache.clear();
	}
	
	public static IoSessionCache getIoSession(String key){
		return ioSessionCache.get(key);
	}
	
	public static void putIoSession(String key, IoSessionCache ioSession){
		ioSessionCache.put(key, ioSession);
	}
	
	public static void removeIoSession(String key){
		ioSessionCache.remove(key);
	}
}
