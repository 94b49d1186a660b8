package com.evlerex.communal.device.util.cache;

/**
 * 连接会话缓存项(CacheUtil 中按 key 存放)
 */
public class IoSessionCache {
}
