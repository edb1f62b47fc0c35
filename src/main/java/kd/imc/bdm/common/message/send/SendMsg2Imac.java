/*
 * Sends JSON requests to the service named by the bdm_ismc_config_move settings. loginImac reads
 * its URL, optional proxy and account id through ImcConfigUtil and gets a token from IsmcToken,
 * and send then posts to that URL. The three static fields are shared by every caller, so
 * loginImac must have run before send, and each login overwrites them for all.
 */
package kd.imc.bdm.common.message.send;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.*;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.util.*;

public class SendMsg2Imac {

	private static String url, proxy, accessToken;

	public static void loginImac() throws Exception {
		Map<String, String> config = ImcConfigUtil.getValue("bdm_ismc_config_move");
		url = config.get("bdm_ismc_config_move_url");
		proxy = config.get("bdm_ismc_config_move_url_proxy");
		accessToken = IsmcToken.login(url, proxy, "register", "<register-password>",
				config.get("bdm_ismc_config_move_accountid"), "register");
	}

	public static MsgResponse send(MsgRequest request, String path) {
		try {
			// The target is url + path + token with nothing between them, so path must end with
			// whatever the service expects before the token. The reply's errorCode is not checked
			// here, so callers compare it.
			return JSON.parseObject(HttpUtil.doPostJson(url + path + accessToken, proxy, null, JSON.toJSONString(request)),
					MsgResponse.class);
		} catch (Exception e) {
			// Any failure, network or parsing, becomes a MsgException that keeps the cause and its
			// message.
			throw new MsgException(e, e.getMessage());
		}
	}
}
