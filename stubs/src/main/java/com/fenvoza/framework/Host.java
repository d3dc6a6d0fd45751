// Stand-in for the host: its start and its HTTP server. It loads every plug-in descriptor
// (plugin.properties) on the class path, starts the plug-ins, registers what they name, creates the
// database with the demo data and serves pages, POST /invoke and /api/<id> on 127.0.0.1.
package com.fenvoza.framework;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.IEditorWorkspaceView;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataColumn;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.extend.ExtendException;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.extend.action.ZhtmlContext;
import com.fenvoza.framework.extend.action.ZhtmlExtendAction;
import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.AbstractAPIMethod;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Host {
	private static boolean loaded;

	public static void main(String[] args) throws Exception {
		start();
		serve(Integer.getInteger("port", 8080));
		Thread.currentThread().join();
	}

	/**
	 * Creates the database anew with the demo data; loads and starts the plug-ins the first time.
	 */
	public static synchronized void start() throws Exception {
		try (Connection conn = QueryBuilder.connect(); Statement st = conn.createStatement()) {
			st.execute("drop all objects");
			st.execute("runscript from 'classpath:/schema.sql' charset 'UTF-8'");
			st.execute("runscript from 'classpath:/demo-data.sql' charset 'UTF-8'");
		}
		CacheManager.clear();
		if (loaded) {
			return;
		}
		Enumeration<URL> descriptors = Host.class.getClassLoader().getResources("plugin.properties");
		while (descriptors.hasMoreElements()) {
			Properties descriptor = new Properties();
			try (Reader r = new InputStreamReader(descriptors.nextElement().openStream(), StandardCharsets.UTF_8)) {
				descriptor.load(r);
			}
			for (String point : descriptor.stringPropertyNames()) {
				for (String name : descriptor.getProperty(point).split(",")) {
					Object item = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
					if (item instanceof AbstractPlugin) {
						((AbstractPlugin) item).start();
					}
					ExtendManager.register(point, item);
				}
			}
		}
		loaded = true;
	}

	/**
	 * Calls Alias.method of a registered UI class with the request; a DataGridAction, TreeAction or
	 * ListAction parameter is built from the request values.
	 */
	public static Mapx<String, Object> invoke(String method, RequestData request) throws Exception {
		String alias = method.substring(0, method.lastIndexOf('.'));
		for (Object ui : ExtendManager.get("UI")) {
			if (!alias.equals(ui.getClass().getAnnotation(Alias.class).value())) {
				continue;
			}
			for (Method m : ui.getClass().getMethods()) {
				if (!m.getName().equals(method.substring(alias.length() + 1))) {
					continue;
				}
				UIFacade facade = (UIFacade) ui.getClass().getDeclaredConstructor().newInstance();
				facade.Request = request;
				facade.success(null);
				if (m.isAnnotationPresent(Priv.class) && User.getUserName() == null) {
					facade.fail("请先登录");
					return facade.Response;
				}
				Object[] args = new Object[m.getParameterCount()];
				if (args.length == 1) {
					args[0] = ((DataGridAction) m.getParameterTypes()[0].getDeclaredConstructor().newInstance()).init(request);
				}
				Object value = m.invoke(facade, args);
				if (value != null) {
					facade.Response.put("data", value);
				}
				if (args.length == 1) {
					facade.Response.putAll(((DataGridAction) args[0]).out);
				}
				if (!Errorx.hasDealed()) {
					facade.Response.put("messages", Errorx.getAllMessage());
				}
				return facade.Response;
			}
		}
		throw new IllegalArgumentException("No such method: " + method);
	}

	/**
	 * Runs the API method with that ID on the values.
	 */
	public static Mapx<String, Object> callAPI(String id, Mapx<String, Object> values) {
		APIResponse response = new APIResponse();
		for (Object item : ExtendManager.get("APIMethod")) {
			if (((AbstractAPIMethod) item).getExtendItemID().equals(id)) {
				((AbstractAPIMethod) item).execute(new APIRequest(values), response);
				return response;
			}
		}
		response.setStatus(0);
		response.setMessage("No such API: " + id);
		return response;
	}

	/**
	 * A page: each extend point replaced by what its actions include, then ${Name} by request values
	 * and @{Key} by language strings.
	 */
	public static String page(String path, RequestData request) {
		String html = read(path);
		if (html == null) {
			return null;
		}
		if (path.equals("host/index.zhtml")) {
			index(request);
		} else if (path.startsWith("host/catalog")) {
			ZCCatalog catalog = CatalogUtil.getDAO(request.getLong("ID"));
			request.putAll(catalog.toMapx());
			request.putAll(PropertyUtil.parse(catalog.getConfigProps()));
		} else if (path.startsWith("host/")) {
			ZCContent content = new ZCContent();
			content.setID(request.getLong("ID"));
			if (content.fill()) {
				request.putAll(content.toMapx());
				request.put("ConfigProps", StringUtil.replaceEx(content.getConfigProps(), "\n", "__FENVOZA__"));
			}
		}
		html = replace(html, "<!--extend:(\\w+)-->", point -> {
			ZhtmlContext ctx = new ZhtmlContext(request);
			for (Object action : ExtendManager.get(point)) {
				try {
					if (((ZhtmlExtendAction) action).isUsable()) {
						((ZhtmlExtendAction) action).execute(ctx);
					}
				} catch (ExtendException e) {
					throw new RuntimeException(e);
				}
			}
			return ctx.toString();
		});
		html = replace(html, "\\$\\{(\\w+)\\}", name -> request.get(name) == null ? "" : request.getString(name));
		return replace(html, "@\\{([\\w.]+)\\}", Lang::get);
	}

	private static String replace(String text, String regex, Function<String, String> value) {
		Matcher m = Pattern.compile(regex).matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(value.apply(m.group(1))));
		}
		return m.appendTail(sb).toString();
	}

	/**
	 * The start page's lists: the editor workspace views, the catalogs and the contents.
	 */
	private static void index(RequestData request) {
		StringBuilder views = new StringBuilder();
		StringBuilder catalogs = new StringBuilder();
		StringBuilder contents = new StringBuilder();
		for (Object item : ExtendManager.get("EditorWorkspaceView")) {
			IEditorWorkspaceView view = (IEditorWorkspaceView) item;
			views.append("<li><a href='/").append(view.getSiteURL()).append("'>").append(view.getExtendItemName()).append("</a>");
		}
		for (DataRow dr : new Q("select ID,Name,InnerCode from ZCCatalog order by InnerCode").fetch()) {
			catalogs.append("<li>").append(dr.getString("InnerCode")).append(" <a href='/host/catalog.zhtml?ID=")
					.append(dr.getString("ID")).append("'>").append(dr.getString("Name")).append("</a>");
			for (Object item : ExtendManager.get("EditorWorkspaceView")) {
				IEditorWorkspaceView view = (IEditorWorkspaceView) item;
				catalogs.append(" <a href='/").append(view.getCatalogURL()).append("?CatalogID=").append(dr.getString("ID"))
						.append("'>").append(view.getExtendItemName()).append("</a>");
			}
		}
		DataTable dt = new Q("select ID,CatalogID,ContentTypeID,Title,Status from ZCContent order by ID").fetch();
		dt.decodeColumn("Status", PlatformUtil.getCodeMap("ContentStatus"));
		for (DataRow dr : dt) {
			IContentType type = ContentTypeService.getContentType(dr.getString("ContentTypeID"));
			contents.append("<li>").append(dr.getString("ID")).append(" <a href='/").append(url(type.getEditorURL(), dr))
					.append("'>").append(dr.getString("Title")).append("</a> ").append(dr.getString("Status"))
					.append(" <a href='/").append(url(type.getDetailPreviewURL(), dr)).append("'>预览</a>");
		}
		request.put("Views", views.toString());
		request.put("Catalogs", catalogs.toString());
		request.put("Contents", contents.toString());
		request.put("User", User.getUserName());
	}

	private static String url(String pattern, DataRow dr) {
		return pattern.replace("{ID}", dr.getString("ID")).replace("{CatalogID}", dr.getString("CatalogID"));
	}

	/**
	 * A resource of the class path (the pages' root), or null.
	 */
	public static String read(String path) {
		InputStream in = Host.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	public static HttpServer serve(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Host::handle);
		server.start();
		LogUtil.info("Host started: http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	/**
	 * Signs in the user named by the value _User (kept as a cookie) or by the cookie User.
	 */
	private static void handle(HttpExchange exchange) throws IOException {
		RequestData request = new RequestData();
		String body;
		try (Scanner s = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
			body = s.hasNext() ? s.next() : "";
		}
		for (String values : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			for (Map.Entry<String, String> e : StringUtil.splitToMapx(values, "&", "=").entrySet()) {
				request.put(URLDecoder.decode(e.getKey(), "UTF-8"), URLDecoder.decode(e.getValue(), "UTF-8"));
			}
		}
		String user = request.getString("_User");
		if (user != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "User=" + user + "; Path=/");
		} else {
			user = StringUtil.splitToMapx(exchange.getRequestHeaders().getFirst("Cookie"), ";", "=").getString("User");
		}
		Current.clear();
		User.login(user);
		String path = exchange.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.equals("invoke")) {
				body = json(invoke(request.getString("_Method"), request));
			} else if (path.startsWith("api/")) {
				body = json(callAPI(path.substring(4), request));
			} else {
				path = path.isEmpty() ? "host/index.zhtml" : path;
				body = path.endsWith(".zhtml") ? page(path, request) : read(path);
				type = path.endsWith(".js") ? "text/javascript; charset=UTF-8" : "text/html; charset=UTF-8";
				if (body == null) {
					status = 404;
					body = "Not found: " + path;
				}
			}
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			cause.printStackTrace();
			status = 500;
			body = String.valueOf(cause);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * Values as JSON; a table becomes an array of row objects.
	 */
	private static String json(Map<String, Object> values) {
		org.json.JSONObject json = new org.json.JSONObject();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object value = e.getValue();
			if (value instanceof DataTable) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (DataRow dr : (DataTable) value) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (DataColumn dc : ((DataTable) value).getDataColumns()) {
						row.put(dc.getColumnName(), dr.getString(dc.getColumnName()));
					}
					rows.add(row);
				}
				value = rows;
			}
			json.put(e.getKey(), value);
		}
		return json.toString();
	}
}
