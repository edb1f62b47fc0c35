/*
 * Tests ParamConfigHelper against one CloudStandIn server started for the whole class, with rows
 * held in the shared ROWS list. Before each test, both setups are removed, the request context is
 * reset, and the view records confirm callback ids instead of answering them, so forced removals
 * run only when a test calls them. init goes through initIsmcAuthInfo, while config writes url and
 * accountid rows straight into ROWS.
 */
package kd.imc.invsm.common.helper;

import static kd.bos.servicehelper.BusinessDataServiceHelper.ROWS;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;

import org.junit.jupiter.api.*;

import cloud.CloudStandIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.ImcConfigUtil;

class ParamConfigHelperTest {

	static String url;

	final List<String> confirms = new ArrayList<>();

	final AbstractFormPlugin plugin = new AbstractFormPlugin() {};

	@BeforeAll
	static void startCloud() throws Exception {
		url = CloudStandIn.start().url;
	}

	@BeforeEach
	void clean() {
		// Later assertions rely on these two calls emptying ROWS, each deleting the rows of its
		// own config type.
		ParamConfigHelper.removeIsmcSetup();
		ParamConfigHelper.removeImacSetUp();
		RequestContext.get().set("t1", "Tenant", "a1", "");
		plugin.setView((message, options, listener) -> confirms.add(listener.getCallBackId()));
	}

	static void init(String deploy, String accountId) throws Exception {
		ParamConfigHelper.initIsmcAuthInfo(new HashMap<>(Map.of("bdm_ismc_config_url", url,
				"bdm_ismc_config_deploy", deploy, "bdm_ismc_config_accountid", accountId)));
	}

	static void config(String type, String url) {
		for (String[] pair : new String[][]{{"_url", url}, {"_accountid", "a1"}}) {
			DynamicObject row = new DynamicObject("invsm_param_configuration");
			row.set("config_type", type);
			// Keys are the type plus a suffix: bdm_ismc_config_move with _url gives
			// bdm_ismc_config_move_url, the key SendMsg2Imac reads.
			row.set("config_key", type + pair[0]);
			row.set("config_value", pair[1]);
			ROWS.add(row);
		}
	}

	@Test
	void initSavesTheCloudsAuthUnlessRefused() throws Exception {
		// System.err is captured so the end of the test can check what was logged.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log));
		// A blank account id is expected to be refused with MsgException before any row is saved.
		assertThrows(MsgException.class, () -> init("imc_deploy_public", ""));
		assertTrue(ROWS.isEmpty());
		for (String deploy : new String[]{"imc_deploy_public", "imc_deploy_private"}) {
			// Each deploy kind starts from an empty table, so both must save the same six rows.
			ParamConfigHelper.removeIsmcSetup();
			init(deploy, "a1");
			assertEquals(6, ROWS.size());
			// The sixth row is expected to carry the tenant id set in clean as imcappid, and the
			// appid stored under bdm_ismc_config as imscappid.
			assertEquals("t1", ROWS.get(5).get("imcappid"));
			assertEquals(ImcConfigUtil.getValue("bdm_ismc_config").get("bdm_ismc_config_appid"), ROWS.get(5).get("imscappid"));
		}
		System.setErr(err);
		// No logged text may contain a "data" key, so the replies' data fields must not reach the
		// log.
		assertFalse(log.toString().contains("\"data\""));
	}

	@Test
	void unInitForgetsTheTenantThenIsRefused() throws Exception {
		init("imc_deploy_public", "a1");
		// A successful unInit returns true without asking and deletes every row.
		assertTrue(ParamConfigHelper.unInit(plugin));
		assertTrue(ROWS.isEmpty());
		// The rows come back, but the tenant was already unregistered, so the second unInit is
		// expected to throw rather than ask to force.
		config("bdm_ismc_config", url);
		assertThrows(MsgException.class, () -> ParamConfigHelper.unInit(plugin));
	}

	@Test
	void unInitMoveRemovesMobileConfigThenIsRefused() {
		config("bdm_ismc_config_move", url);
		assertTrue(ParamConfigHelper.unInitMove(plugin));
		assertTrue(ROWS.isEmpty());
		config("bdm_ismc_config_move", url);
		// With a blank tenant id, the uninit message is refused, which must surface as
		// MsgException, not as a confirm.
		RequestContext.get().set("", "Tenant", "a1", "");
		assertThrows(MsgException.class, () -> ParamConfigHelper.unInitMove(plugin));
	}

	@Test
	void unreachableCloudsAskToForceTheRemovals() {
		// Nothing can be connected to on port 0, so both calls fail to reach a cloud, return false
		// and ask to force, in call order.
		config("bdm_ismc_config", "http://localhost:0");
		config("bdm_ismc_config_move", "http://localhost:0");
		assertFalse(ParamConfigHelper.unInit(plugin));
		assertFalse(ParamConfigHelper.unInitMove(plugin));
		assertEquals(List.of("forceUninit", "forceUninitMove"), confirms);
		// The recorded answers run no removal, so both pairs of rows remain until each removal
		// deletes its own two.
		assertEquals(4, ROWS.size());
		ParamConfigHelper.removeIsmcSetup();
		assertEquals(2, ROWS.size());
		ParamConfigHelper.removeImacSetUp();
		assertTrue(ROWS.isEmpty());
	}
}
