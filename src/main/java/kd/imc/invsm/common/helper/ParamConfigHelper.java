/*
 * Registers the current tenant with the ismc service and stores the credentials and settings it
 * returns, and it can also undo that registration. initIsmcAuthInfo loads or creates the tenant's
 * bdm_premission_info record and fills in local credentials when they are blank. It calls
 * serverAuthWithoutDataBaseSource only when the remote credentials are missing. That method builds
 * a signed request and sends it either through an in-process service call or by an HTTP POST with
 * a token. handlerResponse then swaps the stored config rows inside one transaction. unInit and
 * unInitMove ask the remote side to deregister, delete the matching rows and clear the related
 * caches.
 */
package kd.imc.invsm.common.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.SendMsg2Imac;
import kd.imc.bdm.common.message.util.IsmcToken;
import kd.imc.bdm.common.util.Base64Util;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.EncrypteUtil;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.UUID;
import kd.imc.bdm.common.util.ViewUtil;

public class ParamConfigHelper {

	private static Log logger = LogFactory.getLog(ParamConfigHelper.class);

	private static final String USER_PASSWORD = "<user-password>";

	/**
	 * Expects paramMap to hold the deploy, url, proxy and accountid values, and it also writes
	 * "sign" into it. The remote credentials are only set on authObj in memory here, so the caller
	 * must save authObj.
	 */
	public static void serverAuthWithoutDataBaseSource(DynamicObject authObj, Map<String, String> paramMap)
			throws Exception {

		String deploy = paramMap.get("bdm_ismc_config_deploy");

		// 平台发证中心发送请求接收结果信息
		String msgId = UUID.next();
		// The sign is enc2Hex of the tenant id, the current formatted date, a fixed literal and
		// msgId from index 16 onward. msgId must therefore be at least 16 characters long.
		String sign = EncrypteUtil.enc2Hex(RequestContext.get().getTenantId()
				+ DateUtils.format(new Date()) + "md5Hex" + msgId.substring(16));
		Map<String, String> params = createRequestMap(authObj, sign);
		params.put("msgId", msgId);
		String data;
		// Private deployments call the registration service in-process, so no token or URL is used
		// on this path.
		if ("imc_deploy_private".equals(deploy)) {
			// 本地部署时通过服务调用
			data = (String) DispatchServiceHelper.invokeBizService("ismc", "dim", "TenantRegister", "tenantRegister", new Object[]{params});
		} else {
			String ismcUrl = paramMap.get("bdm_ismc_config_url");
			String proxy = paramMap.get("bdm_ismc_config_url_proxy");
			// Unlike unInit, a login failure is not caught here and propagates to the caller as an
			// exception.
			String accessToken = IsmcToken.login(ismcUrl, proxy, "register",
					"<register-password>", paramMap.get("bdm_ismc_config_accountid"), "register");
			String json = SerializationUtils.toJsonString(params);
			logger.info("税控系统云初始化请求:{},{}", proxy, msgId);
			data = HttpUtil.doPostJson(ismcUrl + "/kapi/app/dim/register?access_token=" + accessToken,
					proxy, null, json);
			logger.info("税控系统云初始化结果:{}", msgId);
		}
		JSONObject jsonData = JSONObject.parseObject(data);
		paramMap.put("sign", sign);
		handlerResponse(jsonData, authObj, paramMap);
	}

	private static Map<String, String> createRequestMap(DynamicObject authObj, String sign) {
		Map<String, String> params = new HashMap<>();
		params.put("tenantId", RequestContext.get().getTenantId());
		params.put("tenantName", RequestContext.get().getTenantInfo().getName());
		params.put("sign", sign);
		params.put("imcAccountId", RequestContext.get().getAccountId());
		// imctenantId and imcappid both carry authObj's imcappid, which initIsmcAuthInfo sets to
		// the tenant id when it is blank.
		params.put("imctenantId", authObj.getString("imcappid"));
		params.put("imcappid", authObj.getString("imcappid"));
		params.put("imcsecret", authObj.getString("imcsecret"));
		params.put("user", "disanfangfapiaoshangchuan");
		params.put("userpd", USER_PASSWORD);
		params.put("usertype", "UserName");
		params.put("logintype", "2");
		params.put("requesturl", authObj.getString("requesturl"));
		params.put("encryptType", "1");
		return params;
	}

	/**
	 * The delete and the save of config rows share one required transaction. Any failure marks a
	 * rollback so that both are undone together, and the error is rethrown as a MsgException. The
	 * fields already set on authObj are not reverted.
	 */
	private static void handlerResponse(JSONObject jsonData, DynamicObject authObj, Map<String, String> paramMap) {
		try (TXHandle tx = TX.required()){
			try {
				if ("0000".equals(jsonData.getString("errorCode"))) {
					String respData = jsonData.getString("data");
					// The payload arrives Base64-encoded and is decoded as UTF-8 before it is
					// parsed as a JSON object.
					respData = Base64Util.decodeToString(respData, "UTF-8");
					JSONObject json = JSONObject.parseObject(respData);
					if(logger.isInfoEnabled()) {
						logger.info("授权信息数据 === " + json.getString("appid"));
					}
					authObj.set("imscappid", json.getString("appid"));
					authObj.set("imscsecret", json.getString("appsecuret"));
					// Old rows are deleted before the new ones are saved, so each key exists once
					// under bdm_ismc_config.
					removeIsmcConfig();
					List<DynamicObject> list = createParamConfigObjs(json, paramMap);
					ImcSaveServiceHelper.save(list);

				} else {
					// A non-"0000" code becomes an exception carrying the remote message, which
					// the catch below turns into a rollback.
					throw new Exception(jsonData.getString("message"));
				}
			} catch (Exception e) {
				tx.markRollback();
				logger.error("serverAuth失败", e);
				throw new MsgException(e, e.getMessage());
			}
		}
	}

	/**
	 * Builds three rows from the caller's url, accountid and deploy values, then one row per
	 * response key. For example, the response key "appid" becomes config_key
	 * "bdm_ismc_config_appid".
	 */
	private static List<DynamicObject> createParamConfigObjs(JSONObject json, Map<String, String> paramMap) {
		List<DynamicObject> list = new ArrayList<>(8);
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
		obj.set("config_type", "bdm_ismc_config");
		obj.set("config_key", "bdm_ismc_config_url");
		obj.set("config_value", paramMap.get("bdm_ismc_config_url"));
		list.add(obj);
		obj = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
		obj.set("config_type", "bdm_ismc_config");
		obj.set("config_key", "bdm_ismc_config_accountid");
		obj.set("config_value", paramMap.get("bdm_ismc_config_accountid"));
		list.add(obj);
		obj = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
		obj.set("config_type", "bdm_ismc_config");
		obj.set("config_key", "bdm_ismc_config_deploy");
		obj.set("config_value", paramMap.get("bdm_ismc_config_deploy"));
		list.add(obj);
		json.forEach((key, value) -> {
			String configKey = "bdm_ismc_config_" + key;
			// Response keys "accountid" and "url" are skipped so that the caller-supplied values
			// stored above are not duplicated.
			if (!"bdm_ismc_config_accountid".equals(configKey)
					&& !"bdm_ismc_config_url".equals(configKey)) {
				DynamicObject o = BusinessDataServiceHelper.newDynamicObject("invsm_param_configuration");
				o.set("config_type", "bdm_ismc_config");
				o.set("config_key", configKey);
				o.set("config_value", value);
				list.add(o);
			}
		});
		return list;
	}

	// 初始化税控系统云认证信息
	public static void initIsmcAuthInfo(Map<String, String> paramMap) throws Exception {
		// Looks for a record with validstatus "0" whose imcappid equals the tenant id. A new
		// record is created when none exists.
		QFilter qFilter = new QFilter("validstatus", "=", "0").and(
				"imcappid", "=", RequestContext.get().getTenantId());
		DynamicObject authObj = BusinessDataServiceHelper.loadSingle("bdm_premission_info",
				"fileurl,imscappid,imcappid,imcsecret,imscsecret,requesturl",
				qFilter.toArray());
		if (null == authObj) {
			authObj = BusinessDataServiceHelper.newDynamicObject("bdm_premission_info");
			authObj.set("validstatus", "0");
		}
		// Local credentials are generated only when one of them is blank: the app id is the tenant
		// id, the secret is a fresh UUID, and the request URL is the client context path.
		if (StringUtils.isBlank(authObj.getString("imcappid"))
				|| StringUtils.isBlank(authObj.getString("imcsecret"))) {
			authObj.set("imcappid", RequestContext.get().getTenantId());
			authObj.set("imcsecret", UUID.next());
			authObj.set("requesturl", RequestContext.get().getClientFullContextPath());
		}

		// Remote registration happens only while either remote credential is missing, so a tenant
		// that already has both is not registered again.
		if (StringUtils.isBlank(authObj.getString("imscappid"))
				|| StringUtils.isBlank(authObj.getString("imscsecret"))) {
			serverAuthWithoutDataBaseSource(authObj, paramMap);
		}
		// The record is saved on every call, including when nothing changed.
		SaveServiceHelper.save(new DynamicObject[]{authObj});
	}

	/**
	 * Returns false after a token login failure, once a confirm dialog with callback id
	 * "forceUninit" has been opened. Returns true after a successful deregistration. An HTTP
	 * failure throws a MsgException.
	 */
	public static boolean unInit(AbstractFormPlugin that) {
		Map<String, String> ismcParams = ImcConfigUtil.getValue("bdm_ismc_config");
		String msgId = UUID.next();
		// Uses the same sign formula as registration.
		String sign = EncrypteUtil.enc2Hex(RequestContext.get().getTenantId()
				+ DateUtils.format(new Date()) + "md5Hex" + msgId.substring(16));
		Map<String, String> params = new HashMap<>();
		params.put("tenantId", RequestContext.get().getTenantId());
		params.put("imcAccountId", RequestContext.get().getAccountId());
		params.put("tenantName", RequestContext.get().getTenantInfo().getName());
		params.put("msgId", msgId);
		params.put("sign", sign);
		params.put("oprType", "unInit");
		String data;
		// The private deployment path has no login step, so it never opens the confirm dialog.
		if ("imc_deploy_private".equals(ismcParams.get("bdm_ismc_config_deploy"))) {
			// 本地部署时通过服务调用
			data = (String) DispatchServiceHelper.invokeBizService("ismc", "dim", "TenantRegister", "tenantRegister", new Object[]{params});
		} else {
			String accessToken = null;
			String proxy = ismcParams.get("bdm_ismc_config_url_proxy");
			try {
				accessToken = IsmcToken.login(ismcParams.get("bdm_ismc_config_url"), proxy,
						"register", "<register-password>", ismcParams.get("bdm_ismc_config_accountid"),
						"register");
			} catch (Exception e) {
				ViewUtil.openNormalConfirm(that, ResManager.loadKDString("当前无法连接到税控系统云，是否强制初始化？", "ParamConfigHelper_0", "imc-invsm-common", new Object[0]), "forceUninit");
				return false;
			}
			try {
				String json = SerializationUtils.toJsonString(params);
				logger.info("税控系统云反初始化请求参数:{},{}", proxy, json);
				data = HttpUtil.doPostJson(ismcParams.get("bdm_ismc_config_url")
						+ "/kapi/app/dim/register?access_token=" + accessToken, proxy, null, json);
				logger.info("税控系统云反初始化请求结果:{}", data);
			}catch (Exception e){
				logger.error("反初始化失败",e);
				throw new MsgException(e, ResManager.loadKDString("反初始化失败", "ParamConfigHelper_1", "imc-invsm-common", new Object[]{}));
			}
		}
		JSONObject jsonData = JSONObject.parseObject(data);
		handlerUnInitResponse(jsonData);
		return true;
	}

	/**
	 * A success code removes the config and permission records. Any other code throws, the
	 * transaction is marked for rollback, and the same exception is rethrown.
	 */
	private static void handlerUnInitResponse(JSONObject jsonData) {
		try (TXHandle tx = TX.required()){
			try {
				if ("0000".equals(jsonData.getString("errorCode"))) {
					removeIsmcSetup();
				} else {
					throw new MsgException(jsonData.getString("message"));
				}
			} catch (Exception e) {
				tx.markRollback();
				logger.error("serverAuth失败", e);
				throw e;
			}
		}
	}

	public static void removeIsmcSetup() {
		removeIsmcConfig();
		// The filter "1" = 1 matches every row, so all bdm_premission_info records are deleted,
		// not only the current tenant's.
		DeleteServiceHelper.delete("bdm_premission_info", new QFilter("1", "=", 1).toArray());
	}

	/**
	 * Deletes every bdm_ismc_config row and then clears the config cache, two named caches and the
	 * token cache, so later reads do not see the removed values.
	 */
	private static void removeIsmcConfig() {
		DeleteServiceHelper.delete("invsm_param_configuration",
				new QFilter("config_type", "=", "bdm_ismc_config").toArray());
		ImcConfigUtil.removeCache("bdm_ismc_config");
		CacheHelper.remove("dim_sync_config");
		CacheHelper.remove("cache_component_request_url");
		new IsmcToken().removeCache();
	}

	/**
	 * A failed imac login opens a confirm dialog with callback id "forceUninitMove" and returns
	 * false. Otherwise the uninit request is sent, and the success code is compared
	 * case-insensitively.
	 */
	public static boolean unInitMove(AbstractFormPlugin that) {
		try {
			SendMsg2Imac.loginImac();
		} catch (Exception e) {
			ViewUtil.openNormalConfirm(that, ResManager.loadKDString("当前无法连接到移动云，是否强制初始化？", "ParamConfigHelper_2", "imc-invsm-common", new Object[0]), "forceUninitMove");
			return false;
		}
		// 平台发证中心发送请求接收结果信息
		MsgRequest request = new MsgRequest();
		request.setIdentifytype("imacImasmFromImc");
		request.setMsgType("uninit");
		Map<String, String> params = new HashMap<>();
		params.put("tenantId", RequestContext.get().getTenantId());
		params.put("imcAccountId", RequestContext.get().getAccountId());
		params.put("tenantName", RequestContext.get().getTenantInfo().getName());
		params.put("oprType", "unInit");
		request.setReqData(params);
		MsgResponse msgResponse = SendMsg2Imac.send(request, "/kapi/app/imasm/imacWebService?access_token=");
		if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
			removeImacSetUp();
		}else {
			throw new MsgException(msgResponse.getErrorMsg());
		}
		return true;
	}

	/**
	 * Removes only the bdm_ismc_config_move rows and their cache, leaving the permission records
	 * and the bdm_ismc_config rows in place.
	 */
	public static void removeImacSetUp() {
		DeleteServiceHelper.delete("invsm_param_configuration",
				new QFilter("config_type", "=", "bdm_ismc_config_move").toArray());
		ImcConfigUtil.removeCache("bdm_ismc_config_move");
	}
}
