package com.tallavan.miposboss.support;

import android.app.Application;

import com.tallavan.miposboss.util.LogUtils;

/**
 * WeChat sharing. The WeChat SDK is not served for this build, so init only logs that;
 * nothing is registered with WeChat.
 */
public class WechatManager {

    private static WechatManager sInstance;

    public static synchronized WechatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WechatManager();
        }
        return sInstance;
    }

    public void init(Application application) {
        LogUtils.d("wechat: no SDK in this build");
    }
}
