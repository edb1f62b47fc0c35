// Host platform stand-in.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
	public static void save(DynamicObject[] rows) {
		for (DynamicObject row : rows) {
			// Rows live only in memory, and a row already held is skipped.
			if (!BusinessDataServiceHelper.ROWS.contains(row)) {
				BusinessDataServiceHelper.ROWS.add(row);
			}
		}
	}
}
