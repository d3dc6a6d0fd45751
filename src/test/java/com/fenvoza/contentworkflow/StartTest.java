/*
 * Checks that starting the host registers the plug-in's extension items and language strings, and
 * drives the tohandledata and tohandlecount APIs through Host.callAPI and over HTTP. api builds a
 * request from key/value pairs like HostCase.call but signs no one in, since the user is a request
 * parameter. fetch sends a form body with an optional Cookie header, which makes the connection a
 * POST, and parses the whole reply as JSON.
 */
package com.fenvoza.contentworkflow;

import com.fenvoza.framework.Host;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.i18n.Lang;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends HostCase {
	@Test
	public void startStartsThePluginAndRegistersWhatItsDescriptorNames() {
		// Each pair is an extension point and the simple class name expected there; a pair passes
		// if any item registered under that point has the name, so extra items do not fail it.
		String[][] expected = { { "Plugin", "ContentWorkflowPlugin" }, { "UI", "ContentWorkflowUI" }, { "UI", "WorkListUI" },
				{ "CatalogConfigForm", "CatalogConfigUIAction" }, { "ContentEditorScript", "ContentEditorScriptAction" },
				{ "WorkflowType", "ContentWorkflowType" }, { "APIMethod", "ToHandleArticleAPIMethod" },
				{ "APIMethod", "ToHandleArticleCountAPIMethod" }, { "Property", "WorkflowID" }, { "Property", "BranchIndependenceAudit" },
				{ "EditorWorkspaceView", "WorkflowView" } };
		for (String[] item : expected) {
			boolean found = false;
			for (Object registered : ExtendManager.get(item[0])) {
				found |= registered.getClass().getSimpleName().equals(item[1]);
			}
			assertTrue(item[0] + " " + item[1], found);
		}
		// The NotRead key must resolve to its text once the host has started.
		assertEquals("未读", Lang.get("Contentworkflow.NotRead"));
	}

	static Mapx<String, Object> api(String id, Object... values) {
		return Host.callAPI(id, request(values));
	}

	@Test
	public void toHandleDataListsWhatWaitsForTheUser() {
		// editor1's rows come as 3,2; pageSize with page keeps one row, flag history with
		// temporaryid 3 leaves 2, flag new with temporaryid 2 leaves 3, and columns limits the
		// fields returned.
		Mapx<String, Object> result = api("tohandledata", "username", "editor1", "siteid", "1");
		assertEquals(1, result.get("status"));
		assertEquals("3,2", column(result, "DataTable", "ID"));
		assertEquals("2", column(api("tohandledata", "username", "editor1", "pageSize", "1", "page", "1"), "DataTable", "ID"));
		assertEquals("2", column(api("tohandledata", "username", "editor1", "temporaryid", "3", "flag", "history"), "DataTable", "ID"));
		assertEquals("3", column(api("tohandledata", "username", "editor1", "temporaryid", "2", "flag", "new"), "DataTable", "ID"));
		assertEquals("5,2", column(api("tohandledata", "username", "editor2", "columns", "ID,Title"), "DataTable", "ID"));
	}

	@Test
	public void toHandleCountCountsIt() {
		// chief1 counts 2, and author or temporaryid with flag history narrows that to 1; logofile
		// narrows editor1's count to 1.
		assertEquals(2, api("tohandlecount", "username", "chief1").get("count"));
		assertEquals(1, api("tohandlecount", "username", "chief1", "author", "张三").get("count"));
		assertEquals(1, api("tohandlecount", "username", "editor1", "logofile", "logo2.png").get("count"));
		assertEquals(1, api("tohandlecount", "username", "chief1", "temporaryid", "5", "flag", "history").get("count"));
	}

	@Test
	public void apisRefuseAMissingOrUnknownUser() {
		// Both APIs answer status 0 with one message for a missing username and another for an
		// unknown one.
		for (String id : new String[] { "tohandledata", "tohandlecount" }) {
			Mapx<String, Object> missing = api(id);
			assertEquals(0, missing.get("status"));
			assertEquals("缺少必要参数：username", missing.get("message"));
			assertEquals("用户不存在", api(id, "username", "nobody").get("message"));
		}
	}

	static JSONObject fetch(String url, String cookie, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next return the whole stream as one token.
		try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next());
		}
	}

	@Test
	public void invokeAnswersASignedInUserOnlyAndApiAnswersOverHttp() throws Exception {
		// Port 0 lets the system pick a free port, read back from the server's address; finally
		// stops the server even when an assertion fails.
		HttpServer server = Host.serve(0);
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// With the User cookie invoke answers editor1's rows; without it, status 0, while the
			// API needs no cookie because the user name is a query parameter.
			JSONObject rows = fetch(base + "/invoke", "User=editor1", "_Method=WorkList.dg1DataBind&Type=TOME");
			assertEquals(2, rows.getInt("total"));
			assertEquals("3", rows.getJSONArray("data").getJSONObject(0).getString("ID"));
			assertEquals(0, fetch(base + "/invoke", null, "_Method=WorkList.dg1DataBind").getInt("status"));
			assertEquals(2, fetch(base + "/api/tohandlecount?username=chief1", null, null).getInt("count"));
		} finally {
			server.stop(0);
		}
	}
}
