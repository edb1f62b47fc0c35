/*
 * Process-wide cache with no expiry, so entries stay until removed. ConcurrentHashMap rejects
 * nulls, so a null key, or putting a null value, throws NullPointerException.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheHelper {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	public static Object get(String key) { return CACHE.get(key); }

	public static void put(String key, Object value) { CACHE.put(key, value); }

	public static void remove(String key) { CACHE.remove(key); }
}
