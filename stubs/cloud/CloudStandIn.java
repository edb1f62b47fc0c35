// Stand-in for the tax-control cloud and the mobile cloud: one small HTTP server on 127.0.0.1.
package cloud;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.*;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.imc.bdm.common.util.EncrypteUtil;

public class CloudStandIn {

	private final Set<String> tokens = new HashSet<>(), tenants = new HashSet<>();

	public String url;

	public static CloudStandIn start() throws Exception {
		CloudStandIn cloud = new CloudStandIn();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			JSONObject request = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			boolean known = cloud.tokens.contains(String.valueOf(exchange.getRequestURI().getQuery()).replace("access_token=", ""));
			byte[] body = (switch (exchange.getRequestURI().getPath()) {
				case "/api/login.do" -> cloud.login(request);
				case "/kapi/app/dim/register" -> known ? cloud.register(request) : answer("1001", "message", "unknown token");
				case "/kapi/app/imasm/imacWebService" -> known && "uninit".equals(request.getString("msgType"))
						&& !StringUtils.isBlank(request.getJSONObject("reqData").getString("tenantId"))
						? answer("0000", "errorMsg", "") : answer("1002", "errorMsg", "not accepted");
				default -> answer("1004", "message", "no such service");
			}).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		cloud.url = "http://127.0.0.1:" + server.getAddress().getPort();
		DispatchServiceHelper.register("ismc/dim/TenantRegister/tenantRegister", params -> cloud.register((Map<?, ?>) params[0]));
		return cloud;
	}

	private static String answer(String errorCode, String key, Object value) {
		return new JSONObject().fluentPut("errorCode", errorCode).fluentPut(key, value).toJSONString();
	}

	private String login(JSONObject request) {
		if (StringUtils.isBlank(request.getString("accountId")) || StringUtils.isBlank(request.getString("user"))) {
			return answer("1003", "message", "no accountId or user");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return answer("0000", "data", token);
	}

	private synchronized String register(Map<?, ?> request) {
		String tenantId = (String) request.get("tenantId"), msgId = (String) request.get("msgId");
		if (!EncrypteUtil.enc2Hex(tenantId + LocalDate.now() + "md5Hex" + msgId.substring(16)).equals(request.get("sign"))) {
			return answer("1005", "message", "wrong sign");
		}
		if ("unInit".equals(request.get("oprType"))) {
			return tenants.remove(tenantId) ? answer("0000", "message", "") : answer("1006", "message", tenantId + " is not registered");
		}
		tenants.add(tenantId);
		String data = new JSONObject().fluentPut("appid", UUID.randomUUID()).fluentPut("appsecuret", UUID.randomUUID()).toJSONString();
		return answer("0000", "data", Base64.getEncoder().encodeToString(data.getBytes(UTF_8)));
	}
}
