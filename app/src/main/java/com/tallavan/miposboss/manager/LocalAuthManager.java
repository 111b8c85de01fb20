/*
 * Singleton that answers the cost-price permission from a cached LocalAuthBean. The bean is read
 * lazily from the JSON stored under key SP_LOCAL_AUTH and kept in memory. setLocalAuthBean
 * replaces the cached copy, and isCostPriceAuth answers false when no bean exists.
 */
package com.tallavan.miposboss.manager;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.bean.LocalAuthBean;
import com.tallavan.miposboss.constant.BooleanEnum;
import com.tallavan.miposboss.util.JsonUtils;
import com.tallavan.miposboss.util.Utils;

public class LocalAuthManager {
    private static final LocalAuthManager mInstance = new LocalAuthManager();

    private LocalAuthManager() {

    }

    public static LocalAuthManager getInstance() {
        return mInstance;
    }

    public boolean isCostPriceAuth() {
        LocalAuthBean bean = getLocalAuthBean();
        return bean != null ? BooleanEnum.toBoolean(bean.costPriceAuth) : false;
    }

    public void setLocalAuthBean(LocalAuthBean bean) {
        mLocalAuthBean = bean;
    }

    private LocalAuthBean mLocalAuthBean;
    private LocalAuthBean getLocalAuthBean() {
        // A null parse result is not cached, so the stored JSON is read and parsed again on the
        // next call.
        if (mLocalAuthBean == null) {
            String json = Utils.getJson(BossHelperApplication.getAppContext(), "SP_LOCAL_AUTH");
            mLocalAuthBean = JsonUtils.from(json, LocalAuthBean.class);
        }
        return mLocalAuthBean;
    }
}
