/*
 * Logs in to a cloud and keeps the returned token per base URL for the life of the process. Only
 * the first call for a URL posts to /api/login.do. Later calls return the kept token whatever
 * credentials they pass, until removeCache clears every entry.
 */
package kd.imc.bdm.common.message.util;

import com.alibaba.fastjson.JSONObject;

import java.util.*;

import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.HttpUtil;

public class IsmcToken {

	private static final Map<String, String> TOKENS = Collections.synchronizedMap(new HashMap<>());

	public static String login(String url, String proxy, String appId, String appSecret, String accountId,
			String user) throws Exception {
		if (!TOKENS.containsKey(url)) {
			JSONObject response = JSONObject.parseObject(HttpUtil.doPostJson(url + "/api/login.do", proxy, null, new JSONObject()
					.fluentPut("appId", appId).fluentPut("appSecret", appSecret).fluentPut("accountId", accountId)
					.fluentPut("user", user).toJSONString()));
			// Any errorCode but the SUCCESS code throws with the reply's message and caches
			// nothing, so the next call logs in again.
			if (!ErrorType.SUCCESS.getCode().equals(response.getString("errorCode"))) {
				throw new MsgException(response.getString("message"));
			}
			// A success reply without data stores null; containsKey still finds it, so later calls
			// return null without logging in.
			TOKENS.put(url, response.getString("data"));
		}
		return TOKENS.get(url);
	}

	/**
	 * Clears the static map shared by all instances, not only this one's.
	 */
	public void removeCache() {
		TOKENS.clear();
	}
}
