package jvc.util;

/**
 * Title:数组工具类<br>
 */
public class ArrayUtils {

    /**
     * 从 "值,名称|值,名称" 中取 id 对应的名称;没有逗号的项以值为名称,找不到时返回空串。
     * 如 getName("2", "1,男|2,女") 为 "女"。
     */
    public static String getName(String id, String text) {
        if (id == null || text == null) return "";
        String[] items = text.split("[|]");
        for (int i = 0; i < items.length; i++) {
            String[] e = items[i].split(",");
            if (e.length < 1) continue;
            if (e[0].equals(id)) {
                return e.length > 1 ? e[1] : e[0];
            }
        }
        return "";
    }
}
