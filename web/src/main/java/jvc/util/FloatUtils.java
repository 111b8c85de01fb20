/*
 * Turns strings into floats, falling back to a default when parsing fails, and formats numbers as
 * grouped text: money with two decimals, whole numbers with none, and decimal strings without
 * trailing zeros. Both number formats go through one helper that falls back to plain
 * String.valueOf if formatting throws.
 */
package jvc.util;

import java.text.DecimalFormat;

public class FloatUtils {
  /**
   * Keeps exactly two decimals, so 1234.5 becomes 1,234.50 where the locale groups with commas.
   */
  private static final DecimalFormat nf = new DecimalFormat("###,##0.00");
  private static final DecimalFormat FORMAT_INT = new DecimalFormat("###,##0");

  public static float strToFloat(String value) {
    return strToFloat(value,0f);
  }
  
  public static float strToFloat(String value,float defValue) {
    try {
      // Null or non-numeric text throws here, so either case yields defValue.
      return Float.parseFloat(value);
    } catch (Exception e) {
      return defValue;
    }
    
  }
	
  
  public static String formatToNoZero(float f) {
	  return formatToNoZero(String.valueOf(f));
  }

  public static String formatToNoZero(String s) {
	  // only trailing zeros of a plain decimal fraction may be dropped
	  if(s.indexOf('.') < 0 || s.indexOf('E') >= 0 || s.indexOf('e') >= 0) {
	    return s;
	  }
	  // For example, 2.50 becomes 2.5, and 2.0 becomes 2. and then 2 at the next check.
	  while(s.endsWith("0")) {
	    s = s.substring(0,s.length()-1);
	  }
	  if(s.endsWith(".")) {
	    s = s.substring(0,s.length()-1);
	  }
	  return s;
  }
  public static String formatToMoney(String strMoney) {
    if (strMoney == null || strMoney.equals("")) {
      return "0.00";
    } else {
      try {
        strMoney = formatToMoney(Double.parseDouble(strMoney));
      } catch (Exception e) {
        // not a number: returned unchanged
      }
      return strMoney;
    }
  }

  private static String format(DecimalFormat fmt, double amt) {
    String sRet;
    try {
      sRet = fmt.format(amt);
    } catch (Exception ex) {
      sRet = String.valueOf(amt);
    }
    return sRet;
  }

  public static String formatToMoney(double amt) {
    return format(nf, amt);
  }

  public static String formatToInt(double amt) {
    return format(FORMAT_INT, amt);
  }

  public static void main(String[] args) {
	  System.out.println(formatToNoZero(0.10f));
  }
}
