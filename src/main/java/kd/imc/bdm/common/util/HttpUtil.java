/*
 * Posts a JSON body and returns the reply body as text whatever its HTTP status, so an error page
 * comes back like any other reply. A non-blank proxy is routed through, and extra headers are
 * added after the JSON content type.
 */
package kd.imc.bdm.common.util;

import java.net.*;
import java.net.http.*;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;

public class HttpUtil {
	public static String doPostJson(String url, String proxy, Map<String, String> headers, String json) throws Exception {
		HttpClient.Builder client = HttpClient.newBuilder();
		if (!StringUtils.isBlank(proxy)) {
			// The proxy must be host:port. With no colon, hostPort[1] is missing and
			// ArrayIndexOutOfBoundsException is thrown; a non-numeric port throws
			// NumberFormatException.
			String[] hostPort = proxy.split(":");
			client.proxy(ProxySelector.of(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]))));
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/json;charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString(json));
		if (headers != null) {
			headers.forEach(request::header);
		}
		// A new client is built for each call, so nothing, the proxy included, carries over
		// between calls.
		return client.build().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
	}
}
