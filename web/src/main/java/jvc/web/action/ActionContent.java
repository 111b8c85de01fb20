/*
 * Holds one request's parameters as arrays of values keyed by lowercase name, mirrors String
 * values into a shared JavaScript engine so expressions can read them, and renders the whole set
 * as XML or JSON. Callers fill it through setParam or setParamArray, often with fromRequest set,
 * so that resetParams can later restore that request snapshot. Keys starting with "@" are
 * evaluated as expressions instead of being read from the map. The user and privileges come from
 * the SessionMap while SaveSession is on. toString and write emit list elements in the same
 * "v"-row layout that LoadXML reads.
 */
package jvc.web.action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jvc.util.DateUtils;
import jvc.web.module.JVCResult;
import jvc.web.module.Json;
import jvc.web.module.Page;
import jvc.web.module.User;

import org.apache.commons.fileupload.FileItem;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionContent
{
	/**
	 * Current parameters, keyed by lowercase name; each value is an Object array whose element 0
	 * is what getParam and getParamObj return.
	 */
	private Map paramMap = new java.util.concurrent.ConcurrentHashMap();
	/**
	 * Copy of the values set with fromRequest true; resetParams rebuilds paramMap from it,
	 * dropping anything added later.
	 */
	private Map paramMapFromrequest = new java.util.concurrent.ConcurrentHashMap();
	public long startTime = System.currentTimeMillis();
	/**
	 * Only SaveSession starts as true; UserSession and AllowAll start false.
	 */
	private boolean UserSession, AllowAll, SaveSession = true;
	private ApplicationMap applicationmap;
	private Object request, response, servletcontext;
	private Page curPage = null;
	/**
	 * Names in their first-seen case and insertion order; this list, not the map, decides which
	 * entries toString, toJson and write output and in what order.
	 */
	private List ParamNames = new ArrayList();
	private List ParamNamesFromRequest = new ArrayList();
	private List ActionInput = null;
	List ActionList = null;
	private SessionMap sessionmap = new SessionMap();
	private String ParamCharacterEncoding = "";
	private User user = null;
	private ActionContent FormContent = null;
	/**
	 * Shared by getParse, eval and checkCondition, so variables set by one expression remain
	 * visible to later ones.
	 */
	public ScriptEngine engine;

	public ActionContent()
	{
		try
		{
			// An exception from engine lookup or InitJEP is only printed, so construction still
			// succeeds, possibly with a null engine.
			ScriptEngineManager mgr = new ScriptEngineManager();
			engine = mgr.getEngineByName("JavaScript");
			jvc.web.action.ActionUtils.InitJEP(engine, sessionmap, this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setParamMap(Map map)
	{
		// Merged entries must already be Object arrays under lowercase keys for getParam to read
		// them; ParamNames is not updated, so they do not appear in toString or toJson.
		paramMap.putAll(map);
	}

	public void setFormContent(ActionContent FormContent)
	{
		this.FormContent = FormContent;
	}

	public String getForm(String key)
	{
		// Without a form context, every form lookup yields an empty string.
		if (FormContent == null)
			return "";
		return FormContent.getParam(key);
	}

	public int getFormInt(String key)
	{
		return jvc.util.StringUtils.toInt(getForm(key));
	}

	public String getForm(String key, String fmt)
	{
		return FormContent.getParam(key, fmt);
	}

	public Map getContentMap()
	{
		return paramMap;
	}

	public int size()
	{
		return paramMap.size();
	}

	public Object[] getParamNames()
	{
		return ParamNames.toArray();
	}

	public void resetParams()
	{
		// Both the map and the name list are rebuilt only from the fromRequest copies.
		paramMap.clear();
		paramMap.putAll(paramMapFromrequest);
		ParamNames.clear();
		ParamNames.addAll(ParamNamesFromRequest);
	}

	public String getParam(String key, String fmt)
	{
		return jvc.util.StringUtils.format(getParam(key), fmt);
	}

	public String Format(String str, String fmt)
	{
		return jvc.util.StringUtils.format(str, fmt);
	}

	public boolean existParam(String key)
	{
		// The leading "@" is stripped, so "@name" and "name" test the same key, ignoring case.
		if (key.startsWith("@"))
			key = key.substring(1, key.length());
		return paramMap.get(key.toLowerCase()) != null;
	}

	public String getParamModule(String paramName)
	{
		return getParamModule(paramName, "");
	}

	/**
	 * Falls back to the "module."-prefixed key; e.g. with only "module.title" set,
	 * getParamModule("title") returns that value, and with neither set it formats an empty string.
	 */
	public String getParamModule(String paramName, String fmt)
	{
		String result = "";
		if (existParam(paramName))
			result = getParam(paramName);
		else if (existParam("module." + paramName))
		{
			result = getParam("module." + paramName);
		}
		return jvc.util.StringUtils.format(result, fmt);
	}

	/**
	 * Unlike getParam, this tells a missing key from an empty value: the default applies only when
	 * the key is absent.
	 */
	public String getParam2(String key, String def, String fmt)
	{
		if (existParam(key))
			return getParam(key, fmt);
		return def;
	}

	public String getParam2(String key, String def)
	{
		if (existParam(key))
			return getParam(key);
		return def;
	}
	public int getInt2(String key, int def)
	{
		// An absent key returns def without parsing; a present value goes to toInt together with
		// def.
		if (!existParam(key))
			return def;
		return jvc.util.StringUtils.toInt(getParam(key), def);
	}

	public long getLong(String key)
	{
		return jvc.util.StringUtils.toLong(getParam(key), 0);
	}

	public int getInt(String key)
	{
		return jvc.util.StringUtils.toInt(getParam(key), 0);
	}

	public int getInt(String key, int def)
	{
		return jvc.util.StringUtils.toInt(getParam(key), def);
	}

	public double getDouble(String key)
	{
		return jvc.util.DoubleUtils.strToDouble(getParam(key));
	}

	public boolean getBoolean(String key)
	{
		// Only a case-insensitive "true" gives true; a missing key reads as an empty string and
		// gives false.
		return getParam(key).equalsIgnoreCase("true");
	}

	public String getEquals(String key, String compare, String result)
	{
		if (getParam(key).equals(compare))
			return result;
		return "";
	}

	public String getFormEquals(String key, String compare, String result)
	{
		if (FormContent.getParam(key).equals(compare))
			return result;
		return "";
	}

	public String getString(String key)
	{
		return getParam(key);
	}

	public String getParam(String key)
	{
		return getParam(key, 0);
	}

	public String getParamSafe(String key)
	{
		// The value is returned only when CheckUtils.isUserId accepts it; otherwise the result is
		// an empty string.
		String name = getParam(key);
		if (!jvc.util.CheckUtils.isUserId(name))
			return "";
		return name;
	}

	public String getParamEx(String key)
	{
		// Keeps at most the first two dot-separated segments; e.g. "a.b.c" looks up "a.b" and "a"
		// looks up "a".
		String[] arr = key.split("[.]");
		String result = "";
		for (int i = 0; i < 2; i++)
		{
			if (i >= arr.length)
				break;
			result += (i > 0 ? "." : "") + arr[i];
		}
		return getParam(result);
	}

	public String getParse(String key, String fmt)
	{
		return jvc.util.StringUtils.format(getParse(key), fmt);
	}

	private String getUserId()
	{
		if (getUser() != null)
			return getUser().getUserID();
		return "";
	}

	private String getGroupId()
	{
		if (getUser() != null)
			return getUser().getGroupID();
		return "";
	}

	public void setParse(String key, String context)
	{
		engine.put(key, context);
	}

	/**
	 * Null input, empty input, a null result and any evaluation error all give an empty string;
	 * errors are logged with the request URL when a request is attached.
	 */
	public String getParse(String strExpression)
	{
		if (strExpression == null)
			return "";
		try
		{
			if (strExpression.equals(""))
				return "";
			Object result = engine.eval(strExpression);
			if (result != null)
				return result.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			jvc.util.LogUtils.error("Expression=" + strExpression);
			if (request != null)
				jvc.util.LogUtils.error("RequestURL=" + ((HttpServletRequest)request).getRequestURL());
		}
		return "";
	}

	/**
	 * Returns the raw engine result instead of its string form; null and empty input return "",
	 * and errors are logged without a stack trace.
	 */
	public Object eval(String strExpression)
	{
		if (strExpression == null)
			return "";
		try
		{
			if (strExpression.equals(""))
				return "";
			return engine.eval(strExpression);
		}
		catch (Exception ex)
		{
			jvc.util.LogUtils.error("strExpression=" + strExpression);
		}
		return "";
	}

	public String getParam(String key, int index)
	{
		// An "@" key is never looked up: the rest of it is evaluated in the engine, e.g.
		// "@user.name" returns the script value of user.name.
		if (key.startsWith("@"))
			return getParse(key.substring(1, key.length()));
		Object paramvalue = paramMap.get(key.toLowerCase());
		if (paramvalue == null)
			return "";
		Object[] arr = (Object[]) paramvalue;
		if (arr.length == 0 || arr.length < index)
			return "";
		String result = "";
		// The "smartupload" key always reads as its own name, whatever is stored under it.
		if (key.equalsIgnoreCase("smartupload"))
			return "smartupload";
		try
		{
			// Any failure here, such as a non-String element or an index past the end, leaves the
			// result empty; getParamObj returns objects.
			result = (String) arr[index];
		}
		catch (Exception ex)
		{
		}
		return result;
	}

	/**
	 * Unlike getParam, this has no "@" handling and returns null rather than "" when the key is
	 * missing or its array is empty.
	 */
	public Object getParamObj(String key)
	{
		Object paramvalue = paramMap.get(key.toLowerCase());
		if (paramvalue == null)
			return null;
		Object[] arr = (Object[]) paramvalue;
		if (arr.length == 0)
			return null;
		return arr[0];
	}
	
	public void setParamCharacterEncoding(String encode)
	{
		ParamCharacterEncoding = encode;
	}

	public String getParamCharacterEncoding()
	{
		return ParamCharacterEncoding;
	}

	/**
	 * Stores the values under the lowercase key, mirrors the first value into the engine when it
	 * is a String, records the name for output and, when fromRequest is set, also writes the
	 * request snapshot.
	 */
	public void setParamArray(String key, Object[] value, boolean fromRequest)
	{
		int i;

		if (key.startsWith("@")) //需要解析后的值
		{			
			// Each String value is replaced by its evaluated result and the "@" is dropped from
			// the key, so the stored value is the outcome, not the expression.
			String[] tmpstr = new String[value.length];
			for (i = 0; i < value.length; i++)
			{
				if (value[i] instanceof String)
				{
					tmpstr[i] = getParse(value[i].toString());
				}
			}
			value = tmpstr;
			key = key.substring(1, key.length());
		}
		// Only a String first value reaches the engine; objects such as result lists are kept in
		// the map alone.
		if (value[0] instanceof String)
			// only plain "name.member" keys are assigned through the script engine
			if (key.indexOf(".") > 0 && key.indexOf("-") == -1 && key.indexOf("|") == -1
					&& key.matches("[A-Za-z_$][\\w$]*[.][A-Za-z_$][\\w$]*([.].*)?"))
			{
				// For "user.name" = "x", creates user as a new Object when the engine has no such
				// variable, then runs user.name="x"; later segments are ignored, so "a.b.c"
				// assigns a.b.
				try
				{
					String[] arr = key.split("[.]");
					if (engine.get(arr[0]) == null)
						engine.eval("var " + arr[0] + "=new Object();");
					// toScriptString inserts the value as a quoted string literal, not as script
					// code.
					engine.eval(arr[0] + "." + arr[1] + "=" + toScriptString(value[0]) + ";");
				}
				catch (javax.script.ScriptException ex)
				{
					ex.printStackTrace();
					jvc.util.LogUtils.error(key + "=" + value[0]);
				}

			}
			else
				engine.put(key, value[0]);
		
		// The name is added only the first time, so ParamNames keeps the first casing used while
		// the map value is replaced.
		if (!this.existParam(key.toLowerCase()))
			ParamNames.add(key);
		if (fromRequest)
		{
			paramMapFromrequest.put(key.toLowerCase(), value);
			ParamNamesFromRequest.add(key);
		}
		// Stored last, so the existParam check above sees whether the key existed before this
		// call.
		paramMap.put(key.toLowerCase(), value);
	}

	// Quotes a value as a script string literal
	private static String toScriptString(Object value)
	{
		// Backslashes are escaped first so the ones added for quotes and line breaks are not
		// doubled; e.g. a"b becomes "a\"b". U+2028 and U+2029 are escaped because JavaScript
		// source treats them as line ends.
		String str = String.valueOf(value);
		str = str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		return "\"" + str + "\"";
	}

	public void setParam(String key, Object value, boolean fromRequest)
	{
		// The single value becomes element 0, the one getParam reads.
		Object[] arr = new Object[1];
		arr[0] = value;
		setParamArray(key, arr, fromRequest);
	}
	
	public void setParam(String key, Object value)
	{
		setParam(key, value, false);
	}

	public void setParam(String key, int value)
	{
		// Stored as a decimal String, so it is also mirrored into the script engine.
		setParam(key, String.valueOf(value));		
	}

	public Object[] getParamArray(String key)
	{
		// Returns the stored array itself, so changing its elements changes the parameter; a
		// missing key gives a new empty array.
		if (existParam(key))
			return (Object[]) paramMap.get(key.toLowerCase());
		return new Object[0];
	}

	public User getUser()
	{
		// With SaveSession on, the user comes from the session attribute "User" and the local user
		// field is ignored.
		if (SaveSession && getSessionMap() != null)
			return (User) getSessionMap().get("User");
		else
			return user;
	}

	public Object getRequest()
	{
		return request;
	}

	public void setRequest(Object request)
	{
		this.request = request;
		// Binding the session map to the same request makes the session-backed user and privilege
		// lookups follow it.
		sessionmap.setRequest(request);
	}

	public Object getResponse()
	{
		return response;
	}

	public void setResponse(Object response)
	{
		this.response = response;
	}

	public Object getServletContext()
	{
		return servletcontext;
	}

	public void setServletContext(Object servletcontext)
	{
		this.servletcontext = servletcontext;
	}

	public boolean isLogin()
	{
		if (getUser() == null)
			return false;
		// A user whose id is "guest" counts as not logged in.
		return !getUser().getUserID().equals("guest");
	}

	public void setPrivilegeMap(Map map)
	{
		// Ignored while SaveSession is off.
		if (SaveSession)
			getSessionMap().put("Privilege", map);
	}

	public Map getPrivilegeMap()
	{
		return (Map) getSessionMap().get("Privilege");
	}

	public void setAllowAll(boolean allowall)
	{
		AllowAll = allowall;
	}

	public void setSaveSession(boolean savesession)
	{
		SaveSession = savesession;
	}

	public boolean isSaveSession()
	{
		return SaveSession;
	}

	/**
	 * Checks in order: AllowAll grants everything, a missing user is refused, the id
	 * "administrator" in any case is granted, and otherwise the lowercased privilege name must be
	 * a key of the session privilege map.
	 */
	public boolean hasPrivilege(String str)
	{
		if (AllowAll)
			return true;
		if (getUser() == null)
			return false;
		else
		{
			if (getUserId().equalsIgnoreCase("administrator"))//超级管理员
				return true;

			Map map = getPrivilegeMap();
			if (map == null) //还未授权
				return false;
			return map.containsKey(str.toLowerCase());
		}
	}

	public void setCurPage(Page page)
	{
		curPage = page;
	}

	public Page getCurPage()
	{
		return curPage;
	}

	public SessionMap getSessionMap()
	{
		return sessionmap;
	}

	public void setSessionMap(SessionMap sessionmap)
	{
		this.sessionmap = sessionmap;
	}

	public ApplicationMap getApplicationMap()
	{
		// Returns null whenever SaveSession is off, even if a map was set; otherwise it is created
		// from the servlet context on first use.
		if (!SaveSession)
			return null;
		if (applicationmap == null)
			applicationmap = new ApplicationMap(servletcontext);
		return applicationmap;
	}

	public void setApplicationMap(ApplicationMap applicationmap)
	{
		this.applicationmap = applicationmap;
	}

	public Map<String, String> getParamMapFromrequest()
	{
		return this.paramMapFromrequest;
	}

	public boolean checkCondition()
	{
		return checkCondition(getParam("condition"));
	}

	public boolean checkCondition(String condition)
	{
		String str;

		// An empty condition passes; otherwise the result must read "true" in any case or "1", and
		// an evaluation error, which getParse turns into "", fails.
		if (condition.equals(""))
			return true;
		str = getParse(condition);
		if (str == null)
			return false;
		return str.equalsIgnoreCase("true") || str.equalsIgnoreCase("1");
	}

	public void setActionInput(List ActionInput)
	{
		this.ActionInput = ActionInput;
	}

	public List getActionInput()
	{
		return ActionInput;
	}

	/**
	 * Each child of the root becomes a parameter named by its lowercase tag: type="list" children
	 * become a JVCResult with one row per "v" element, and all others store their text. Returns
	 * false and prints the path if parsing fails.
	 */
	public boolean LoadXML(String path)
	{
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// External general entities, external parameter entities and external DTD loading are
			// switched off, so only the given document is read.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(path);
			Element root = doc.getRootElement();
			Element e;
			List children = root.getChildren();
			for (Iterator i = children.iterator(); i.hasNext();)
			{
				e = (Element) i.next();
				if (e.getAttribute("type") != null && e.getAttribute("type").getValue().equals("list"))
				{
					JVCResult list = new JVCResult();
					Element row;
					List rows = e.getChildren("v");
					for (Iterator rowIt = rows.iterator(); rowIt.hasNext();)
					{
						row = (Element) rowIt.next();
						Map map = new java.util.concurrent.ConcurrentHashMap();
						Attribute a;
						List attributes = row.getAttributes();
						for (Iterator attrIt = attributes.iterator(); attrIt.hasNext();)
						{
							a = (Attribute) attrIt.next();
							// Column names keep their case, while the keys in the row map are
							// lowercased.
							list.AddColumn(a.getName());
							map.put(a.getName().toLowerCase(), a.getValue());
						}
						list.AddResult(map);
					}
					// Stored without fromRequest, so resetParams discards loaded values.
					setParam(e.getName().toLowerCase(), list);
				}
				else
					setParam(e.getName().toLowerCase(), e.getText());
			}
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println("url=" + path);
		}
		return false;
	}

	public String toString()
	{
		// Builds one child per named parameter, typed "list", "page" or "string", and returns the
		// tree as pretty-printed GBK text.
		Element root = new Element("root");
		Document doc = new Document(root);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Object[] arr = getParamNames();
		for (int i = 0; i < arr.length; i++)
		{
			// Empty names are skipped; JDOM does not accept an empty element name.
			if (arr[i].toString().equals(""))
				continue;
			Element e = new Element(arr[i].toString());
			root.addContent(e);
			Object list = getParamObj(arr[i].toString());
			if (list instanceof JVCResult)
			{
				e.setAttribute("type", "list");
				Map map;
				List ilst = ((JVCResult) list).getResult();
				Element e2;
				for (Iterator it = ilst.iterator(); it.hasNext();)
				{
					map = (Map) it.next();
					e2 = new Element("v");
					e.addContent(e2);
					for (Object o : map.entrySet())
					{
						Map.Entry entry = (Map.Entry) o;
						e2.setAttribute(entry.getKey().toString().toLowerCase(), jvc.util.StringUtils.nulltoBlank(entry.getValue()));
					}
				}
			}
			else if (list instanceof jvc.util.db.page.DBPage)
			{
				e.setAttribute("type", "page");
				jvc.util.db.page.DBPage pageobj = (jvc.util.db.page.DBPage) list;
				e.setAttribute("RecordsCount", String.valueOf(pageobj.getRecordsCount()));
				e.setAttribute("hasNextPage", String.valueOf(pageobj.hasNextPage()));
				e.setAttribute("hasPreviousPage", String.valueOf(pageobj.hasPreviousPage()));
				e.setAttribute("CurPage", String.valueOf(pageobj.getCurPage()));
				e.setAttribute("RecordsPerPage", String.valueOf(pageobj.getRecordsPerPage()));
				e.setAttribute("TotalPageCount", String.valueOf(pageobj.getTotalPageCount()));
			}
			else
			{
				e.setAttribute("type", "string");
				e.setText(list.toString());
			}
		}
		XMLOutputter out;
		try
		{
			jvc.util.AppUtils.getProperty("jvc.report.xmlencode");
			Format format = Format.getPrettyFormat();

			format.setEncoding("gbk");
			format.setIndent("	");
			out = new XMLOutputter(format);

			// The text is written and decoded as GBK, so the declared encoding matches the bytes.
			out.output(doc, new java.io.OutputStreamWriter(bout, "GBK"));
			return bout.toString("GBK");
		}
		catch (java.io.IOException ex)
		{
			ex.printStackTrace();
		}		
		return "";
	}

	public String toJson()
	{
		return toJson("jvc_json", "none");
	}

	/**
	 * Converts each named parameter from its first value: pages become a nested object of paging
	 * figures, a Query adds its rows plus a "<name>.page" entry, lists and JSON values are added
	 * as they are, and anything else becomes a string.
	 */
	public String toJson(String varName, String callback)
	{
		callback = jvc.util.StringUtils.tripScript(callback);
		Json json = new Json();
		Object[] arr = getParamNames();
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i].toString().equals(""))
				continue;
			Object list = getParamObj(arr[i].toString());
			// A JVCResult is wrapped as a JList so that the JList branch below serializes it.
			if (list instanceof JVCResult)
				list = new jvc.module.JList(getParamObj(arr[i].toString()));
			if (list instanceof jvc.util.db.page.DBPage)
			{
				jvc.util.db.page.DBPage pageobj = (jvc.util.db.page.DBPage) list;
				addDBPage(json, arr[i].toString().toLowerCase(), pageobj);
			}
			else if (list instanceof jvc.util.db.Query)
			{
				jvc.util.db.Query q = (jvc.util.db.Query) list;
				json.add(arr[i].toString().toLowerCase(), q.getResult());
				addDBPage(json, arr[i].toString().toLowerCase() + ".page", q.getDbPage());
			}
			else if (list instanceof jvc.module.JList)
				json.add(arr[i].toString().toLowerCase(), (jvc.module.JList) list);
			else if (list instanceof List)
				json.add(arr[i].toString().toLowerCase(), (List) list);
			else if (list instanceof jvc.web.module.Json)
				json.add(arr[i].toString().toLowerCase(), (jvc.web.module.Json) list);
			else if (isJSONArray(list))
				json.add(arr[i].toString().toLowerCase(), (JSONArray) list);
			else if (isJSONObject(list))
				json.add(arr[i].toString().toLowerCase(), (JSONObject) list);
			else
			{
				String value = jvc.util.StringUtils.nulltoBlank(list);
				// This fallback keeps the name's original case; every branch above lowercases it.
				json.add(arr[i].toString(), value);
			}
		}
		// With varName "jvc_json": an empty or "null" callback gives var jvc_json={...}, "none"
		// gives {...}, and "cb" gives cb({...}).
		if (callback == null || callback.length() == 0 || callback.equals("null"))
			return "var " + varName + "=" + json.toString();
		else if (callback.equals("none"))
			return json.toString();
		else
			return callback + "(" + json.toString() + ")";
	}

	public static void addDBPage(Json json, String pageName, jvc.util.db.page.DBPage pageobj)
	{
		// The six paging figures become one nested object under pageName, with counts boxed as
		// Long.
		Json json2 = new Json();
		json2.add("RecordsCount", Long.valueOf(pageobj.getRecordsCount()));
		json2.add("hasNextPage", pageobj.hasNextPage());
		json2.add("hasPreviousPage", pageobj.hasPreviousPage());
		json2.add("CurPage", Long.valueOf(pageobj.getCurPage()));
		json2.add("RecordsPerPage", Long.valueOf(pageobj.getRecordsPerPage()));
		json2.add("TotalPageCount", Long.valueOf(pageobj.getTotalPageCount()));
		json.add(pageName, json2);
	}

	private static int hasJsonArray = 0; //1:有 2:无
	/**
	 * The first probe loads the class and caches the outcome in the static hasJsonArray flag,
	 * which isJSONArray shares; a load failure marks the library absent, so later calls of both
	 * methods return false at once.
	 */
	private boolean isJSONObject(Object list)
	{
		if (hasJsonArray == 2)
			return false;
		try
		{
			if (hasJsonArray == 0)
			{
				Class.forName("org.json.JSONObject");
				hasJsonArray = 1;
			}
			if (list instanceof JSONObject)
				return true;
			return false;
		}
		catch (Exception ex)
		{
			
			hasJsonArray = 2;//设置成无
		}
		return false;
	}

	private boolean isJSONArray(Object list)
	{
		if (hasJsonArray == 2)
			return false;
		try
		{
			if (hasJsonArray == 0)
			{
				Class.forName("org.json.JSONArray");
				hasJsonArray = 1;
			}
			if (list instanceof JSONArray)
				return true;
			return false;
		}
		catch (Exception ex)
		{
			hasJsonArray = 2;//设置成无
		}
		return false;
	}

	public void write(HttpServletResponse response)
	{
		// Builds the same XML as toString but writes it to the response writer, declaring the
		// jvc.report.xmlencode property as the encoding, or GBK when the property is unset.
		Element root = new Element("root");
		Document doc = new Document(root);
		Object[] arr = getParamNames();
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i].toString().equals(""))
				continue;
			Element e = new Element(arr[i].toString());
			root.addContent(e);
			Object list = getParamObj(arr[i].toString());
			if (list instanceof JVCResult)
			{
				e.setAttribute("type", "list");
				Map map;
				List ilst = ((JVCResult) list).getResult();
				Element e2;
				for (Iterator it = ilst.iterator(); it.hasNext();)
				{
					map = (Map) it.next();
					e2 = new Element("v");
					e.addContent(e2);
					for (Object o : map.entrySet())
					{
						Map.Entry entry = (Map.Entry) o;
						e2.setAttribute(entry.getKey().toString().toLowerCase(), jvc.util.StringUtils.nulltoBlank(entry.getValue()));
					}
				}
			}
			else if (list instanceof jvc.util.db.page.DBPage)
			{
				e.setAttribute("type", "page");
				jvc.util.db.page.DBPage pageobj = (jvc.util.db.page.DBPage) list;
				e.setAttribute("RecordsCount", String.valueOf(pageobj.getRecordsCount()));
				e.setAttribute("hasNextPage", String.valueOf(pageobj.hasNextPage()));
				e.setAttribute("hasPreviousPage", String.valueOf(pageobj.hasPreviousPage()));
				e.setAttribute("CurPage", String.valueOf(pageobj.getCurPage()));
				e.setAttribute("RecordsPerPage", String.valueOf(pageobj.getRecordsPerPage()));
				e.setAttribute("TotalPageCount", String.valueOf(pageobj.getTotalPageCount()));
			}
			else
			{
				e.setAttribute("type", "string");
				e.setText(list.toString());
			}
		}
		XMLOutputter out;
		try
		{
			String encode = jvc.util.AppUtils.getProperty("jvc.report.xmlencode");
			if (encode == null)
				encode = "GBK"; //GB2312 or GBK or ISO-8859-1;

			Format format = Format.getPrettyFormat();

			format.setEncoding(encode);
			format.setIndent("	");
			out = new XMLOutputter(format);

			out.output(doc, response.getWriter());
		}
		catch (java.io.IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public void setVariable(String key, String value)
	{
		// Only binds a script variable; the parameter map is unchanged, so getParam sees the value
		// only through an "@" expression.
		engine.put(key, value);
	}

	public static void main(String[] args) throws JSONException
	{
		// Demo of a dotted key mirrored as a script object and a JSONObject value printed through
		// toJson.
		ActionContent action = new ActionContent();
		action.setParam("key.resourceId", 112);
		JSONObject json = new JSONObject();
		json.put("test.query.in", "'1','2'");
		action.setParam("resourceFile", json);
		System.out.println(action.toJson());
	}

	public boolean isUserSession()
	{
		return UserSession;
	}

	public List<String> getParamNamesFromRequest()
	{
		return ParamNamesFromRequest;
	}

	public void setParamNamesFromRequest(List ParamNamesFromRequest)
	{
		this.ParamNamesFromRequest = ParamNamesFromRequest;
	}

	public String getJVCSessionID()
	{
		// Returns "hash|date|userId", where hash is the MD5 of the "date|userId" text followed by
		// the MD5 of the user's session key; null when there is no user.
		User user = getUser();
		if (user == null)
			return null;
		String sessionid = DateUtils.date() + "|" + getUser().getUserID();
		String result = new jvc.util.security.MD5().getMD5ofStr(sessionid + new jvc.util.security.MD5().getMD5ofStr(getUser().getSessionKey()));
		return result + "|" + sessionid;//key|sessionid
	}

	public java.io.InputStream getInputStream()
	{		
		// Returns the stream of the first item in "apacheupload" that is not a form field, or null
		// when there is none; an item whose stream fails is printed and the search moves on.
		List items = (List) getParamObj("apacheupload");
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			FileItem item = (FileItem) it.next();
			if (!item.isFormField())
				try
				{
					return item.getInputStream();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		return null;
	}
}
