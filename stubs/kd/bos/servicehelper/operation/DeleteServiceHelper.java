// Host platform stand-in.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
	public static void delete(String entity, QFilter[] filters) {
		// Removes rows from the in-memory list only; no database is touched.
		BusinessDataServiceHelper.ROWS.removeAll(List.of(BusinessDataServiceHelper.load(entity, "", filters)));
	}
}
