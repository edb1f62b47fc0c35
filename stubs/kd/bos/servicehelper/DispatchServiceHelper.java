// Host platform stand-in.
package kd.bos.servicehelper;

import java.util.*;
import java.util.function.Function;

public class DispatchServiceHelper {

	private static final Map<String, Function<Object[], Object>> SERVICES = new HashMap<>();

	public static void register(String service, Function<Object[], Object> call) { SERVICES.put(service, call); }

	/**
	 * Runs a function registered in this process, not the platform's service call.
	 */
	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
		String service = String.join("/", cloudId, appId, serviceName, methodName);
		return Objects.requireNonNull(SERVICES.get(service), "no service " + service).apply(params);
	}
}
