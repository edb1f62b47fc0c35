/*
 * Saves a list of entity rows by handing it to SaveServiceHelper.save as an array; an empty list
 * passes an empty array.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ImcSaveServiceHelper {
	public static void save(List<DynamicObject> list) {
		SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
	}
}
