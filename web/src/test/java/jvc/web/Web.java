/*
 * Fakes a servlet container with dynamic proxies: one ServletContext rooted at src/main/webapp,
 * one session backed by sessionAttrs, a fresh request per call from parameters and an optional
 * body, and a response whose writer is captured. The static initializer points AppUtils at the
 * webapp's WEB-INF when the class loads. send creates a single JVCControl lazily, then runs it
 * directly or behind a filter and returns the text written, with any forward path left in
 * forwarded. value and sql reach the default database through MyDB.
 */
package jvc.web;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jvc.util.AppUtils;
import jvc.util.db.MyDB;
import jvc.web.filter.SafeFilter;
import jvc.web.servlet.JVCControl;

/**
 * Drives JVCControl as the container would, with the webapp at src/main/webapp: a GET of a page
 * URI with parameters, answering the body written or the path forwarded to.
 */
public class Web {
	/**
	 * Resolved against the working directory, so tests must run from the web module directory.
	 */
	static final String WEBAPP = new File("src/main/webapp").getAbsolutePath();
	/**
	 * Created and initialised on the first send, then reused by every later request.
	 */
	private static JVCControl servlet;
	/** the session's attributes */
	static final Map<String, Object> sessionAttrs = new HashMap<String, Object>();
	/** the path of the last forward (a view), or null */
	public static String forwarded;

	static {
		// as deployed: WEB-INF of the webapp holds config/ and page/
		AppUtils.AppPath = WEBAPP + "/WEB-INF";
		// Runs after AppPath is assigned, when the class first loads and before any test can send
		// a request.
		AppUtils.reset();
	}

	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, InvocationHandler h) {
		// Methods the handler does not answer yield null. A null returned for a boolean, int or
		// long method would fail on unboxing, so those become false or 0.
		return (T) Proxy.newProxyInstance(Web.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r = h.invoke(p, m, a);
			if (r == null && m.getReturnType() == boolean.class) return false;
			if (r == null && (m.getReturnType() == int.class || m.getReturnType() == long.class)) return 0;
			return r;
		});
	}

	private static final ServletContext context = fake(ServletContext.class, (p, m, a) -> {
		switch (m.getName()) {
		// For example, "WEB-INF/i4upload" becomes the absolute webapp path plus
		// "/WEB-INF/i4upload".
		case "getRealPath": return WEBAPP + "/" + a[0];
		case "getAttributeNames": return Collections.emptyEnumeration();
		case "getRequestDispatcher":
			// Any call on the returned dispatcher, forward or include, records the path passed to
			// getRequestDispatcher.
			return fake(RequestDispatcher.class, (p2, m2, a2) -> { forwarded = (String) a[0]; return null; });
		default: return null;
		}
	});

	/**
	 * All requests share this session, so its attributes persist from one call to the next for the
	 * whole test run.
	 */
	private static final HttpSession session = fake(HttpSession.class, (p, m, a) -> {
		switch (m.getName()) {
		case "getServletContext": return context;
		case "getAttribute": return sessionAttrs.get(a[0]);
		case "setAttribute": return sessionAttrs.put((String) a[0], a[1]);
		// Enumerates a copy of the keys, so callers can change attributes while iterating.
		case "getAttributeNames": return Collections.enumeration(new ArrayList<String>(sessionAttrs.keySet()));
		default: return null;
		}
	});

	/** GET uri with parameters given as name, value, name, value... */
	public static synchronized String get(String uri, String... nameValues) throws Exception {
		return send(null, request(uri, null, null, nameValues));
	}

	/** the request through SafeFilter (as web.xml maps it on /*), then JVCControl */
	public static synchronized String filtered(HttpServletRequest request) throws Exception {
		return send(new SafeFilter(), request);
	}

	/** a GET of uri; with content (e.g. a multipart body), a POST of that content type */
	public static HttpServletRequest request(String uri, String contentType, byte[] content, String... nameValues) {
		// Repeated names collect their values in order. With "a","1","a","2", getParameterValues
		// gives [1, 2] and getParameter gives 1.
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i < nameValues.length; i += 2)
			params.computeIfAbsent(nameValues[i], k -> new ArrayList<String>()).add(nameValues[i + 1]);
		Map<String, Object> attrs = new HashMap<String, Object>();
		// One stream per request, so repeated getInputStream calls continue from the same
		// position.
		ByteArrayInputStream in = new ByteArrayInputStream(content == null ? new byte[0] : content);
		return fake(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session;
			case "getRemoteAddr": return "127.0.0.1";
			case "getMethod": return content == null ? "GET" : "POST";
			case "getContentType": return contentType;
			// -1 signals an unknown length when there is no body.
			case "getContentLength": return content == null ? -1 : content.length;
			case "getInputStream": return new ServletInputStream() {
				public int read() { return in.read(); }
				public boolean isFinished() { return in.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener l) { }
			};
			case "getRequestURI": return uri;
			case "getContextPath": return "";
			case "getRequestURL": return new StringBuffer("http://localhost" + uri);
			case "getParameterNames": return Collections.enumeration(params.keySet());
			case "getParameterValues": return params.containsKey(a[0]) ? params.get(a[0]).toArray(new String[0]) : null;
			case "getParameter": return params.containsKey(a[0]) ? params.get(a[0]).get(0) : null;
			case "setAttribute": return attrs.put((String) a[0], a[1]);
			case "getAttribute": return attrs.get(a[0]);
			default: return null;
			}
		});
	}

	/**
	 * get and filtered are synchronized on the class, so only one request at a time uses the
	 * shared servlet and forwarded.
	 */
	private static String send(Filter filter, HttpServletRequest request) throws Exception {
		if (servlet == null) {
			servlet = new JVCControl();
			servlet.init(fake(ServletConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? context : null));
		}
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		HttpServletResponse response = fake(HttpServletResponse.class,
				(p, m, a) -> m.getName().equals("getWriter") ? writer : null);
		// Cleared for each request, so a page that only writes leaves it null.
		forwarded = null;
		if (filter == null)
			servlet.doGet(request, response);
		else
			filter.doFilter(request, response, (q, r) -> servlet.doGet((HttpServletRequest) q, (HttpServletResponse) r));
		// Flushed before reading, or text still held in the PrintWriter would be missing.
		writer.flush();
		return body.toString();
	}

	/** the first column of the first row, or null */
	public static String value(String sql) {
		MyDB db = new MyDB();
		String v = db.getString(sql, null);
		db.close();
		return v;
	}

	/** runs SQL on the default database, e.g. to set up rows */
	public static void sql(String sql) {
		MyDB db = new MyDB();
		db.execute(sql);
		db.close();
	}
}
