package jvc.util;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Title:配置工具类<br>
 * Description:用于操作sys.properties中的属性<br>
 */

public class ConfigUtils {
    /*属性列表*/
    private Properties props = new Properties();
    /**
     * 构造函数
     * @param srcProps 原始属性列表
     */
    public ConfigUtils(Properties srcProps){
        // Keeps the caller's Properties object itself, so the empty initial one is discarded and
        // later changes on either side are shared.
        this.props = srcProps;

    }

    /**
     * 初始化
     * @param sp   属性列表
     * @throws Exception 异常
     */
    public void init(Properties sp) throws Exception{

    }

    /**
     * 获取属性列表中的值,不存在则返回null
     * @param propName 属性名称
     * @return 属性值
     */
    public Object getPropertyObject(String propName) {
        return props.get(propName);
    }

    /**
     * 获取属性列表中的值,不存在则返回空字符串
     * @param propName 属性名称
     * @return 属性值
     */
    public String getProperty(String propName) {
        // String.valueOf covers non-string values placed with put(), e.g. an Integer.
        Object ob = props.get(propName);
        if (ob == null) {
            return "";
        } else {
            return String.valueOf(ob);
        }
    }

    /**
     * 获取Integer型的属性值
     * @param keyName keyName
     * @return int
     */
    public static int getInt(String keyName) {
        // These static lookups read the SM_SystemConfig table, not sys.properties.
        return DBUtils.getInt("select keyValue from SM_SystemConfig where keyName=?", new String[]{keyName});
    }

    /**
     * 获取String型的属性值
     * @param keyName keyName
     * @return String
     */
    public static String getString(String keyName) {
        return DBUtils.getString("select keyValue from SM_SystemConfig where keyName=?", new String[]{keyName});
    }

    /**
     * 获取当前语言对应的标题
     * @param request
     * @return String
     */
    public static String getTitle(HttpServletRequest request) {
        // The session language wins over the request language. A language such as "en" looks up
        // "title.en", and "title" is the fallback when that row is absent.
        String language = (String) request.getSession().getAttribute("jvc_language");
        if (language == null) {
            language = RequestUtils.getLanguage(request);
        }
        String title = getString("title");
        if (language == null) {
            return title;
        } else {
            String languageTitle = getString("title." + language);
            if (languageTitle == null) {
                return title;
            }
            return languageTitle;
        }
    }

}
