// Host platform stand-in.
package kd.bos.dataentity.serialization;

public class SerializationUtils {
	public static String toJsonString(Object value) { return com.alibaba.fastjson.JSON.toJSONString(value); }
}
