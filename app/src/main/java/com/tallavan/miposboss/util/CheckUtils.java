/*
 * Static null, blank and equality checks for strings, collections, maps and arrays, plus format
 * tests for phone numbers, IP addresses, e-mail and JSON-looking text. The string isEmpty sets the
 * base rule that many others build on: null, whitespace only, or the text "null" in any letter
 * case all count as empty. The And variants are true only when every argument is empty, and the Or
 * variants when at least one is. Both are true for a null or zero-length argument array.
 */
package com.tallavan.miposboss.util;

import android.util.Patterns;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class CheckUtils {

	/**
	 * 检测输入的内容是否 为null或空
	 */
	public static boolean isEmpty(String str){
		if(str == null)
			return true;
		if(str.trim().length() == 0)
			return true;
		// The comparison ignores case, so "NULL" counts as empty, but " null " with spaces does
		// not, because trim is not applied here.
		if(str.toLowerCase().equals("null"))
			return true;
		return false;
	}
	
	/**
	 * 检测输入的内容是否 为null或空
	 */
	public static boolean isEmpty(Object str){
		if(str == null)
			return true;
		else
			return isEmpty(str.toString());
	}


	/**
	 * 检测输入的内容都为null或空
	 */
	public static boolean isAndEmpty(String ...  strs){
		// A String[] resolves to the generic array overload, so a null or zero-length argument
		// list counts as all empty.
		if(isEmpty(strs))
			return true;

		int equalsCount = 0;
		for (String str : strs) {
			if(isEmpty(str))
				equalsCount++;
		}

		if(strs.length == equalsCount)
			return true;
		else
			return false;
	}

	/**
	 * 检测输入的内容中存在null或空
	 */
	public static boolean isOrEmpty(String ...  strs){
		if(isEmpty(strs))
			return true;

		for (String str : strs) {
			if(isEmpty(str))
				return true;
		}

		return false;
	}

	/**
	 * 检测输入的内容中存在null或空
	 */
	public static boolean isOrEmpty(Object ...  objs){
		// Unlike the String overload, only null elements count; an empty string or collection is
		// not treated as empty here.
		if(objs == null)
			return true;

		for (Object element : objs) {
			if(element == null)
				return true;
		}

		return false;
	}

	/**
	 * 检测输入的内容是否 为null或空
	 */
	public static boolean isEmpty(Collection<?> collection){
		if(collection == null)
			return true;
		else if(collection.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * 检测输入的内容是否 都为null或空
	 */
	public static boolean isAndEmpty(Collection<?> ... collections){
		if(isEmpty(collections))
			return true;

		int equalCount = 0;
		for (Collection<?> collection : collections) {
			if(isEmpty(collection))
				equalCount++;
		}

		if(collections.length == equalCount)
			return true;
		else
			return false;
	}

	/**
	 * 检测输入的内容中存在 null或空
	 */
	public static boolean isOrEmpty(Collection<?> ... collections){
		if(isEmpty(collections))
			return true;


		for (Collection<?> collection : collections) {
			if(isEmpty(collection))
				return true;
		}

		return false;
	}
	
	/**
	 * 检测输入的内容是否 为null或空
	 */
	public static boolean isEmpty(Map<?, ?> map){
		if(map == null)
			return true;
		else if(map.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * 检测输入的内容是否 都为null或空
	 */
	public static boolean isAndEmpty(Map<?, ?> ... maps){
		if(isEmpty(maps))
			return true;

		int equalCount = 0;
		for (Map<?, ?> map : maps) {
			if(isEmpty(map))
				equalCount++;
		}

		if(maps.length == equalCount)
			return true;
		else
			return false;
	}

	/**
	 * 检测输入的内容中存在 null或空
	 */
	public static boolean isOrEmpty(Map<?, ?> ... maps){
		if(isEmpty(maps))
			return true;

		for (Map<?, ?> map : maps) {
			if(isEmpty(map))
				return true;
		}

		return false;
	}

	/**
	 * 检测输入的内容是否 为null或空
	 */
	public static <V> boolean isEmpty(V[] array){
		if(array == null)
			return true;
		else if(array.length == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 检测值在数组中是否存在
	 */
	public static<T> boolean isExist(T value,T[] values){
		if(value == null || values == null || values.length <= 0)
			return false;
		
		for (T t : values) {
			// Compares by reference with ==, not equals, so only the same instance matches.
			if(value == t)
				return true;
		}
		
		return false;
	}
	
	/**
	 * 检测类型在数组元素中是否存在
	 */
	public static<T> boolean isExist(Class<?> value,T[] values){
		if(value == null || values == null || values.length <= 0)
			return false;
		
		for (T t : values) {
			// Matches the exact runtime class only; a subclass instance does not match its
			// superclass.
			if(value == t.getClass())
				return true;
		}
		
		return false;
	}
	
	/**
	 * 检测是否是Json对象
	 */
	public static boolean isJson(String str){
		// Only the first and last characters are checked and the content is not parsed, so "{x"
		// fails but "{x}" passes.
		if(isEmpty(str))
			return false;
		else if(str.startsWith("{") && str.endsWith("}"))
			return true;
		else if(str.startsWith("[") && str.endsWith("]"))
			return true;
		else
			return false;
	}

	/**
	 * 检测是否是Json 数组 对象
	 */
	public static boolean isJsonArray(String str){
		if(isEmpty(str))
			return false;
		else if(str.startsWith("[") && str.endsWith("]"))
			return true;
		else
			return false;
	}

	
	/**
	 * 检测字符串是否含有特定字符串
	 */
	public static boolean contains(String sou,String tar){
		if(isOrEmpty(sou,tar))
			return false;

		return sou.contains(tar);
	}

	/**
	 * 检测字符串是否相等
	 */
	public static boolean isEquals(String sou,String tar){
		// Two empty values, such as null and " ", are unequal here; isEqualsAndEmpty treats that
		// case as equal.
		if(isAndEmpty(sou,tar))
			return false;

		if(isOrEmpty(sou,tar))
			return false;

		return sou.equals(tar);
	}

	/**
	 * 检测字符串是否相等（都为空时也视为相等）
	 */
	public static boolean isEqualsAndEmpty(String sou, String tar){
		if(isAndEmpty(sou,tar))
			return true;

		if(isOrEmpty(sou,tar))
			return false;

		return sou.equals(tar);
	}

	/**
	 * 检测字符串小写化相等
	 */
	public static boolean isEqualsToLower(String sou,String tar){
		// Lowercasing happens before isEquals, so "ABC" and "abc" match, while empty values still
		// give false.
		if(sou != null)
			sou = sou.toLowerCase();

		if(tar != null)
			tar = tar.toLowerCase();

		return isEquals(sou, tar);
	}


	/**
	 * 检测值值在字符串数组中是否存在 存在匹配的字符串
	 */
	public static boolean isOrEquals(String str,String ... tar){
		if(isEmpty(tar))
			return false;

		for (String candidate : tar) {
			if(isEquals(str,candidate))
				return true;
		}

		return false;
	}

	/**
	 * 检测值在数组中是否存在
	 */
	public static boolean isOrEquals(long num,long ... ids){
		// ids is a long[], so this resolves to isEmpty(Object) and only a null array returns
		// early; an empty array falls through to the loop and yields false.
		if(isEmpty(ids))
			return false;

		for (long id : ids) {
			if(num == id)
				return true;
		}

		return false;
	}

	/**
	 * 检测值在数组中是否存在
	 */
	public static boolean isOrEquals(double num,double ... ids){
		if(isEmpty(ids))
			return false;

		for (double id : ids) {
			if(num == id)
				return true;
		}

		return false;
	}


	/**
	 * 检测类型在数组中是否存在
	 */
	public static boolean isOrEquals(Class<?> clazz,Class<?> ... clazzs){
		if(isEmpty(clazzs))
			return false;

		for (Class<?> claz : clazzs) {
			if(clazz == claz)
				return true;
		}

		return false;
	}

	
	/**
     * 电话号码（只校验长度为5到13位）
     * @param tel 需要检查的手机号
     * @return 是电话号码时返回true
     */
    public static boolean isMobileNumber(String tel) {
    	boolean isTelephoneNumber = false; 
    	if(isEmpty(tel))
    		return isTelephoneNumber; 
    	// Checks length only, with no digit check: "12345" and "abcde" both pass, and a
    	// 14-character string fails.
    	isTelephoneNumber = tel.length() >= 5 && tel.length() <= 13;
    	    
        return isTelephoneNumber;
    }
    
    public static boolean isWord(String tel) {
    	if(isEmpty(tel))
    		return false;
    	return tel.matches("[A-Za-z0-9]+");
    }
    
    public static boolean isNumber(String tel) {
    	if(isEmpty(tel))
    		return false;
    	return tel.matches("\\d+");
    }
    
	/**
	 * 校验手机号或座机号（去掉"-"和空格后）
	 * @param tel 需要检查的手机号
	 * @return 是手机号时返回true
	 */
	public static boolean isMobileOrHomeNumber(String tel) {
		if(isEmpty(tel))
			return false;
		
		// Dashes and spaces are stripped first, so "100 0000 0000" becomes "10000000000", which
		// matches the branch for 1 followed by ten digits; numbers starting with 0 need 11 or 12
		// digits in all.
		tel = tel.replaceAll("-", "");
		tel = tel.replaceAll(" ", "");

        return tel.matches("[1]\\d{10}|[0]\\d{10,11}");
	}

	// 匹配IP地址，每段为0-255或*
	public static boolean isIP(String ip) {
		if(isEmpty(ip))
			return false;

		Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
		return pattern.matcher(ip).matches();
	}

	// 排除含255、以0开头或以.1结尾的IP
	public static boolean isValidIP(String ip) {
		if(isEmpty(ip))
			return false;
		else if( !(isIP(ip) && !ip.contains("255") && !ip.startsWith("0") && !ip.endsWith(".1")) )
			return false;
		else
			return true;
	}
	
	/**
	 * 是否是邮箱
	 */
	public static boolean isEmail(String email){
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	public static int compare(int x, int y) {
		// Returns exactly -1, 0 or 1 rather than a difference, so it cannot overflow.
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}
}
