package jvc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Title:检查工具类<br>
 */

public class CheckUtils {
    /**
     * 判断是否是一个整数
     * @param str 要判断的字符串
     * @return 如果是一个整数,返回true;否则返回false
     */
    public static boolean isInteger(String str){
        // Relies on FormatUtils returning null for text it cannot parse; isDouble and isDate
        // follow the same rule.
        if(FormatUtils.formatInt(str)==null){
            return false;
        }
        return true;
    }

    /**
     * 判断是否 是一个空
     * @param obs 要判断的对象
     * @return 如果有一个为空,返回true;否则返回false
     */
    public static boolean isBlank(Object ... obs){
        // A null array counts as blank, and one null or blank element makes the whole call true,
        // e.g. isBlank("a", "") is true. Non-strings are checked by their String.valueOf text.
        if(obs ==null){
            return true;
        }
        for(int i=0;i<obs.length;i++){
            Object ob = obs[i];
            if(ob ==null || StringUtils.isBlank(String.valueOf(ob))){
                return true;
            }
        }
        return false;
    }
    /**
     * 判断是否是一个小数
     * @param str 要判断的字符串
     * @return 如果是一个小数,返回true;否则返回false
     */
    public static  boolean isDouble(String str){
        if(FormatUtils.formatDouble(str)==null){
            return false;
        }
        return true;
    }
    /**
     * 判断是否是一个空或者null
     * @param str 要判断的字符串
     * @return 如果是空或者null,返回true;否则返回false
     */
    public static  boolean isBlankOrNull(String str){
        if(str==null || str.trim().length()==0){
            return true;
        }
        return false;
    }

    /**
     * 判断是否是一个日期
     * @param str 要判断的字符串
     * @return 如果是一个日期,返回true;否则返回false
     */
    public static boolean isDate(String str){
        if(FormatUtils.formatDate(str)==null){
            return false;
        }
        return true;
    }

    /**
     * 判断是否是一个日期时间(yyyy-MM-dd HH:mm:ss)
     * @param str 要判断的字符串
     * @return 如果是一个日期时间,返回true;否则返回false
     */
    public static boolean isTimestamp(String str){
        if(FormatUtils.formatDate(str,"yyyy-MM-dd HH:mm:ss",true) == null){
            return false;
        }
        return true;
    }

    /**
     * 判断是否通过验证
     * @param vName 验证名称
     * @param str 待验证的字符串
     * @return 如果通过验证,返回true;否则返回false
     */
    public static boolean check(String vName,String str){
        // The rule comes from validator.properties; an unknown vName returns false.
        String rule = AppUtils.Validator.getProperty(vName);
        if(rule==null) return false;
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        // find() accepts a match anywhere in str, so a rule must use ^ and $ to constrain the
        // whole value. The pattern is compiled on every call.
        return m.find();
    }

    /**
     * 是否是匹配
     * @param pattern 表达式
     * @param str 待验证的字符串
     * @return 如果通过验证,返回true;否则返回false
     */
    public static boolean isPattern(String pattern,String str){
        if(pattern==null) return false;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.find();
    }
    /**
     * 判断是否是一个Email
     * @param str 要判断的字符串
     * @return 如果是一个Email,返回true;否则返回false
     */
    public static boolean isEmail(String str){
        return isPattern("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",str);
    }

    /**
     * 判断是否是一个可加载的Class
     * @param className 要判断的类名称
     * @return 如果是一个Class,返回true;否则返回false
     */
    public static boolean isClass(String className){
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }

    }
    /**
     * 判断是否是可见字符串
     * @param str 要判断的字符串
     * @return 如果是一个可见字符串,返回true;否则返回false
     */
    public static boolean isVisibleString(String str){
        if(str ==null) return false;
        // Works on default-charset bytes. Multibyte characters give negative bytes and pass; bytes
        // 0 to 30 and 127 fail, while 31 passes.
        byte []bs = str.getBytes();
        for(int i=0;i<bs.length;i++){
            if(bs[i]>=0 && bs[i]<31){
                return false;
            }
            if(bs[i]==127){
                return false;
            }
        }
        return true;
    }
    /**
     * 判断是否是合法的用户名(由字母,数字,下划线组成)
     * @param user 要判断的字符串
     * @return 如果是合法用户名,返回true;否则返回false
     */
    public static boolean isUserId(String user){
        if(user == null) return false;
        // Needed because the * in the pattern also matches an empty string.
        if(user.length()==0) return false;
        return user.matches("[0-9A-Za-z_]*");
    }
    /**
     * 判断是否是合法的url
     * @param url 要判断的字符串
     * @return 如果是合法url,返回true;否则返回false
     */
    public static boolean isUrl(String url){
        if(url == null) return false;
        if(url.length()==0) return false;
        // Inside the brackets "/-0" is the range from '/' to '0', so the allowed characters are
        // '/', digits, letters and underscore; a literal '-' is not included.
        return url.matches("[/-0-9A-Za-z_]*");
    }

    /**
     *
     * @功能描述: 检测密码是否可用
     *
     * @param tel
     * @param password
     * @return 不可用的原因, 可用时返回null
     */
    public static String isAvaliablePwd(String tel ,String password){
        // Rules are checked in order and only the first failure is reported; null means the
        // password is acceptable.
        String error = null;
        if(password == null || password.length() < 6 ){
            error = "密码必须大于等于6位!";
        }else if(tel != null && !tel.equals("") && password.contains(tel.substring(tel.length()-4))){
            error = "密码不能包含手机号后四位!";
            
        }else if(password.matches("^[0-9]+$")){
            error = "密码不能是纯数字!";
            
        }else if(password.length()==6){
            //连续相同，或者连续的密码不能用
            int[] pwd = new int[password.length()] ;
            byte bs[] =  password.getBytes();
            int i=0;
            for(byte b:bs){
                // The 96 offset maps 'a' to 1. Only differences between neighbours are compared,
                // so the offset changes no result.
                pwd[i] = b - 96 ;
                i++;
            }
            
            int arrayMaxIndex = pwd.length-1;  //数组最大下标
            int ascending = 0;
            int lastAscending = 0;
            int descending = 0;
            int lastDescending = 0;
            int same = 0;
            int lastSame = 0;
            
            for(int j=0;j<pwd.length;j++){
                if(j == pwd.length-1){//最后一个数去最后2个数对比
                    break;
                }
                if(pwd[j] == pwd[j+1]-1){//表示递增1
                    ascending++;
                    if(lastAscending == j-1){//连续的
                        // With 6 characters there are 5 adjacent pairs, and ascending >= 5 requires all
                        // of them to step up by one, so "abcdef" is rejected but "abcxyz" is not.
                        // The descending and equal checks below work the same way, e.g. "fedcba"
                        // and "aaaaaa" are rejected.
                        if(ascending >= arrayMaxIndex){
                            error = "三位连续正序字符!";
                            break;
                        }  
                    }
                    lastAscending=j;
                }
                if(pwd[j]-1 == pwd[j+1]){//递减1
                    descending++;
                    if(lastDescending == j-1){//连续的
                        if(descending >= arrayMaxIndex){
                            error = "三位连续反序字符!";
                            break;
                        }  
                    }
                    lastDescending=j;
                }
                if(pwd[j] == pwd[j+1]){//相等
                    same++;
                    if(lastSame == j-1){//连续的
                        if(same >= arrayMaxIndex){
                            error = "三位连续相同字符!";
                            break;
                        }  
                    }
                    lastSame=j;
                }
            }
        }
        
        
        
        return error;
    }

    public static void main(String[] args) {
        System.out.println(isUserId("SHYC170901001"));
    }
}
