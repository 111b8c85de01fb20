/*
 * Orders JList rows, held as maps, by the value of one field, and is handed to a sort.
 */
package jvc.util.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * 按一个字段比较 JList 的行。两值都是数字时按数值比,否则按字符串比;
 * 缺失的值当作空串。order 为 1 时降序,其他值升序(JList.sort(field) 用 2)。
 */
public class JListComparator implements Comparator<Map<String, Object>> {
	private final String field;
	private final int order;

	public JListComparator(String field, int order) {
		// The field name is lower-cased, so the rows must use lower-case keys: a comparator built
		// with "Name" reads the key "name".
		this.field = field.toLowerCase();
		this.order = order;
	}

	public int compare(Map<String, Object> o1, Map<String, Object> o2) {
		String v1 = o1.get(field) == null ? "" : o1.get(field).toString();
		String v2 = o2.get(field) == null ? "" : o2.get(field).toString();
		int r;
		try {
			// If either value is not numeric, parseDouble throws and both are compared as strings.
			// "9" and "10" compare as numbers, so 9 comes first ascending, but "10" against ""
			// compares as strings, with "" first.
			r = Double.compare(Double.parseDouble(v1), Double.parseDouble(v2));
		} catch (NumberFormatException e) {
			r = v1.compareTo(v2);
		}
		// Negating the result reverses the order for descending sorts.
		return order == 1 ? -r : r;
	}
}
