// The example: the host's and the calling form plug-in's part, against the clouds' stand-in.
import static kd.bos.servicehelper.BusinessDataServiceHelper.ROWS;

import java.util.*;

import cloud.CloudStandIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.invsm.common.helper.ParamConfigHelper;

/**
 * Runs ParamConfigHelper's setup and removal calls once against a CloudStandIn server, printing
 * the row count after each step.
 */
public class Example {

	static String url;

	public static void main(String[] args) throws Exception {
		url = CloudStandIn.start().url;
		RequestContext.get().set("tenant-1", "Example tenant", "account-1", "http://localhost/ierp");
		AbstractFormPlugin plugin = new AbstractFormPlugin() {};
		// The view answers every confirm with Yes at once: forceUninit calls removeIsmcSetup, and
		// any other id calls removeImacSetUp, so each unreachable-cloud case ends with the
		// matching removal.
		plugin.setView((message, options, listener) -> {
			System.out.println(listener.getCallBackId() + ": " + message + " Yes");
			if ("forceUninit".equals(listener.getCallBackId())) {
				ParamConfigHelper.removeIsmcSetup();
			} else {
				ParamConfigHelper.removeImacSetUp();
			}
		});
		init("imc_deploy_public", "account-1");
		System.out.println("unInit: " + ParamConfigHelper.unInit(plugin) + ", rows: " + ROWS.size());
		init("imc_deploy_private", "account-1");
		ParamConfigHelper.removeIsmcSetup();
		System.out.println("removeIsmcSetup, rows: " + ROWS.size());
		// Nothing can be connected to on port 0, so this unInitMove takes the unreachable path and
		// asks to force the removal.
		setUpMove("http://localhost:0");
		System.out.println("unInitMove, cloud unreachable: " + ParamConfigHelper.unInitMove(plugin));
		setUpMove(url);
		System.out.println("unInitMove: " + ParamConfigHelper.unInitMove(plugin) + ", rows: " + ROWS.size());
		// The server started by CloudStandIn.start keeps a thread alive, so without this exit the
		// JVM would not end.
		System.exit(0);
	}

	static void init(String deploy, String accountId) throws Exception {
		ParamConfigHelper.initIsmcAuthInfo(new HashMap<>(Map.of("bdm_ismc_config_url", url, "bdm_ismc_config_deploy", deploy,
				"bdm_ismc_config_accountid", accountId)));
		System.out.println("initIsmcAuthInfo, rows: " + ROWS.size());
	}

	/**
	 * Writes the two bdm_ismc_config_move rows, with keys ending in _url and _accountid, that
	 * SendMsg2Imac.loginImac reads through ImcConfigUtil.
	 */
	static void setUpMove(String moveUrl) {
		for (String[] config : new String[][]{{"url", moveUrl}, {"accountid", "account-1"}}) {
			DynamicObject row = new DynamicObject("invsm_param_configuration");
			row.set("config_type", "bdm_ismc_config_move");
			row.set("config_key", "bdm_ismc_config_move_" + config[0]);
			row.set("config_value", config[1]);
			ROWS.add(row);
		}
	}
}
