/*
 * Reads the key-value settings of one config type from invsm_param_configuration rows and keeps
 * the map in CacheHelper under the type name. Later calls return that map without loading, so rows
 * saved or deleted afterwards stay unseen until removeCache drops the entry.
 */
package kd.imc.bdm.common.util;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ImcConfigUtil {

	@SuppressWarnings("unchecked")
	public static Map<String, String> getValue(String configType) {
		Map<String, String> value = (Map<String, String>) CacheHelper.get(configType);
		if (value == null) {
			value = new HashMap<>();
			for (DynamicObject row : BusinessDataServiceHelper.load("invsm_param_configuration", "config_key,config_value",
					new QFilter("config_type", "=", configType).toArray())) {
				// If two rows share a key, the later one in load order wins; a row without
				// config_value maps its key to null.
				value.put(row.getString("config_key"), row.getString("config_value"));
			}
			// An empty map is cached too, so a type read before its rows exist reads as empty
			// until removeCache.
			CacheHelper.put(configType, value);
		}
		return value;
	}

	public static void removeCache(String configType) { CacheHelper.remove(configType); }
}
