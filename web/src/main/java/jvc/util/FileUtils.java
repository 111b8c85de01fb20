/*
 * Splits paths into a file name and an extension, and reads or writes whole files in one call,
 * using UTF-8 for text.
 */
package jvc.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Title:文件工具类<br>
 */
public class FileUtils {

    /** 路径中的文件名:最后一个 / 或 \ 之后的部分 */
    public static String getFileName(String path) {
        if (path == null) return null;
        // Taking the larger index handles either separator in one path, e.g. "a\\b/c.txt" gives
        // "c.txt"; with neither separator, -1 + 1 keeps the whole string.
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    /** 扩展名,不带点;没有扩展名时返回空串 */
    public static String getExtName(String fileName) {
        // Searching only the name keeps a dot in a directory from counting, e.g. "v1.2/readme"
        // gives no extension.
        String name = getFileName(fileName);
        int i = name.lastIndexOf('.');
        if (i < 0) return "";
        return name.substring(i + 1);
    }

    /** 按 UTF-8 读出文本,出错时返回 null */
    public static String readFileText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 出错时返回 null */
    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /** 按 UTF-8 写入文本,覆盖原文件 */
    public static boolean WriteFile(String content, String path) {
        try {
            // A missing parent directory makes the write fail, and this method then returns false.
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
