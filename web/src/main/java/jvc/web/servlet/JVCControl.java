/*
 * Handles every GET and POST request by turning the request URI into a page name and copying
 * request parameters and uploaded files into an input ActionContent. It also prepares an output
 * ActionContent that carries the response, servlet context and input. An optional session check
 * can pick a timeout page, and an optional configured check action can stop the request. Otherwise
 * a PageAction run against its own MyDB returns the forward target. The targets "@xml", "@json"
 * and "@data" write the output directly, an empty target prints the message, and any other target
 * is forwarded to after the output is stored in the request as "input".
 */
package jvc.web.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.cache.ObjectPool;
import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.ActionContent;
import jvc.web.action.ActionFactory;
import jvc.web.action.PageAction;
import jvc.web.module.Page;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/** 流程跳转的公共类权限
 * 
 */
@SuppressWarnings("all")
public class JVCControl extends HttpServlet {
	private static final long serialVersionUID = 1978L;
	private static Logger logger = Logger.getLogger(JVCControl.class.getName());

	/**
	 * 获取Page对应的页面对象，检查Service执行，跳转到另外一个页面
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		response.addHeader("P3P", "CP=CAO PSA OUR");
		long start = System.currentTimeMillis();
		Page page = null;
		String forwardUrl = null;
		// 首次请求时初始化应用路径(类不在 WEB-INF/classes 下时,如 jetty:run,按类位置推出的路径下没有配置)
		if(AppUtils.AppPath==null || !new File(AppUtils.AppPath+"/config/sys.properties").exists()){
			// Backslashes become slashes, so a real path such as C:\app\WEB-INF is stored as
			// C:/app/WEB-INF. AppUtils.reset is called only after the new path is in place.
			AppUtils.AppPath = request.getSession().getServletContext().getRealPath("WEB-INF").replaceAll("\\\\", "/");
			AppUtils.reset();
		}
		String ip = request.getRemoteAddr();
		// 设置参数编码
		if (AppUtils.getProperty("RequestCharacterEncoding_" + request.getMethod().toUpperCase()) != null) request.setCharacterEncoding(AppUtils.getProperty("RequestCharacterEncoding_" + request.getMethod().toUpperCase()));
		// 设置响应类型
		if (AppUtils.ResponseContentType != null) response.setContentType(AppUtils.ResponseContentType);
		ServletContext application = super.getServletConfig().getServletContext();
		response.setHeader("Location", request.getRequestURI());
		// 获取页面名称,名称
		String sURI, sPageName, sOldPageName;
		// Strips the context path and its slash, so with context "/app" the URI
		// "/app/user/list.html" becomes "user/list.html".
		sURI = request.getRequestURI().replaceFirst(request.getContextPath() + "/", "");
		if (sURI.length() < 5) {
			sPageName = "home";
			sOldPageName = "home";
		} else {
			// Drops the last five characters, a suffix such as ".html". For "user/list.html" this
			// gives "user/list", an old page name of "list" and a page name of "user.list". A
			// slash at index 0 is not treated as a separator because lastIndex must be greater
			// than 0.
			sURI = sURI.substring(0, sURI.length() - 5);
			int lastIndex = sURI.lastIndexOf("/");
			if (lastIndex > 0)
				sOldPageName = sURI.substring(lastIndex + 1);
			else
				sOldPageName = sURI;
			sPageName = sURI.replaceAll("/", ".");
		}
		// 创建传入上下文，作为最初参数
		ActionContent contentIn = new ActionContent();
		ActionContent contentOut = new ActionContent();
		contentIn.setRequest(request);
		contentIn.setServletContext(application);
		//设置参数编码
		if (request.getParameter("jvc.encoding") != null)
			contentIn.setParamCharacterEncoding(request.getParameter("jvc.encoding"));
		else
			contentIn.setParamCharacterEncoding(AppUtils.ParamCharacterEncoding);
		contentOut.setRequest(request);
		contentOut.setResponse(response);
		contentOut.setServletContext(application);
		contentOut.setFormContent(contentIn);
		// Runs after the parameter encoding is chosen, because loadFromRequest decodes every value
		// with contentIn's encoding.
		loadFromRequest(contentIn, contentOut, request);
		// 设置pageName参数
		contentIn.setParam("jvcpagename", sPageName, true);
		contentOut.setParam("jvcpagename", sPageName, true);
		contentIn.setParam("jvcoldpageName", sOldPageName, true);
		contentOut.setParam("jvcoldpageName", sOldPageName, true);
		//防止跨站脚本
		contentOut.setParam("cmd", StringUtils.tripScript(contentIn.getParam("cmd")), true);
		//设置IP变量
		contentIn.setVariable("$ip", ip);
		//验证session
		if (AppUtils.getPropertyBoolean("session.timeout")) {
			boolean isValid = false;
			// The session counts as valid once any listed attribute is non-null. With names
			// "user,admin" and only "admin" set, isValid becomes true on the second name and stays
			// true.
			String[] names = AppUtils.getProperty("session.timeout.name").split(",");
			for (int i = 0; i < names.length; i++) {
				if (isValid==false) 
					if (request.getSession().getAttribute(names[i])!=null)
						isValid = true;
					else
						isValid = false;
			}
			if (!isValid) {
				// Page objects are cached in ObjectPool under "Page:" plus the page name. In Debug
				// mode a new Page is built and cached on every request.
				page = (Page) ObjectPool.get("Page:" + sPageName);
				if(page==null|| AppUtils.Debug){
					page = new Page(sPageName);
					ObjectPool.put("Page:" + sPageName, page);
				}
				// A non-null timeout page skips the PageAction below, because that action runs
				// only while forwardUrl is null.
				forwardUrl = page.getTimeOutPage();
			} else {
				forwardUrl = null;
			}
		} else {
			forwardUrl = null;
		}
		//check权限
		if(AppUtils.getProperty("check.action")!=null){
			MyDB db = new MyDB(false);
			try {
				// The check action gets its own MyDB, which is closed in finally even if execute
				// throws. A result of null or "0" means the check failed.
				String check = ActionFactory.getInstance(AppUtils.getProperty("check.action"),false).execute(contentIn,contentOut,db);
				if(check==null|| check.equals("0")){
					// Requests carrying jvcram_temp or jvc.encoding are treated as ajax and get
					// the JSON output. Any other request gets the message plus a script that sends
					// the top window to the login page, and nothing else runs.
					if(contentIn.existParam("jvcram_temp")||contentIn.existParam("jvc.encoding")){//ajax
						forwardUrl="@json";
					}else{
						response.setContentType("TEXT/HTML;charset=utf-8");
						response.getWriter().println(contentOut.getParam("message")+"<script> window.top.location='"+request.getContextPath()+AppUtils.LoginPage+"';</script>");
						return;
					}
				}
			} finally {
				db.close();	
			}
		}
		// 执行页面操作
		if (forwardUrl == null) {
			// Reached only when neither the session check nor the check action set a target.
			PageAction action = new PageAction();
			MyDB db = new MyDB(false);
			try {
				forwardUrl = action.execute(contentIn, contentOut, db);
			} finally {
				db.close();	
			}
		}
		// A null target ends the request without writing anything here.
		if (forwardUrl == null) { //返回空
			return;
		} else if (forwardUrl.equals("@xml")) {//返回xml
			response.setContentType("TEXT/HTML;charset=GBK");
			contentOut.write(response);
			return;
		} else if (forwardUrl.equals("@json")) {//返回json
			response.setContentType("TEXT/HTML;charset=GBK");
			// The callback is passed through tripScript before it is put into the JSON output.
			response.getWriter().print(contentOut.toJson(contentIn.getParam("json_name"),StringUtils.tripScript(contentIn.getParam("callback"))));
			return; 
		} else if (forwardUrl.equals("@data")) { //直接打印data
			response.setContentType("TEXT/HTML;charset=UTF-8");
			response.getWriter().print(contentOut.getParam("data"));
			return;
		}
		try {
			// jsppath is the context path plus the target's directory, so "/app" with
			// "/user/list.jsp" gives "/app/user/". For an empty target, lastIndexOf is -1 and
			// substring(0, 0) leaves just the context path.
			contentOut.setParam("jsppath",request.getContextPath()+forwardUrl.substring(0, forwardUrl.lastIndexOf("/") + 1));
			saveToRequest(contentIn, contentOut, request);//保存contentOut到request
			// 开始forward,没有forwardURL就不跳转
			if (forwardUrl.equals("")) {
				response.setContentType("TEXT/HTML;charset=GBK");
				response.getWriter().print(contentOut.getParam("message"));
				return;
			} else {
				// Any exception from storing or forwarding is caught below. The target, source URL
				// and stack trace are written back, each HTML-escaped.
				application.getRequestDispatcher(forwardUrl).forward(request, response);
			}
		} catch (Exception e) {
			response.setContentType("TEXT/HTML;charset=GBK");
			response.getWriter().println("Page:[" + escapeHtml(forwardUrl) + "]Error<br>");
			response.getWriter().println("Page Source:[" + escapeHtml(String.valueOf(request.getRequestURL())) + "]<br>");
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			response.getWriter().print(escapeHtml(trace.toString()));
		}
		// Only the forward and error paths log the time, because every other branch returns
		// earlier.
		logger.debug("excutetime=" + (System.currentTimeMillis() - start));
	}

	/**
	 * Replaces the five characters < > & " ' with entities, so "a<b" becomes "a&lt;b". Null is
	 * returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 从request读出所有Parameter,放到content */
	private void loadFromRequest(ActionContent contentIn, ActionContent contentOut, HttpServletRequest request) {
		String contentType = request.getContentType();
		// Two passes over the parameter names: the first takes names without "@" and the second
		// takes names starting with "@". This way "@" parameters are always set after the others.
		for (int j = 0; j < 2; j++) {
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (j == 0 && name.startsWith("@"))
					continue;
				else if (j == 1 && (!name.startsWith("@")))
					continue;
				String[] values = request.getParameterValues(name);
				for (int i = 0; i < values.length; i++) {
					// Each value is re-decoded with the chosen parameter encoding before it is
					// stored.
					values[i] = StringUtils.getEncoding(values[i], contentIn.getParamCharacterEncoding());
				}
				// A "jvctransparam." prefix sends the value to the output content under the rest
				// of the name. For example, "jvctransparam.id" is stored as "id" in contentOut.
				if (name.startsWith("jvctransparam.")) {
					contentOut.setParamArray(name.replaceFirst("jvctransparam.", ""), values, true);
				} else {
					contentIn.setParamArray(name, values, true);
				}
			}
		}
		// 上传文件
		if (contentType == null)
			return;
		// Only multipart/form-data bodies go on to upload parsing.
		if (!contentType.startsWith("multipart/form-data"))
			return;
		try {
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Items up to 1 MB stay in memory, and larger ones are written to uploadtemp under
			// AppPath. mkdir creates only that last directory.
			factory.setSizeThreshold(1024 * 1024 * 1);
			String dir = AppUtils.AppPath + "/uploadtemp/";
			File tempdir = new File(dir);
			if (!tempdir.exists()) tempdir.mkdir();
			factory.setRepository(tempdir);
			ServletFileUpload upload = new ServletFileUpload(factory);
			// A size limit is set only when the property is above 0. The default of 0 leaves the
			// upload object's own setting.
			long UploadTotalMaxFileSize = AppUtils.getPropertyLong("UploadTotalMaxFileSize", 0L);
			if (UploadTotalMaxFileSize > 0) {
				upload.setSizeMax(UploadTotalMaxFileSize);
			}
			List uploadfiles = upload.parseRequest(request);
			FileItem item;
			Iterator iter = uploadfiles.iterator();
			while (iter.hasNext()) {
				item = (FileItem) iter.next();
				if (item.isFormField()) {
					// Form fields are converted with toGBK using the parameter encoding. File
					// fields store the client's file name, and the full item list is kept under
					// "apacheupload".
					contentIn.setParam(item.getFieldName(), StringUtils.toGBK(item.getString(), contentIn.getParamCharacterEncoding()), true);
				} else {
					contentIn.setParam(item.getFieldName(), item.getName(), true);
				}
			}
			contentIn.setParam("apacheupload", uploadfiles, true);
		} catch (Exception e) {
			// A failure is only logged, so the request goes on with the parameters already loaded.
			LogUtils.error(e);
		}
	}

	/***************************************************************************
	 * 返回页面前,保存session和application到request
	 **************************************************************************/
	public void saveToRequest(ActionContent contentIn, ActionContent contentOut, HttpServletRequest request) {
		// 合并session和application到ContentOut
		contentOut.setSessionMap(contentIn.getSessionMap());
		// The input's session and application maps are copied onto the output, which the forwarded
		// page then reads from the "input" attribute.
		contentOut.setApplicationMap(contentIn.getApplicationMap());
		request.setAttribute("input", contentOut);
	}

	/***************************************************************************
	 * post方法也交给get处理
	 **************************************************************************/
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doGet(request, response);
	}
	public static void main(String[] args) throws JDOMException, IOException{
		StringReader xmlstr = new StringReader("<?xml version=\"1.0\" encoding=\"utf-8\"?><SubmitResult xmlns=\"http://106.ihuyi.cn/\"><code>2</code><msg>提交成功</msg><smsid>39309670</smsid></SubmitResult>");
		InputSource source = new InputSource(xmlstr);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List rs = root.getChildren();
		Element e = (Element) rs.get(0);
		System.out.println(e.getText());
		
	}
}
