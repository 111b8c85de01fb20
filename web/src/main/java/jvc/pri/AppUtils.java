/*
 * Holds the application's global settings as static fields. When the class loads, it works out the
 * application directory (AppPath) and calls reset, which loads config/sys.properties into Psys,
 * fills in the derived fields and loads the form validator rules. The getters read Psys and fall
 * back to defaults when Psys is null or a key is absent. setProperty changes a key and rewrites
 * the whole file. check compares a registration file with the machine's MAC address and an expiry
 * time, and executePage runs a named page command against a fresh database connection.
 */
package jvc.pri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import jvc.util.DateUtils;
import jvc.util.FileUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.SysUtils;
import jvc.util.db.MyDB;
import jvc.util.security.RSAUtils;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

import org.json.JSONObject;

/**
 * 应用级静态化属性
 * 
 */
public final class AppUtils {
	// 应用-目录
	public static String AppPath = "";
	/**
	 * Set by reset to AppPath without its last segment, for example "/srv/site/WEB-INF" gives
	 * "/srv/site".
	 */
	public static String WebPath = "";
	// 请求字符编码
	public static String RequestCharacterEncoding;
	// 响应字符编码
	public static String ResponseContentType;
	// 请求参数字符转换
	public static String ParamCharacterEncoding;
	// 对象池大小
	public static int ObjectPoolSize = 10;

	public static final String Version = "v3.4.8-20170912";

	public static boolean Debug = false;

	public static Properties Psys = new Properties();

	public static String DefaultDBPage = "MySQLPage";
	public static String LoginPage = "/login.jsp";

	/**
	 * Rules from config/validator.properties, replaced on each reset only when that file exists.
	 */
	public static Properties Validator = new Properties();

	/**
	 * Starts true, so reset only calls check if something has set this to false first.
	 */
	public static boolean isCheck = true;

	public static boolean isUTF8 = false;

	public static final long StartTime = System.currentTimeMillis();

	public static String ProjectName = null;

	/**
	 * StringUtils.toBoolean decides how a missing key (null) is read.
	 */
	public static boolean getBoolean(String key) {
		if (Psys == null)
			return false;
		return StringUtils.toBoolean(Psys.getProperty(key));
	}

	public static int getInt(String key) {
		return getPropertyInt(key);
	}

	public static String getString(String key) {
		if (Psys == null)
			return null;
		return Psys.getProperty(key);
	}

	public static String getProperty(String key) {
		if (Psys == null)
			return null;
		return Psys.getProperty(key);
	}

	public static int getPropertyInt(String key) {
		return getPropertyInt(key, 0);
	}

	/**
	 * Filled only by check, from the optional third field of the decoded registration text.
	 */
	private static String AddressInfo;

	public static String getAddressInfo() {
		return AddressInfo;
	}

	public static boolean check() {
		String regfile = AppPath + "/config/reg.dat";
		File file = new File(regfile);
		// With no registration file, writes the RSA-encoded MAC address to it (presumably for
		// registering) and reports the app as unregistered.
		if (!file.exists()) {
			String m = RSAUtils.enCode("AKY1P7xTwXDi0dBVXllbOTLz/AO0a0pi1tCWS2WwtlPeKJe0WZNCSY3muMG76muGlBT6X2SVrWeev9WYY7TAuoE=|" +
					"AQAB", NetUtils.getMacAddress());
			FileUtils.WriteFile(m, regfile);
			return false;
		}
		String content = FileUtils.readFileText(regfile);
		String m2 = RSAUtils.deCode("AKsqmAZHoCaALeEGhg0EsRSCmKjNQbfiSUCrMEzAeKZSz2aEyVsDIBkPq96NmtFnMJyn229dNqJRdpwJtrx+u68=|" +
				"EyI5yEntbyBZAJSYG5Bwsxg+NHBtbj7PbXk1dv70/bKJDDYrn/+jCFzzUip8GBGmbgu45/Qj21siDOPLG1mZ0Q==", content);
		if (m2 == null)
			return false;
		// The decoded text must read "mac|expiryMillis", with an optional "|address"; fewer than
		// two fields fails.
		String[] arr = m2.split("[|]");
		if (arr.length < 2)
			return false;
		if (!arr[0].equals(NetUtils.getMacAddress()))
			return false;
		// Fails once the expiry time in epoch milliseconds has passed.
		if (StringUtils.toLong(arr[1]) < System.currentTimeMillis()) {
			return false;
		}
		if (arr.length > 2) {
			AddressInfo = arr[2];
		}
		return true;
	}

	public static int getPropertyInt(String key, int def) {
		if (Psys == null)
			return def;
		return StringUtils.toInt(Psys.getProperty(key), def);
	}

	public static long getPropertyLong(String key, long def) {
		if (Psys == null)
			return def;
		String value = Psys.getProperty(key);
		// Only an absent key gives def; a present value goes straight to StringUtils.toLong.
		if (value == null)
			return def;
		return StringUtils.toLong(value);
	}

	public static double getPropertyDouble(String key) {
		return getPropertyDouble(key, 0d);
	}

	public static double getPropertyDouble(String key, double def) {
		if (Psys == null)
			return def;
		return StringUtils.toDouble(Psys.getProperty(key), def);
	}

	public static boolean getPropertyBoolean(String key) {
		if (Psys == null)
			return false;
		return StringUtils.toBoolean(Psys.getProperty(key));
	}

	public static void reset() {
		try {
			System.out.println("[" + DateUtils.now() + "] AppPath:" + AppPath);
			if (AppPath.lastIndexOf("/") > 0)
				WebPath = AppPath.substring(0, AppPath.lastIndexOf("/"));
			System.out.println("[" + DateUtils.now() + "] Loadding system config file：" + AppPath
					+ "/config/sys.properties");
			File file = new File(AppPath + "/config/sys.properties");
			// With no sys.properties, returns early, leaving Psys and the derived fields
			// unchanged.
			if (!file.exists())
				return;
			Psys.clear();
			Psys.load(new FileInputStream(file));
			RequestCharacterEncoding = Psys.getProperty("RequestCharacterEncoding");
			if (RequestCharacterEncoding == null)
				RequestCharacterEncoding = "GBK";
			ResponseContentType = Psys.getProperty("ResponseContentType");

			ParamCharacterEncoding = Psys.getProperty("ParamCharacterEncoding");

			Debug = getPropertyBoolean("Debug");

			ProjectName = Psys.getProperty("ProjectName");
			if(ProjectName==null){
				ProjectName = getLastPath(WebPath);
			}
			DefaultDBPage = Psys.getProperty("DefaultDBPage");
			if (DefaultDBPage == null)
				DefaultDBPage = "CommonPage";
			// A missing key gives 0 here, which replaces the initial 10.
			ObjectPoolSize = getPropertyInt("ObjectPoolSize");

			LoginPage = Psys.getProperty("LoginPage");
			if (LoginPage == null)
				LoginPage = "/login.jsp";

			// 验表单规则
			File vfile = new File(AppPath + "/config/validator.properties");
			if (vfile.exists()) {
				Validator.clear();
				FileInputStream vfile_in = new FileInputStream(vfile);
				Validator.load(vfile_in);
				vfile_in.close();
			}
			// check only runs here when isCheck is false.
			if (!isCheck)
				isCheck = check();
		} catch (Exception e) {
			System.out.println("注销目录:" + AppPath);
			e.printStackTrace();
			// Any failure while loading clears AppPath, which later path building relies on.
			AppPath = null;
		}
	}

	public static boolean setProperty(String key, String value) {

		if (Psys == null)
			return false;
		// The in-memory value stays changed even if writing the file below fails.
		Psys.setProperty(key, value);

		File file = new File(AppPath + "/config/sys.properties");
		try {
			OutputStream out = new FileOutputStream(file);
			// The second argument to store is the header comment line, and the stream form writes
			// ISO 8859-1 with escapes.
			Psys.store(out, "utf-8");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	static {
		// Runs after the static fields above are initialised, so Psys and Validator exist before
		// reset uses them.
		try {
			// Two Chinese characters take 6 bytes in UTF-8 and 4 in GBK, so this detects the
			// default charset.
			isUTF8 = ("中国".getBytes().length == 6);
			System.out.println("[" + DateUtils.now() + "] JVC " + Version + " init " + isCheck + " encode="
					+ (isUTF8 ? "utf8" : "gbk"));
			if (SysUtils.USERDIR != null) {
				AppPath = SysUtils.USERDIR;
				AppPath = AppPath.replace('\\', '/');
			} else {
				// Example: "/srv/site/WEB-INF/lib/jvc.jar" loses "jvc.jar", the trailing "/" and
				// "/lib", leaving "/srv/site/WEB-INF".
				AppPath = AppUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();
				AppPath = AppPath.replace('\\', '/');
				// On Windows, a location such as "/C:/app" becomes "C:/app".
				if (AppPath.indexOf(":") > 0 && AppPath.startsWith("/")) {
					AppPath = AppPath.substring(1, AppPath.length());
				}
				if (AppPath.endsWith("jvc.jar")) {
					AppPath = AppPath.substring(0, AppPath.lastIndexOf("jvc.jar"));
				}
				if (AppPath.endsWith("/")) {
					AppPath = AppPath.substring(0, AppPath.lastIndexOf("/"));
				}
				if (AppPath.endsWith("/classes")) {
					AppPath = AppPath.substring(0, AppPath.lastIndexOf("/"));
				}
				if (AppPath.endsWith("/lib")) {
					AppPath = AppPath.substring(0, AppPath.lastIndexOf("/"));
				}
				if (AppPath.endsWith("/classes/jvc/util/AppUtils.class")) {
					AppPath = AppPath.substring(0, AppPath.lastIndexOf("/classes/jvc/util/AppUtils.class"));
				}
			}
			AppUtils.reset();
		} catch (Exception e) {
			AppPath = null;
		}
	}

	private static String getLastPath(String path) {
		if(path==null)
			return null;
		// "/srv/site" splits into "", "srv", "site" and returns "site"; a path with no "/" returns
		// null.
		String[] parts = path.split("/");
		if(parts.length<2)
			return null;
		if(!StringUtils.isBlank(parts[parts.length-1]))
			return parts[parts.length-1];
		return parts[parts.length-2];
	}

	public static ActionContent executePage(String pageName, String cmd, ActionContent ac) {
		ActionContent result = new ActionContent();

		// Writes the page name and command into the caller's ac before running it.
		ac.setParam("jvcpagename", pageName);
		ac.setParam("cmd", cmd);
		PageAction action = new PageAction();
		MyDB db = new MyDB(false);
		try {
			action.execute(ac, result, db);
		} finally {
			db.close();
		}
		return result;
	}
	
	public static void main(String[] args) throws Exception{
		System.out.println(1);
		String a = FileUtils.readFileText("/Users/someuser/Downloads/abc.txt");
		JSONObject o = new JSONObject(a);
		System.out.println(o.get("code"));
	}
}
