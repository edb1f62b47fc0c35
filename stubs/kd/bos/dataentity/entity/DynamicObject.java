// Host platform stand-in.
package kd.bos.dataentity.entity;

import java.util.*;

/**
 * Any property name is accepted and an unset one reads as null, unlike the platform's
 * DynamicObject, which checks names against its entity type.
 */
public class DynamicObject {

	private final String entityName;

	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(String entityName) { this.entityName = entityName; }

	public String getEntityName() { return entityName; }

	public Object get(String property) { return values.get(property); }

	public String getString(String property) { return values.containsKey(property) ? String.valueOf(values.get(property)) : null; }

	public void set(String property, Object value) { values.put(property, value); }
}
