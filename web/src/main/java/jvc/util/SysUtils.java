package jvc.util;

/**
 * Title:系统工具类<br>
 */
public class SysUtils {
    /** 程序目录;为 null 时 AppUtils 按类所在位置推出 AppPath */
    public static String USERDIR = null;
}
