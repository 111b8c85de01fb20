/*
 * Lets a page be looked up by a string id and then opened either as an activity or as a web
 * address built from its template. getById finds the entry, and the getUrl overloads fill the
 * {token}, {storeId}, {v} and {lang} placeholders with the caller's values, the current time and
 * the app language. The operation guide entry takes its address from the signed-in store's
 * business type through getBasUrl, so the address follows the store that is current at each call.
 */
package com.tallavan.miposboss.constant;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.ui.AboutActivity;
import com.tallavan.miposboss.ui.ShiftActivity2;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.LanguageUtils;
import com.tallavan.miposboss.util.ResUtils;
import com.tallavan.miposboss.util.TimeUtils;

/**
 * Pages reachable by id; each entry has either a URL template (under Config.CLOUD_URL, or a
 * whole address) or an activity class, never both.
 */
public enum PageTypeEnum {

    MESSAGE_MARKETING("message-marketing", R.string.message_marketing, "/node/haowang/marketingsms.html?token={token}&&storeId={storeId}&v={v}&lang={lang}"),
    WITHDRAW("withdraw", R.string.Withdraw, "/node/haowang/withdrawalsapply.html?token={token}&&storeId={storeId}&v={v}&lang={lang}"),
    WITHDRAW_SETTING("withdraw-setting", R.string.withdraw_setting, "/node/haowang/withdrawset.html?token={token}&&storeId={storeId}&v={v}&lang={lang}"),
    /**
     * This runs once, when the enum class is first loaded; getBasUrl works the guide URL out
     * again from the store signed in at each call.
     */
    OPERATION_GUIDE("operation-guide", R.string.operation_guide, getOperateGuideUrl()),
    ABOUT_US("about-us", R.string.menu_about_us, AboutActivity.class),
    INCOME_DETAIL("income-detail", R.string.income_detail, "/node/haowang/incomeaccount.html?token={token}&&storeId={storeId}&v={v}&lang={lang}"),
    SHIFT_QUERY("shift-query", R.string.shift_query, ShiftActivity2.class),
    SCAN_RECORD("scan-record", R.string.scan_record, "/node/haowang/qrcoderecord.html?token={token}&&storeId={storeId}&v={v}&lang={lang}"),
    FORGET_PASSWORD("forget-password", R.string.forget_password, "/node/haowang/login.html?from=app&v={v}&lang={lang}"),
    FAST_MEITUAN("meituan", R.string.fast_meituan, ""),
    COMMON("common", R.string.common_url, "");

    /**
     * Entries made with an activity class leave basUrl null, so the getUrl overloads and
     * getBasUrl's startsWith checks suit URL entries only.
     */
    private String id, basUrl;
    private int nameResId;
    /**
     * Null for every URL entry; callers tell the two kinds apart by which of activity or the URL
     * is set.
     */
    private Class activity;

    PageTypeEnum(String id, int nameResId, String basUrl) {
        this.id = id;
        this.nameResId = nameResId;
        this.basUrl = basUrl;
    }

    PageTypeEnum(String id, int nameResId, Class activity) {
        this.id = id;
        this.nameResId = nameResId;
        this.activity = activity;
    }

    public String getId() {
        return id;
    }

    /**
     * The text is looked up from the resource id on each call rather than stored.
     */
    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getUrl(String token, String storeId) {
        // The replace chain works on the template and the prefix is added after it, e.g. WITHDRAW
        // becomes Config.CLOUD_URL plus its path with the token, store id, current time and
        // language filled in; an empty template such as COMMON's gives Config.CLOUD_URL alone.
        return (getBasUrl().startsWith("http") ? "" : Config.CLOUD_URL) + getBasUrl()
                .replace("{token}", token)
                .replace("{storeId}", storeId)
                .replace("{v}", String.valueOf(TimeUtils.nowLong()))
                .replace("{lang}",LanguageUtils.getLanguage());
    }

    public String getUrl(String url,String token, String storeId) {
        // By Java precedence the replace calls bind to the query-string literal only, so the url
        // argument is appended unchanged and only the literal's placeholders are filled.
        return (url.startsWith("http") ? "" : Config.CLOUD_URL) + url + "?token={token}&&storeId={storeId}&v={v}"
                .replace("{token}", token)
                .replace("{storeId}", storeId)
                .replace("{v}", String.valueOf(TimeUtils.nowLong()))
                .replace("{lang}",LanguageUtils.getLanguage());
    }

    public String getUrl() {
        // Only {v} and {lang} are filled here, so it suits templates such as FORGET_PASSWORD's
        // that carry no token or store id; any other placeholder stays in the result as written.
        return (getBasUrl().startsWith("http") ? "" : Config.CLOUD_URL) + getBasUrl().replace("{v}", String.valueOf(TimeUtils.nowLong()))
                .replace("{lang}", LanguageUtils.getLanguage());
    }

    public String getBasUrl() {
        // OPERATION_GUIDE ignores its stored template and recomputes the address, because the
        // stored one was fixed when the enum was loaded.
        return this == OPERATION_GUIDE ? getOperateGuideUrl() : basUrl;
    }

    public Class getActivity() {
        return activity;
    }

    public static PageTypeEnum getById(String id) {
        // Linear scan in declaration order; returns null when no id matches.
        for (PageTypeEnum type : PageTypeEnum.values()) {
            if (CheckUtils.isEquals(type.id, id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 操作指南，根据店铺类型显示不同的页面
     */
    private static String getOperateGuideUrl() {
        // Default address, used when no store is signed in or when the business type matches none
        // of the three cases.
        String url = "http://www.xmypage.top/model2_67101.html";
        Store store = BossHelperApplication.store;
        if (store == null) {
            return url;
        }
        switch (BossHelperApplication.store.getBusinessType()) {
            case "11":
                url = "http://www.xmypage.top/model2_67770.html";
                break;
            case "100":
                url = "http://www.xmypage.top/model2_72547.html";
                break;
            case "101":
                url = "http://www.xmypage.top/model2_74030.html";
                break;
        }
        return url;
    }
}
