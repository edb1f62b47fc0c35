// Host platform stand-in: rows in memory.
package kd.bos.servicehelper;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	public static final List<DynamicObject> ROWS = new ArrayList<>();

	public static DynamicObject newDynamicObject(String entity) { return new DynamicObject(entity); }

	/**
	 * fields is ignored here, so whole rows come back, unlike the platform's field-limited load.
	 */
	public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
		return ROWS.stream().filter(row -> row.getEntityName().equals(entity)
				&& Arrays.stream(filters).allMatch(f -> f.test(row))).toArray(DynamicObject[]::new);
	}

	public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
		return Arrays.stream(load(entity, fields, filters)).findFirst().orElse(null);
	}
}
