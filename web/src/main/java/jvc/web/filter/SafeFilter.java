/*
 * Screens each HTTP request before it goes down the chain. doFilter wraps the request and counts
 * repeated views of the same page in the session. It sends an alert for listed IPs, then rejects
 * the request with an empty or short body in four cases: the IP is hitting a blacklisted page too
 * often, the logged-in user has reached that page from too many IPs, a parameter looks like SQL or
 * script injection, or a multipart upload carries a JSP file. Rate and IP state lives in static
 * maps keyed by client IP or user id, shared by every request and every filter instance. Alerts
 * are sent by URL-encoding text, appending it to AlertUrl and fetching the result.
 */
package jvc.web.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jvc.util.AppUtils;
import jvc.util.NetUtils;
import jvc.util.CheckUtils;
import jvc.util.RequestUtils;
import jvc.util.StringUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SafeFilter implements Filter {
  /**
   * Serves both as the per-IP cap on blacklisted pages in isIpTimeout and as the same-page streak
   * threshold in pageAlert.
   */
  private static final long MAXCOUNT = 100;   // 12小时正常最大100次
  /**
   * 1000*60*60*12 = 43,200,000 ms, computed in int arithmetic, which fits.
   */
  private static final long PAGETIMEOUT = 1000*60*60*12;
	
  /**
   * Written only by doTimeout when a blacklisted-page request is let through, and read by
   * isIpTimeout for the 800 ms gap check.
   */
  private static Map<String, Long> pool=new ConcurrentHashMap();  //上次访问时间
  /**
   * poolSend marks the start of each IP's current counting window, and poolCount holds the number
   * of requests counted in that window.
   */
  private static Map<String, Long> poolSend=new ConcurrentHashMap();  //上次发送时间
  private static Map<String, Long> poolCount=new ConcurrentHashMap();  //记数
  /**
   * The inner maps are plain HashMaps, created per user on first use in isAllowUserIpCount.
   */
  private static Map<String, Map<String,Long>> userIpCount=new ConcurrentHashMap(); // userId -> (ip, 最后访问时间)
  
  /**
   * Matched as a substring of the request URI, so any URI containing this name counts.
   */
  private static String[] blacklist={"memberdetail.jsp"};  
  private static String[] whitelist={"activemember.jsp","activemembersum.jsp"};
  /**
   * A value of 0 means no alert has been sent yet, so an IP's first hit always passes the
   * five-minute gate in doAlertIp.
   */
  public static Map<String,Long> IpMap=new HashMap<String,Long>(); // 告警ip -> 上次发送时间
  /**
   * Kept across calls, so stopUser loads the file into it, adds one key and writes the whole set
   * back.
   */
  private static Properties Psys=new Properties();  // 封号文件
  
  static {
		// Comma-separated list; entries are stored exactly as split, so spaces around commas
		// become part of the key.
		String s=AppUtils.getString("SafeFilter.AlertIps");
		if (StringUtils.isNotBlank(s)) {
			System.out.println("AlertIps="+s);
			for (String IP:s.split(",")) {
			   System.out.println("AlertIp="+IP);
			   IpMap.put(IP, 0L);
		  }
		}
  }
  
	/**
	 * A null value makes doAlertIp return before sending.
	 */
	static String AlertUrl=AppUtils.getString("SafeFilter.AlertUrl");
  static String UserWhiteList=AppUtils.getString("SafeFilter.UserWhiteList");
	static long lastTimer=System.currentTimeMillis(); // 上次更新名单时间
	
	
	// 每5分钟重新加载一次名单
	private void checkTimer() {
		// Returns until five minutes have passed since lastTimer; after that, every call reloads
		// the settings.
		if (System.currentTimeMillis()<(lastTimer+1000*60*5)) {
			return ;
		}
		
		AppUtils.reset();
		UserWhiteList=AppUtils.getString("SafeFilter.UserWhiteList");
	}
  
  /**
   * Returns true when the content type is absent or not multipart; only multipart bodies are
   * parsed and inspected.
   */
  private boolean checkUnSafeUpload(ServletRequest request) {
 	   String type=request.getContentType();
 	   if (type==null) return true;
 	   
    if (type.startsWith("multipart/form-data")) {  //这是上传文件
    	 //设置上传工厂
      DiskFileItemFactory factory = new DiskFileItemFactory();
      // Items up to 1 MB stay in memory, and larger ones spill to the uploadtemp folder.
      factory.setSizeThreshold(1024*1024);
      // 设置临时文件夹
      String uploadtemp=AppUtils.AppPath + "/uploadtemp/";
      final File f=new File(uploadtemp); 
      if (!f.exists()) f.mkdir(); 
      
      factory.setRepository(f);
      // 创建一个文件上传解析器
      ServletFileUpload upload = new ServletFileUpload(factory);
      
      try {
	      List<FileItem> fileItems = upload.parseRequest((HttpServletRequest)request);
	      // Parsed items are stored under "jvc.upload.items" so code later in the chain can read
	      // them.
	      request.setAttribute("jvc.upload.items",fileItems);
	      for (FileItem fi:fileItems) {
	      	if (!fi.isFormField()) {
	      		String n=fi.getName();
	      		// Rejects a file part whose name fails the CheckUtils visibility check or ends in
	      		// "jsp" or "jspx" in any case, e.g. "a.JSPX".
	      		if (!CheckUtils.isVisibleString(n) || n.toLowerCase().endsWith("jsp") || n.toLowerCase().endsWith("jspx")) {
	      			System.out.println(RequestUtils.getIp(request)+" upload file " + fi.getName());
	      			System.out.println("uri:"+((HttpServletRequest)request).getRequestURI());
	        		return false;
	      		}
	      	}
	      }
      } catch (Exception e) {
      	// A parse failure also blocks the request.
      	e.printStackTrace();
      	return false;
      }
    }
    return true;
  }
  
  
  /**
   * Counts how many distinct keywords from the list occur in the lowercased value, and flags it
   * when a third is found; repeats of one keyword count once. Example: "select * from users"
   * matches " * from", "select " and " * ", so it returns true, while "show me and you" matches
   * only "show " and "and " and passes.
   */
  private boolean checkSqlInject(String s) {
  	if (s==null) return false;
  	
		s=s.toLowerCase();
		String [] ss=new String[]{"show ","union ","union(","alter "," * from","drop ","='","and ",
				                      "and(","exec ","insert ","select ","select(","sleep(",
				                      " table ","list ","delete ","update ","count(",
				                      " * ","chr(",
				                      " mid("," master","truncate "," char","declare ",
				                      "or ","or(","into ","having ","databases",
				                      "tables","dump","use ",
				                      "where ","where(","table_name","information_schema",
				                      "xor ","xor(","or(",
				                      "case ","case(","when ","when("};
				                      
		int n=0;
		for (int i=0;i<ss.length;i++) {
			if (s.indexOf(ss[i])!=-1) n++;
			if (n>2) return true; // 出现次数大于2才认为有问题
		}
  	return false;
  }
  
  
  // 检查参数是否有攻击
  private boolean checkParamInject(ServletRequest request) {
  	// Parameters "d" and "language" are skipped. Every value of every other parameter is checked,
  	// SQL first, then script, and the first hit rejects the request.
  	Enumeration en=request.getParameterNames();
  	while (en.hasMoreElements()) {
  		String key=(String)en.nextElement();
  		if (key.equals("d")) continue;
  		if (key.equals("language")) continue;
  		
  	  String[] vs=request.getParameterValues(key);
  	  for (int i=0;i<vs.length;i++) {
        String value=vs[i];
    	  
          if (checkSqlInject(value)) {
             System.out.println(RequestUtils.getIp(request)+" not safe param  "+key+"="+value);
  	    	   System.out.println("uri:"+((HttpServletRequest)request).getRequestURI());
             return false;
    	     }
          
          if (checkScriptInject(value)) {
        	   System.out.println(RequestUtils.getIp(request)+" not safe param  "+key+"="+value);
  	    	   System.out.println("uri:"+((HttpServletRequest)request).getRequestURI());
             return false;
  	    	 }
  	    	 
    	}
  	}
    return true;
  }
  
  /**
   * A case-insensitive substring match; any one of the four markers flags the value.
   */
  private boolean checkScriptInject(String s) {

		String [] ss=new String[]{"<script","/etc/","<iframe","/passwd"};
		for (int i=0;i<ss.length;i++) {
			if (s.toLowerCase().indexOf(ss[i])!=-1) return true;
		}
  	return false;
  }
  //12小时内判定是否超过3个ip
  public boolean isAllowUserIpCount(ServletRequest request) {
  	// Only blacklisted pages are limited. Each user may hold up to three IPs seen within the last
  	// 12 hours.
  	HttpServletRequest r=(HttpServletRequest)request;
  	String url=r.getRequestURI();
  	if (!isBlackPage(url)) return true;
  	
  	String userId=getUserId(r);
		// getUserId returns an empty string when the session has no user, so that case continues
		// past this check.
		if (userId==null) return true;
		
		Map<String,Long> uc=userIpCount.get(userId);
		if (uc==null) {
			uc=new HashMap<String,Long>();
			userIpCount.put(userId, uc);
		}
		
		String ip=RequestUtils.getIp(request);
		// 删除超过12小时 没用的ip
		Map tmp=new HashMap();
		for (Map.Entry<String, Long> entry:uc.entrySet()) {
			if (System.currentTimeMillis() - entry.getValue() > PAGETIMEOUT) {
				tmp.put(entry.getKey(),entry.getValue());
			}
		}
		// 移除
		for (Map.Entry<String, Long> entry:(Set<Map.Entry>)tmp.entrySet()) {
			uc.remove(entry.getKey());
		}
  	
		// A known IP refreshes its timestamp, which keeps its slot alive.
		if (uc.containsKey(ip)) { // 有ip了 就放行
			uc.put(ip, System.currentTimeMillis());
			return true;
		}
		
		// Example: a user seen from A, B and C within 12 hours who arrives from D triggers an
		// alert. D is let through unless safefilter_close_too_many_ip is 1, in which case it is
		// rejected, and D is not recorded either way.
		if (uc.size()>=3) {
			boolean r1=AppUtils.getInt("safefilter_close_too_many_ip")==1;
			sendToDingDing(r, ip, url, "user:"+userId+" too many ip"+(r1?"!":""));
			return r1;
		}
		
		// 有空余ip
		uc.put(ip, System.currentTimeMillis());
		return true;
  }
  // 告警名单中的ip访问时 发送提醒
  public void doAlertIp(ServletRequest request) {
  	
  	// Alerts at most once per five minutes per listed IP. Requests to a URI ending in login.jsp
  	// always alert and include the submitted user id parameters.
  	String ip=RequestUtils.getIp(request);
  	if (!IpMap.containsKey(ip)) return;
  	
  	String s="\r\nip:"+ip;
  	System.out.println("AlertIP:"+ip);
		HttpServletRequest r=(HttpServletRequest)request;
		String url=r.getRequestURI();
		s+="\r\nuri:"+url;
		System.out.println("uri:"+url);

		// 如果有登陆 则把用户名也发出去
		boolean isLogin=false;
		if (url.toLowerCase().endsWith("login.jsp")) {
			if (request.getParameter("userid")!=null) s+="\r\nuserid:"+request.getParameter("userid");
			if (request.getParameter("userId")!=null) s+="\r\nuserId:"+request.getParameter("userId");
			isLogin=true;
		}
		// 获得用户id
		String userId=getUserId(r);
		s+="\r\nuser:"+userId;
		
  	if (System.currentTimeMillis()-IpMap.get(ip)<1000*60*5 && !isLogin) return; // 5分钟发送过 就不发送了
		IpMap.put(ip, System.currentTimeMillis());
		
		String sendUrl=AlertUrl+StringUtils.urlEncode(s);
		System.out.println(" AlertUrl:"+sendUrl);
		if (AlertUrl==null) return ;
		
		// A null reply is printed as the send-failed text.
		String rs=NetUtils.getHtmlSource2(sendUrl);
		if (rs==null) rs="发送失败!";
		
		System.out.println(rs);
  } 
  
  // 是否已经到达极限值
  private boolean isIpTimeout(HttpServletRequest request,String ip,String uri) {
  	
  	// An IP with no pool entry returns before counting, so its first blacklisted-page request is
  	// never counted.
  	Long t=pool.get(ip);
  	Long cnt=poolCount.get(ip);
  	if (cnt==null) cnt=0L;
  	if (t==null) return false;
  	
  	Long lastSend=poolSend.get(ip);
  	if (lastSend==null) lastSend=0L;
  	// The count resets when 12 hours have passed since the window start, and the window restarts
  	// then. Example: in a fresh window, requests see counts 0 to 99 and pass this check; the next
  	// one sees 100 and is blocked.
  	if (System.currentTimeMillis()-lastSend >PAGETIMEOUT) {  // 上次发送超过12小时 才重新记数
  		poolSend.put(ip, System.currentTimeMillis());
  		cnt=0L;//清零 ;
  	}
  	
  	long count = cnt;
  	poolCount.put(ip,count+1);
  	
  	if (count >=MAXCOUNT) {
  		//发送信息
  		if (count >=MAXCOUNT && count <MAXCOUNT+2) {
  			sendToDingDing(request, ip, uri, "too frequently");
	  	}
  		
  		return true;
  	}
  	
  	
  	
  	// Blocked requests do not update pool, so the 800 ms gap is measured from the last request
  	// that was let through.
  	if (System.currentTimeMillis()-t<=800) {// 800毫秒内再次打开
  		return true;
  	}
  	return false;
  }
  
  // 封号: 写入封号文件
  private void stopUser(String userId) {
		
  	try {
			// Adds userId=1 to this file, merged with the keys already in the file and in Psys.
			File f = new File(AppUtils.AppPath+"/config/stop_netbar.properties");
			if (!f.exists()) f.createNewFile();
			
			// Loading must come before opening the output stream, because FileOutputStream
			// truncates the file.
			Psys.load(new FileInputStream(f));
			OutputStream fos = new FileOutputStream(f);        
			Psys.put(userId,"1");
			Psys.store(fos, "utf-8");
			fos.close();
		} catch (Exception e){
			e.printStackTrace();
		}
  }
  
  // 获取userId
  private String getUserId(HttpServletRequest request) {
  	String userId="";
  	try {
			// getSession() creates a session when none exists.
			Object user=request.getSession().getAttribute("user");
			if (user==null) return "";
			
			// Uses reflection, so any session object declaring getUserId works. getDeclaredMethod
			// does not find an inherited method, and the resulting exception is caught and leaves
			// the id empty.
			Method method=user.getClass().getDeclaredMethod("getUserId");
			userId=(String)method.invoke(user);
		} catch (Exception e) {e.printStackTrace();}
  	
		return userId;
  }
  
  // 发送到钉钉
  private void sendToDingDing(HttpServletRequest request,String ip,String uri,String msg) {
		// The message lines are ip, uri, user and msg, joined with CRLF, then URL-encoded and
		// appended to AlertUrl.
		String s="\r\nip:"+ip;
		s+="\r\nuri:"+uri;
		s+="\r\nuser:"+getUserId(request);
		s+="\r\n"+msg;
		String sendUrl=AlertUrl+StringUtils.urlEncode(s);
		NetUtils.getHtmlSource2(sendUrl);
  }
  
  public boolean isBlackPage(String uri) {
  	for (int i=0;i<blacklist.length;i++) {
  		if (uri.indexOf(blacklist[i])!=-1) return true; // 有包含
  	}
  	return false;
  }
  
  public boolean isWhitePage(String uri) {
  	for (int i=0;i<whitelist.length;i++) {
  		if (uri.indexOf(whitelist[i])!=-1) return true; // 有包含
  	}
  	return false;
  }
  
  
  /**
   * A return of true means block the request. Non-blacklisted pages return false, and requests
   * that are let through record their time in pool. An exception lands in the empty catch and also
   * blocks.
   */
  public boolean doTimeout(ServletRequest request) {
  	// 判断该页面是否超时 
  	try {
  		HttpServletRequest r=(HttpServletRequest)request;
  		String uri=r.getRequestURI();
  		
  		if (!isBlackPage(uri)) return false;
  		String ip=RequestUtils.getIp(request);
	  	
	  	if (isIpTimeout(r,ip,uri)) {
	  		//封掉不处理
	  		return true;
	  	} else {
		   pool.put(ip, System.currentTimeMillis()); 
		   return false;
	  	}
  	} catch (Exception e) {
  	}
  	return true;
  }
  
  
  /**
   * Null or unparseable input gives 0.
   */
  private static int toInt(String s) {
    if (s==null) return 0;
    try {
      return Integer.parseInt(s);
    } catch (Exception e) {
      return 0;
    }
  }
  
  private void pageAlert(HttpServletRequest request) {
    String lastPage=(String)request.getSession().getAttribute("jvc_last_page");
    String uri=request.getRequestURI();
    // Only URIs containing "netbar" are tracked. A different URI from the previous one resets the
    // streak to 1.
    if (uri.indexOf("netbar")==-1) return ; 
    
    // 上次访问的网址和本次一样  则pv+1 
    if (lastPage!=null && lastPage.equalsIgnoreCase(uri)) {
    	// 只检查jsp页面  流量不进行统计
    	if (!uri.toLowerCase().endsWith(".jsp")) return ;
    	// Non-JSP and whitelisted repeats leave the streak count unchanged.
    	if (isWhitePage(uri)) return ; // 如果再白名单中 则不处理
    	
    	
    	Integer cnt=(Integer)request.getSession().getAttribute("jvc_last_page_count");
    	if (cnt==null) cnt=0;
    	cnt+=1;
    	request.getSession().setAttribute("jvc_last_page_count", cnt);
    	
    	
    	// The first visit stores 1 and repeats add 1, so alerts go out on counts 101, 102 and 103,
    	// then stay silent while the streak continues.
    	if (cnt>MAXCOUNT && cnt<MAXCOUNT+4) { //同一个页面 超出 100次 飙出警告提醒
    		// 异常  发送钉钉告警
    		String ip=RequestUtils.getIp(request);
    		sendToDingDing(request,ip,uri,"same page alert");
    	}
    }
    else {
      request.getSession().setAttribute("jvc_last_page", uri);
      request.getSession().setAttribute("jvc_last_page_count", 1);
      return ;
    }
    
  }
  
  // 唯一性名单过滤
  private static boolean filterAddress (HttpServletRequest request){
	  String address = AppUtils.getString("SafeFilter.Address");
	  if (StringUtils.isBlank(address)){ return false;} // 为空的 默认无需过滤
	  RequestUtils.getIp(request);
	  String[] addressList = address.split(",");
	  for(int i = 0; i < addressList.length; i ++){
	  }
	  return true;
  }
  
  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain chain)
          throws IOException, ServletException {
	  
	  
    request.getParameter("abc");
    // All later checks and the rest of the chain receive this wrapper, not the original request.
    MyRequestWrapper wrapped = new MyRequestWrapper((HttpServletRequest)request);

    // pv 统计   以及警报
    pageAlert(wrapped);
    
    // pageAlert and doAlertIp run before any block, so rejected requests are still counted and
    // alerted.
    doAlertIp(wrapped); // 警告ip
    // 2 判断是否超时
    if (doTimeout(wrapped)) {
    	// Rate and IP-count rejections return an empty body, while injection and upload rejections
    	// return a short message.
    	response.getWriter().print("");
    	return ;
    }
    // 3 ip 是否超过3个ip
    if (!isAllowUserIpCount(wrapped)) {
    	response.getWriter().print("");
    	return ;
    }
    
    // 3 参数判断
    if (!checkParamInject(wrapped)) {
      response.getWriter().print("not safe param");
      return ;
    }
    // 4 文件上传不能有JSP
    if (!checkUnSafeUpload(wrapped)) {
      response.getWriter().print("not safe upload");
      return ;
    }
    
 
    chain.doFilter(wrapped, response);
  }

  public void destroy() {}
  
  public void init(FilterConfig filterConfig) {
  	
  }
  
  /**
   * Runs the expiry cleanup with a one-hour cutoff. Of the six entries, "5" (61 minutes old) and
   * "6" (time 1) are removed, so it prints 4.
   */
  public static void main(String[] args){
	  Map<String,Long> uc=userIpCount.get("123");
		if (uc==null) {
			uc=new HashMap<String,Long>();
			userIpCount.put("123", uc);
		}
		uc.put("1", System.currentTimeMillis());
		uc.put("2", System.currentTimeMillis());
		uc.put("3", System.currentTimeMillis());
		uc.put("4", System.currentTimeMillis());
		uc.put("5", System.currentTimeMillis()-61*60*1000);
		uc.put("6",(long)1);
		
	  
		Map tmp=new HashMap();
		for (Map.Entry<String,Long> entry:uc.entrySet()) {
			if (System.currentTimeMillis() - entry.getValue() > 1000*60*60) {
				tmp.put(entry.getKey(),entry.getValue());
			}
		}
		// 移除
		for (Map.Entry<String, Long> entry:(Set<Map.Entry>)tmp.entrySet()) {
			uc.remove(entry.getKey());
		}
		System.out.println(uc.size());
  }

}
