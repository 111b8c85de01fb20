package com.tallavan.miposboss.support;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tallavan.miposboss.util.LogUtils;

/**
 * Usage statistics. The Umeng SDK is not served for this build, so this only reads the channel
 * (meta-data UMENG_CHANNEL) and logs the start; nothing is sent.
 */
public class UmengManager {

    private static UmengManager sInstance;

    private String mChannel;

    public static synchronized UmengManager getInstance() {
        if (sInstance == null) {
            sInstance = new UmengManager();
        }
        return sInstance;
    }

    public void init(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            mChannel = metaData == null ? null : metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d("umeng channel:" + mChannel);
    }
}
