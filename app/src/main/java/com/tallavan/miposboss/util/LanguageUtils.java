package com.tallavan.miposboss.util;

import java.util.Locale;

/**
 * The language of the device, as pages take it in their lang parameter.
 */
public class LanguageUtils {

    /**
     * The language tag of the default locale, e.g. "zh-CN" or "en-US".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return CheckUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
