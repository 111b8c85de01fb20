/*
 * Converts strings and boxed numbers to primitives, formats doubles as text, and uses reflection
 * through ReflectUtils to flatten an object into a string map or to group a list by a named field.
 * Parse failures are swallowed, so callers get 0, 0.0, false or "" instead of an exception.
 * parseBoolean, parseByte and parseHexStr build on parseInt. The grouping methods read keys
 * through ReflectUtils.getFieldString, getFieldInt and getFieldLong, which in turn call back into
 * parseInt and parseLong here.
 */
package com.tallavan.miposboss.util;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParseUtils {

	/**
	 * Any input Integer.parseInt rejects, such as null, "1.5" or a value outside int range, gives
	 * 0, so 0 cannot tell a real zero from bad input.
	 */
	public static int parseInt(String value) {
		int number = 0;
		try {
			number = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return number;
	}
	
	/**
	 * Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2, and the long result is then
	 * narrowed to int.
	 */
	public static int parseInt(Double value) {
		return value == null ? 0 : (int) Math.round(value);
	}

	public static double parseDouble(String value) {
		if(value == null) {
			return 0.0;
		}
		// Grouping commas are stripped first, so "1,234.50" parses as 1234.5, which matches the
		// ',' grouping that decimal2 and decimal3 print.
		value = value.replace(",", "");
		double number = 0.0;
		try {
			number = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return number;
	}
	
	public static double parseDouble(Double value) {
		return value == null ? 0.0 : value;
	}

	/**
	 * This keeps the same zero-on-failure rule as parseInt, but commas are not stripped here, so
	 * "1,234" gives 0.0f.
	 */
	public static float parseFloat(String value) {
		float number = 0.0f;
		try {
			number = Float.parseFloat(value);
		} catch (Exception e) {
		}
		return number;
	}

	public static long parseLong(String value) {
		long number = 0;
		try {
			number = Long.parseLong(value);
		} catch (Exception e) {
		}
		return number;
	}

	/**
	 * 数字转16进制字符串，如 0转为00，15转为0f
	 * 
	 * @param value
	 * @return
	 */
	public static String parseHexStr(String value) {
		if (CheckUtils.isEmpty(value)) {
			return "";
		}
		try {
			// The text goes through parseInt first, so non-numeric input becomes 0 and then "00".
			// Tracing "15" gives "f", which is padded to "0f". "256" gives "100", which stays
			// three digits, and a negative number prints as eight hex digits.
			String hex = Integer.toHexString(ParseUtils.parseInt(value));
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			return hex;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 判空转成字符串，为空则转成""
	 * 
	 * @param value
	 * @return
	 */
	public static String parseString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static boolean parseBoolean(String value) {
		boolean isBoolean = false;
		try {
			if (CheckUtils.isEmpty(value)) {
				return isBoolean;
			}
			// Boolean.parseBoolean ignores case in the first branch. Any other text is read as an
			// int, and only exactly 1 counts as true, so "1" gives true while "2" or "yes" gives
			// false.
			if (CheckUtils.isOrEquals(value.toLowerCase(), new String[] { "true", "false" })) {
				isBoolean = Boolean.parseBoolean(value);
			} else {
				isBoolean = ParseUtils.parseInt(value) == 1;
			}
		} catch (Exception e) {
		}
		return isBoolean;
	}

	public static byte parseByte(String value) {
		// The cast keeps the low 8 bits, so "200" gives -56 and "256" gives 0.
		return (byte) parseInt(value);
	}

	public static short parseShort(String value) {
		short number = 0;
		try {
			number = Short.parseShort(value);
		} catch (Exception e) {
		}
		return number;
	}

	public static String parseDouble(double value) {
		double num = UnitUtils.decimal4(value);
		// A whole rounded value is printed through the long cast, so 3.0 becomes "3" and not
		// "3.0". Other values use Double.toString, which switches to exponent form below 0.001,
		// for example "1.0E-4".
		if ((num % 1) == 0) {
			return (long) num + "";
		}
		String str = (num % 1) == 0 ? ((long) num + "") : (num + "");
		return str + "";
	}

	public static String parseDouble2(double value) {
		// This follows the same printing rule as parseDouble(double), but it rounds with
		// UnitUtils.decimal2.
		double num = UnitUtils.decimal2(value);
		if ((num % 1) == 0) {
			return (long) num + "";
		}
		String str = (num % 1) == 0 ? ((long) num + "") : (num + "");
		return str + "";
	}

	public static String decimal2(double value) {
		double doubleValue = UnitUtils.decimal2(value);
		// The separators are fixed so the output ignores the device locale. For example, 1234.5
		// gives "1,234.50" and 0 gives "0.00".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		decimalFormat.setDecimalFormatSymbols(symbols);
		return decimalFormat.format(doubleValue);
	}

	public static String decimal3(double value) {
		double doubleValue = UnitUtils.decimal3(value);
		// This is the same fixed-separator format with three fraction digits, so 1234.5 gives
		// "1,234.500".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.000");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		decimalFormat.setDecimalFormatSymbols(symbols);
		return decimalFormat.format(doubleValue);
	}

	public static Map<String, String> parseToMapString(Object obj) {
		Map<String, String> map = new HashMap<String, String>();
		// getDeclaredFields covers only the object's own class, so inherited fields are left out.
		// Values CheckUtils.isEmpty rejects, and all final or static fields, are skipped as well.
		// A field that throws is logged and skipped without stopping the loop. The HashMap keeps
		// no field order, and a null obj throws before the loop.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object fieldObj = field.get(obj);
				if (CheckUtils.isEmpty(fieldObj)) {
					continue;
				}
				if (ReflectUtils.isFinal(field)) {
					continue;
				}
				if (ReflectUtils.isStatic(field)) {
					continue;
				}
				map.put(field.getName(), fieldObj + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 判断数据中是否存在内码中的汉字，存在则转换成自定义编码
	 * @param value 收单机提交参数值
	 * @return
	 */
	public static String parseToZoneCode(String value) {
		if (CheckUtils.isEmpty(value)) {
			return value;
		}
		try {
			// Each GB2312 byte becomes decimal digits: "!" gives "0301", "A" (65) gives "0333" and
			// a space gives "0101". A two-byte character gives two two-digit groups, for example a
			// byte 0xB0 gives 176-160, which is "16". If the charset is unavailable, the input
			// comes back unchanged.
			byte[] backBytes = value.getBytes("GB2312");
			String result = "";
			for (byte backByte : backBytes) {
				// Java bytes are signed, so GB2312 bytes of 0x80 and above are negative here and
				// fall through the range tests to the last branch.
				int ascii = backByte;
				// ASCII可见字符：前缀03，加上ASCII码减32后的两位十进制数
				if (ascii >= 33 && ascii <= 127) {
					result += String.format("03%02d", (ascii - 32));
					continue;
				}
				// 空格：GB2312的全角空格，区位码0101
				if (ascii == 32) {
					result += "0101";
					continue;
				}
				// 取该字节的无符号16进制值，不足两位补零
				String data = Integer.toHexString(backByte & 0xFF);
				if (data.length() <= 1) {
					data = "0" + data;
				}
				// GB2312内码字节减去0xA0，输出两位十进制数
				result += String.format("%02d", Integer.parseInt(data, 16) - 128 - 32);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static <T> Map<String, List<T>> parseToStringListMap(List<T> list, String field) {
		// The LinkedHashMap keeps groups in the order their keys first appear, and each group
		// keeps list order. Items whose key CheckUtils.isEmpty rejects are dropped. For example,
		// [a(x), b(y), c(x)] gives {x:[a,c], y:[b]}.
		Map<String, List<T>> map = new LinkedHashMap<String, List<T>>();
		if (CheckUtils.isEmpty(list)) {
			return map;
		}
		for (T t : list) {
			String key = ReflectUtils.getFieldString(t, field);
			if (CheckUtils.isEmpty(key)) {
				continue;
			}			
			List<T> group = map.get(key);
			if (group == null) {
				group = new ArrayList<T>();
				map.put(key, group);
			}
			group.add(t);
		}
		return map;
	}
	
	public static <T> Map<Integer, List<T>> parseToIntListMap(List<T> list, String field) {
		Map<Integer, List<T>> map = new LinkedHashMap<Integer, List<T>>();
		if(CheckUtils.isEmpty(list)) {
			return map;
		}
		for (T t : list) {
			// The key is the field's text passed through parseInt, so a missing or non-numeric
			// field gives 0 before the emptiness check.
			int key = ReflectUtils.getFieldInt(t, field);
			if(CheckUtils.isEmpty(key)){
				continue;
			}
			List<T> group = map.get(key);
			if(group == null){
				group = new ArrayList<T>();
				map.put(key, group);
			}
			group.add(t);
		}
		return map;
	}
	
	public static <T> Map<Long, List<T>> parseToLongListMap(List<T> list, String field) {
		Map<Long, List<T>> map = new LinkedHashMap<Long, List<T>>();
		if(CheckUtils.isEmpty(list)) {
			return map;
		}
		for (T t : list) {
			// The key is the field's text passed through parseLong, so a missing or non-numeric
			// field gives 0 before the emptiness check.
			long key = ReflectUtils.getFieldLong(t, field);
			if(CheckUtils.isEmpty(key)){
				continue;
			}
			List<T> group = map.get(key);
			if(group == null){
				group = new ArrayList<T>();
				map.put(key, group);
			}
			group.add(t);
		}
		return map;
	}

	public static <T> List<String> parseToStringList(List<T> records, String field) {
		List<String> list = new ArrayList<String>();
		// Unlike the grouping methods, empty input returns null and not an empty list. Duplicate
		// values are kept.
		if (CheckUtils.isEmpty(records)) {
			return null;
		}
		for (T record : records) {
			String key = ReflectUtils.getFieldString(record, field);
			if (CheckUtils.isEmpty(key)) {
				continue;
			}
			list.add(key);
		}
		return list;
	}

	/**
	 * 若提交服务器参数中包含“&”，则使用%26进行替代。
	 * 
	 * @param value
	 * @return
	 */
	public static String encodeAnd(String value) {
		// Empty input gives null and not "". decodeAnd turns every "%26" back into "&", including
		// one that was already in the text before encoding.
		return CheckUtils.isEmpty(value) ? null : value.replace("&", "%26");
	}

	public static String decodeAnd(String value) {
		return CheckUtils.isEmpty(value) ? null : value.replace("%26", "&");
	}

	/**
	 * 将语言编码转成Locale格式,如en_US
	 * 
	 * @param value 语言名称，如en_US,zh_CN,zh_HK
	 * @return
	 */
	public static Locale parseToLocale(String value) {
		if (CheckUtils.isEmpty(value)) {
			return null;
		}
		// Only the first two underscore parts are used. "zh_CN" gives language zh and country CN,
		// "en" gives language only, and in "zh_Hant_TW" the "Hant" becomes the country.
		String[] parts = value.split("_");
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		return new Locale(parts[0], parts[1]);
	}

	public static <T> T parseDefault(T value, T defVal) {
		return value == null ? defVal : value;
	}
}
