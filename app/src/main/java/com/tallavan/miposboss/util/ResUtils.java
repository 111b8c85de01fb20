/*
 * Gives static access to string resources through a Context stored by init. It can also look up
 * strings in any other locale by building a separate Resources object from a copied Configuration.
 * init must run before any getter, because otherwise mContext is null and every call throws
 * NullPointerException.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class ResUtils { 
	
	private static Locale mLocale; 
	private static Context mContext; 
	
	public static void init(Context context) {
		mContext = context;
		// The locale is captured once, so later changes to the system locale are not reflected in
		// mLocale.
		mLocale = context.getResources().getConfiguration().locale;
	}
	
    public static String getString(int resid){
        return mContext.getString(resid); 
    }
    
    public static String getString(int resid,Object...args){
        // The varargs array is passed on to Context.getString, so format placeholders are filled
        // as usual.
        return mContext.getString(resid, args); 
    }
    
    public static String[] getStringArray(int resid){
    	return mContext.getResources().getStringArray(resid);
    }
    
    public static String getString(Locale locale, int resId) {   
        Resources res = getResourcesByLocale(locale);   
        String result = res.getString(resId);   
        resetLocale(res);   
        return result;   
    }  
    
    public static String getString(Locale locale, int resId,Object... formatArgs) {   
        Resources res = getResourcesByLocale(locale);   
        String result = res.getString(resId,formatArgs);   
        resetLocale(res);   
        return result;   
    }  
    
    public static String[] getStringArray(Locale locale, int resId) {   
        Resources res = getResourcesByLocale(locale);   
        String[] result = res.getStringArray(resId);   
        resetLocale(res);   
        return result;   
    }
  
    private static Resources getResourcesByLocale(Locale locale){   
        Resources originResources = mContext.getResources();   
        Configuration originConf = originResources.getConfiguration();   
  
        // A copy of the configuration is changed and a new Resources object is built over the
        // shared assets. This leaves the app's own Resources and its locale untouched, at the cost
        // of one new Resources object per lookup.
        Configuration newConf = new Configuration(originConf);   
        
        newConf.locale = locale;

        return new Resources(originResources.getAssets(), originResources.getDisplayMetrics(), newConf);   
    }   
  
    private static Resources resetLocale(Resources res){ 
        Configuration conf = new Configuration(res.getConfiguration());  
        conf.locale = mLocale;   
        return new Resources(res.getAssets(), res.getDisplayMetrics(), conf);   
    }   
}
