package com.tallavan.miposboss.config;

/**
 * Server addresses and fixed titles.
 * <p>
 * The addresses are not final: BossHelperApplication.setURLs sets them for the environment at
 * start, and a run or test may point them at a server on this machine afterwards. REAL_URL takes
 * the version query, REAL_URL2 the store, stock and shift calls, URL_IMAGE prefixes goods
 * pictures and CLOUD_URL prefixes the store web pages (PageTypeEnum).
 */
public class Config {

    public static String REAL_URL = "https://api.service.example/boss/";
    public static String REAL_URL2 = "https://api.service.example/pos/";
    public static String REAL_URL3 = "https://api.service.example/mobile/";
    public static String URL_IMAGE = "https://api.service.example/fs/f?f=";
    public static String CLOUD_URL = "https://api.service.example/cloud";

    /**
     * Tab titles of the date picker: index 0 the start page, index 1 the end page.
     */
    public static String[] DATE_TITLES = {"开始日期", "结束日期"};

    /**
     * Tab titles of the time picker: index 0 the begin page, index 1 the end page.
     */
    public static String[] TIME_TITLES = {"开始时间", "结束时间"};
}
