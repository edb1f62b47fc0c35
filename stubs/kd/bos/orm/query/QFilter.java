// Host platform stand-in: "1" = 1 matches every row, as in SQL.
package kd.bos.orm.query;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final Map<String, Object> conditions = new HashMap<>();

	public QFilter(String property, String cp, Object value) { and(property, cp, value); }

	/**
	 * cp is ignored and every condition tests equality, unlike the platform's QFilter.
	 */
	public QFilter and(String property, String cp, Object value) {
		conditions.put(property, value);
		return this;
	}

	public QFilter[] toArray() { return new QFilter[]{this}; }

	public boolean test(DynamicObject row) {
		return conditions.entrySet().stream().allMatch(c -> String.valueOf(c.getValue())
				.equals(String.valueOf(c.getKey().matches("\\d+") ? c.getKey() : row.get(c.getKey()))));
	}
}
