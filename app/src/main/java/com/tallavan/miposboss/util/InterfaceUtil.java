/*
 * Gathers device, app and network identifiers as static helpers with no instance state. Only
 * getSeq keeps state: a class-wide counter guarded by the class lock. The other methods read from
 * Context system services, PackageManager, Build or NetworkInterface on each call and return that
 * value directly. getAppVersion and getLocalIpAddress return null when their lookup fails.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;

public class InterfaceUtil {
    public static final String TAG = "InterfaceUtil";
    /**
     * Counter shared by every getSeq call; it is never reset, so it keeps growing across seconds
     * instead of restarting with each new timestamp.
     */
    private static int seq = 0;

    public static String ip;

    private InterfaceUtil() {

    }

    /**
     * 请求标识：当前时间加6位递增序号
     */
    public synchronized static String getSeq() {
        // Produces a 14-digit timestamp to the second followed by a counter padded to six digits,
        // 20 characters in all while the counter stays below 1000000.
        Calendar c = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        StringBuilder sbSeq = new StringBuilder(format.format(c.getTime()));

        // Incremented under the class lock so concurrent callers get distinct values; for example
        // a counter of 41 becomes 42 and appends "000042", while from 1000000 on the padding no
        // longer limits the width.
        seq++;
        sbSeq.append(String.format("%06d", seq));

        return sbSeq.toString();
    }

    /**
     * 应用版本号
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays null, and null is returned, when the package lookup throws NameNotFoundException.
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName; // Version
        } catch (PackageManager.NameNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "获取版本信息", e);
            }
        }
        return version;
    }

    /**
     * 操作系统信息
     */
    public static String getAppOs() {
        // Joins product name, release string and API level with colons, in the form
        // product:release:sdk.
        return String.format("%s:%s:%s", Build.PRODUCT, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    public static String getSoftVersion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String softVersion = tm.getDeviceSoftwareVersion();
        return softVersion;
    }

    /**
     * 应用版本标识
     */
    public static String getAppType() {
        return "Android";
    }

    /**
     * 获取SIM卡的IMSI码
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = tm.getSubscriberId();
        return imsi;
    }

    /**
     * 手机标识（IMEI）
     */
    public static String getIMEI(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = mTelephonyMgr.getDeviceId();
        return imei;
    }

    public static String getDeviceSN(Context context) {
        // Returns the platform ANDROID_ID setting rather than a hardware serial number.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return Build.HARDWARE;
    }

    // 通过WifiManager获取本机的Mac地址
    public static String getMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        // 获得MAC地址信息
        return info.getMacAddress();
    }

    /**
     * Returns the host address of the first non-loopback address found, walking interfaces and
     * their addresses in enumeration order, so the result may be IPv4 or IPv6; returns null when
     * there is none or the enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumlpAddr = intf.getInetAddresses(); enumlpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumlpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.w("dev", e.toString());
        }
        return null;
    }

}
