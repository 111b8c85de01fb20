/*
 * Keeps the application's global settings as static state. The static initializer works out
 * AppPath from where this class was loaded, or from SysUtils.USERDIR, and then calls reset. reset
 * loads config/sys.properties into Psys and config/validator.properties into Validator, and copies
 * selected keys into the public fields. The typed getters read Psys with defaults, setProperty
 * writes Psys back to disk, and check compares config/reg.dat with this machine's MAC address and
 * an expiry time. A load failure sets AppPath to null.
 */
package jvc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import jvc.util.db.MyDB;
import jvc.util.security.RSAUtils;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

import org.json.JSONObject;

/**
 * Title:应用对象<br>
 * Description:全局变量。<br>
 */

public final class AppUtils {
    /** JVC 版本号 */
    public final static String Version = "v3.5.1-20190425";
    /** 是否为utf8编码 */
    public static boolean isUTF8 = false; 
    /** 私有系统配置属性 */
    public static Properties Psys = new Properties(); 
    
    public static String AppPath = "";
    /**
     *  web程序绝对路径
     */
    public static String WebPath = "";
    
    /** 对象池大小 */
    public static int ObjectPoolSize = 10;
    
    /** 调试模式 */
    public static boolean Debug = false;
    
    /**默认数据操作页面名称*/
    public static String DefaultDBPage = "MySQLPage";
    
    /** 登录界面跳转页面 */
    public static String LoginPage = "/login.jsp";
    
    /** 请求的字符编码 */
    public static String RequestCharacterEncoding;

    /** 响应内容的MIME类型 */
    public static String ResponseContentType;

    /** 请求参数的字符编码 */
    public static String ParamCharacterEncoding;

    /** 所有验证规则 */
    public static Properties Validator = new Properties();
    /**是否已经认证授权过*/
    public static boolean isCheck = true;
    /**启动时间*/
    public final static long StartTime = System.currentTimeMillis();
    /**注册信息中的地址信息*/
    private static String AddressInfo;

    static {
        try{
            // "中国" is two characters. The default charset encodes it as 6 bytes under UTF-8 (3
            // each) and 4 under GBK (2 each), so this tells whether the default encoding is UTF-8.
            isUTF8 = "中国".getBytes().length==6;
            System.out.println("["+DateUtils.now()+"] JVC "+Version+" init "+isCheck+" encode="+(isUTF8?"utf8":"gbk"));
            if(SysUtils.USERDIR==null){
                URL uc = AppUtils.class.getProtectionDomain().getCodeSource().getLocation();
                String path = uc.getPath();
                path = path.replace('\\','/');
                // A location like "/C:/site/lib/jvc.jar" has a colon after a leading slash, so the
                // slash is dropped to leave a usable Windows path.
                int index = path.indexOf(":");
                if(index>0){
                    if(path.startsWith("/")){
                        path = path.substring(1,path.length());
                    }
                }
                // The order matters: strip the jar name, then the trailing slash, then one
                // "/classes" or "/lib" level. Traced, "C:/site/lib/jvc.jar" becomes
                // "C:/site/lib/", then "C:/site/lib", then "C:/site". A class directory
                // "/site/classes/" becomes "/site".
                if(path.endsWith("jvc.jar")){
                    path = path.substring(0,path.lastIndexOf("jvc.jar"));
                }
                if(path.endsWith("/")){
                    path = path.substring(0,path.lastIndexOf("/"));
                }
                if(path.endsWith("/classes")){
                    path = path.substring(0,path.lastIndexOf("/"));
                }
                if(path.endsWith("/lib")){
                    path = path.substring(0,path.lastIndexOf("/"));
                }
                if(path.endsWith("/classes/jvc/util/AppUtils.class")){
                    path = path.substring(0,path.lastIndexOf("/classes/jvc/util/AppUtils.class"));
                }
                AppPath = path;
            }else{
                
                AppPath = SysUtils.USERDIR;
                AppPath = AppPath.replace('\\','/');
            }
            // reset catches its own errors, so this catch only covers the path work and logging
            // above.
            reset();
          
        }catch(Exception e){
            AppPath = null;
        }
    }
    
    
    public static boolean getBoolean(String key){
        if(Psys == null) return false;
        return StringUtils.toBoolean(Psys.getProperty(key));
    }
    
    public static int getInt(String key){
        return getPropertyInt(key,0);
    }
    
    public static String getString(String key){
        if(Psys == null) return null;
        return Psys.getProperty(key);
    }
    
    public static String getProperty(String key){
        if(Psys == null) return null;
        return Psys.getProperty(key);
    }
    
    public static int getPropertyInt(String key){
        return getPropertyInt(key,0);
    }
    
    public static String getAddressInfo(){
        return AddressInfo;
    }
    
    public static boolean check(){
        // When reg.dat is missing, check writes one holding this machine's encoded MAC address and
        // fails, so a first run always returns false.
        String reg = AppPath + "/config/reg.dat";
        File f = new File(reg);
        if(!f.exists()){
            String s = RSAUtils.enCode("AKY1P7xTwXDi0dBVXllbOTLz/AO0a0pi1tCWS2WwtlPeKJe0WZNCSY3muMG76muGlBT6X2SVrWeev9WYY7TAuoE=|AQAB", NetUtils.getMacAddress());
            FileUtils.WriteFile(s, reg);
            return false;
        }
        String s = FileUtils.readFileText(reg);
        s = RSAUtils.deCode("<RSA_MODULUS>|<RSA_PRIVATE_EXPONENT>", s);
        if(s == null) return false;
        // The decoded text is split on '|'. Field 0 must equal the current MAC address, and field
        // 1 is an expiry in epoch milliseconds that must not be earlier than now. An optional
        // field 2 becomes AddressInfo. Fewer than two fields fail.
        String []ss = s.split("[|]");
        
        if(ss.length<2) return false;
        if(!ss[0].equals(NetUtils.getMacAddress())){
            return false;
        }
        long d = StringUtils.toLong(ss[1]);
        if(d < System.currentTimeMillis()) return false;
        if(ss.length>2) AddressInfo = ss[2];
        return true;
    }
    
    
    public static int getPropertyInt(String key,int df){
        if(Psys == null) return df;
        return StringUtils.toInt(Psys.getProperty(key),df);
    }
    
    public static long getPropertyLong(String key,long df){
        if(Psys == null) return df;
        String ss = Psys.getProperty(key);
        // Only a missing key yields df; a present value goes to StringUtils.toLong without the
        // default.
        if(ss==null) return df;
        return StringUtils.toLong(ss);
    }
    
    public static double getPropertyDouble(String key){
        return getPropertyDouble(key,0.0d);
    }
    
    
    public static double getPropertyDouble(String key,double df){
        if(Psys == null) return df;
        return StringUtils.toDouble(Psys.getProperty(key),df);
    }
    
    public static boolean getPropertyBoolean(String key){
        if(Psys == null) return false;
        return StringUtils.toBoolean(Psys.getProperty(key));
    }
    
    
    
    
    
    /**
     * 设置参数
     */
    public static void reset(){
        try{
            System.out.println("["+DateUtils.now()+"] AppPath:"+AppPath);
            // WebPath is AppPath minus its last segment, e.g. "/opt/site/app" gives "/opt/site".
            // If the only slash is at index 0, as in "/site", WebPath keeps its previous value.
            int index = AppPath.lastIndexOf("/");
            if (index > 0) {
                WebPath = AppPath.substring(0, AppPath.lastIndexOf("/"));
            }
            
            System.out.println("["+DateUtils.now()+"] Loadding system config file："+AppPath+"/config/sys.properties");
    
            File f = new File(AppPath+"/config/sys.properties");
            // Without sys.properties, reset returns before touching Psys, Validator or isCheck, so
            // the declared defaults, or the values from an earlier load, stay in force.
            if(!f.exists()){
                return ;
            }
            // Clearing first means a reload drops keys that were removed from the file instead of
            // keeping stale ones.
            Psys.clear();
            Psys.load(new FileInputStream(f));
            RequestCharacterEncoding = Psys.getProperty("RequestCharacterEncoding");
            if(RequestCharacterEncoding == null) RequestCharacterEncoding = "GBK";
            
            ResponseContentType =  Psys.getProperty("ResponseContentType");
            ParamCharacterEncoding =  Psys.getProperty("ParamCharacterEncoding");
            
            Debug = getPropertyBoolean("Debug");
            
            // ProjectName is declared after the static block but has no initializer, so the value
            // set here during class initialization is not overwritten. Without the key, it falls
            // back to the last segment of WebPath.
            ProjectName = Psys.getProperty("ProjectName");
            if(ProjectName == null){
                ProjectName = getLastPath(WebPath);
            }
            
            DefaultDBPage = Psys.getProperty("DefaultDBPage");
            // Missing keys do not restore the field initializers: DefaultDBPage falls back to
            // "CommonPage" and ObjectPoolSize to 0, not to the declared "MySQLPage" and 10.
            if(DefaultDBPage==null) DefaultDBPage = "CommonPage";
            ObjectPoolSize = getPropertyInt("ObjectPoolSize",0);
            
            LoginPage = Psys.getProperty("LoginPage");
            if(LoginPage==null) LoginPage = "/login.jsp";
    
            f = new File(AppPath+"/config/validator.properties");
            // A missing validator.properties keeps the current rules, which CheckUtils.check looks
            // up by name.
            if(f.exists()){
                Validator.clear();
                FileInputStream fis = new FileInputStream(f);
                Validator.load(fis);
                fis.close();
            }
            
            // isCheck starts true, so check runs only after something sets it to false. Once check
            // passes, later resets skip it.
            if(!isCheck) isCheck = check();
            
        }catch(Exception e){
            System.out.println("注销目录:"+AppPath);
            e.printStackTrace();
            AppPath = null;
        }
        
    }
    
    /**
     *  设置一个属性
     * @param key
     * @param value
     * @return
     */
    public static boolean setProperty(String key,String value){
        if(Psys == null) return false;
        // The value is applied in memory first and stays even if writing fails. The whole Psys
        // table then replaces sys.properties, so the old file's comments and key order are lost.
        Psys.setProperty(key, value);
        
        File f = new File(AppPath+"/config/sys.properties");
        OutputStream os;
        try {
            os = new FileOutputStream(f);
            // The second argument is the header comment written into the file. Properties.store on
            // an OutputStream writes ISO 8859-1 with Unicode escapes.
            Psys.store(os,"utf-8");
            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private static String getLastPath(String p){
        if(p==null) return null;
        // split drops trailing empty strings, so "/opt/site/" gives ["", "opt", "site"] and
        // returns "site". A path with fewer than two segments, such as "site", gives null.
        String []ss = p.split("/");
        if(ss.length<2) return null;
        String ret = null;
        if(!StringUtils.isBlank(ss[ss.length-1])){
            ret = ss[ss.length-1];
        }else{
            ret = ss[ss.length-2];
        }
        return ret;
    }
    
    /**************************************  系统参数区域 *********************************************/
    /**项目名称*/
    public static String ProjectName;
    
    /**
     * 执行页面
     */
    public static ActionContent executePage(String pageName,String cmd,ActionContent ac){
       
        ActionContent ac2 = new ActionContent();
        // The page name and command are written into the caller's ac, so that object is changed.
        // The results come back in the fresh ac2, which the page fills using its own MyDB that is
        // closed after execute.
        ac.setParam("jvcpagename", pageName);
        ac.setParam("cmd", cmd);
        PageAction a = new PageAction();
        MyDB db = new MyDB(false);
        a.execute(ac, ac2, db);
        db.close();
        return ac2;
    }
    
    public static void main(String[] args) throws Exception{
         for(int i=0;i<200;i++){
           String html = NetUtils.getHtmlSource2("http://203.0.113.10:9080/netbar/memberinfo/memberdetail.jsp");
           System.out.println(html);
        }
       
       System.out.println(1);
       
       String s = FileUtils.readFileText("/Users/user/Downloads/abc.txt");
       JSONObject js = new JSONObject(s);
       System.out.println(js.get("code"));
       
    }
}
