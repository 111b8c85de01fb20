/*
 * Collects device, network, display and package details into public static fields that other code
 * reads after init. init fills them in one pass inside a single try block. A failure at any step
 * leaves that field and every later one at its previous value, and the exception is only printed.
 * Five identifiers are set to empty strings rather than read, and memory and CPU are not assigned
 * here. The other static helpers query PackageManager, PowerManager and the network interfaces
 * directly, and string() joins the current field values for logging.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/*
 * 设备信息
 */
public class DeviceUtils {
    /**
     * Filled by init from WifiInfo below API 23 and from the network interfaces otherwise; it may
     * stay null if no interface reports an address.
     */
    public static String MAC;
    public static String IMEI;
    public static String devId;
    public static String serial;
    public static String uuid;

    public static String IMSI;
    public static int SIMState;

    public static String memory;//手机存储容量
    public static String CPU;//CPU型号
    public static int screenW;//屏幕 宽 px
    public static int screenH;//屏幕 高 px
    public static String language;// 语言
    public static int densityDpi;//像素密度
    public static float density;//屏幕密度缩放比例

    public static String phoneNumber;//手机号
    public static String phoneModel;//型号 Build.MODEL.replaceAll(" ", "_")
    public static String brand;//品牌

    public static String UmengChannel;//友盟推出渠道
    public static String APN;// 上网设置

    public static String SDKVersion;// SDK版本号
    public static String SDKReleaseVersion;// 系统版本号 Build.VERSION.RELEASE

    /**
     * Raw TelephonyManager network type constant, stored without mapping.
     */
    public static int netwrokType;// 网络类型 telephonyManager.getNetworkType();

    /**
     * Hash code of the first signing certificate, or -1 when it cannot be read.
     */
    public static int sign;// 签名id
    public static String packName;//包名

    public static int appVersionCode;//软件版本
    public static String appVersionName;//软件版本号

    public static void init(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // All services and connection info are fetched before any field is written, so a
            // failure here leaves every field unchanged.
            WifiInfo wifi = wm.getConnectionInfo();
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


            packName = context.getPackageName();// 包名
            sign = getSignature(context, context.getPackageName());//签名

            SIMState = telephonyManager.getSimState();

            IMEI = "";
            IMSI = "";

            phoneNumber = "";
            // Spaces in the model name become underscores, so "A B 1" becomes "A_B_1".
            phoneModel = android.os.Build.MODEL.replaceAll(" ", "_");
            brand = android.os.Build.BRAND;

            Object channel = getManiMetaData(context, "UMENG_CHANNEL");
            // getManiMetaData returns null when the key is missing and an empty string when there
            // is no metadata at all. A missing key therefore leaves UmengChannel unchanged, while
            // a missing bundle sets it to "".
            if (channel != null) UmengChannel = String.valueOf(channel);

            if (info == null) {
                // The literal text "null" marks no active network, and CheckUtils.isEmpty also
                // treats that text as empty.
                APN = "null";
            } else {
                APN = info.getExtraInfo();
            }

            language = Locale.getDefault().getLanguage();

            netwrokType = telephonyManager.getNetworkType();

            SDKVersion = android.os.Build.VERSION.SDK;
            SDKReleaseVersion = android.os.Build.VERSION.RELEASE;

            appVersionCode = getPackageVersionCode(context, context.getPackageName());
            appVersionName = getPackageVersionName(context, context.getPackageName());

            Display display = window.getDefaultDisplay();
            Point size = new Point();
            // getSize gives the app's usable display area, which can be smaller than the physical
            // screen when system decorations are excluded.
            display.getSize(size);
            screenW = size.x;
            screenH = size.y;

            DisplayMetrics metrics = new DisplayMetrics();
            window.getDefaultDisplay().getMetrics(metrics);
            densityDpi = metrics.densityDpi;
            density = metrics.density;

            uuid = "";

            devId = "";

            serial = android.os.Build.SERIAL;

            // Chooses the address source by API level; the fallback is the interface scan in
            // getMachineHardwareAddress.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                MAC = wifi.getMacAddress();//mac地址
            } else {
                MAC = getMachineHardwareAddress();//mac地址
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取校验值
     */
    public static int getSignature(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Signature sign = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is used, even for a package with several signers. Any
            // exception, including one for an unknown package, is swallowed and yields -1.
            if (signs != null) sign = signs[0];
        } catch (Exception e) {
        }

        return sign == null ? -1 : sign.hashCode();
    }

    /**
     * 获取配置信息
     */
    public static Object getManiMetaData(Context context, String metaKey) {
        // This is the default result when the package has no metadata bundle or cannot be found;
        // Bundle.get returns null for a missing key instead.
        Object value = "";

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = metaData.get(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Not Found", "An application with the given package name can not be found on the system.");
        }
        return value;
    }


    /**
     * 获取软件 版本码 --根据包名
     */
    public static int getPackageVersionCode(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo;
        // 0 is returned if the package is not found.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取软件 版本号 --根据包名
     */
    public static String getPackageVersionName(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo;
        // null is returned if the package is not found.
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断屏幕是否亮着
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * API 23以后版本获取MAC方法
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            // If listing the interfaces fails, interfaces stays null, the loop below is skipped
            // and the result is null.
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String hardWareAddress = null;
        NetworkInterface networkInterface = null;
        // The Wi-Fi interface (wlan0) gives the address, as below API 23; until it is found, the
        // first interface that has a hardware address does. Null if none has one.
        while (interfaces != null && interfaces.hasMoreElements()) {
            networkInterface = interfaces.nextElement();
            try {
                String address = bytesToString(networkInterface.getHardwareAddress());
                if (address != null && (hardWareAddress == null || "wlan0".equals(networkInterface.getName()))) {
                    hardWareAddress = address;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return hardWareAddress;
    }


    /***
     * byte转为String
     * @param bytes
     * @return
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // %02X on a byte prints two uppercase hex digits and shows negative bytes unsigned:
            // {0x0A, (byte) 0xFF} becomes "0A:FF:" before the trailing colon is removed.
            buf.append(String.format("%02X:", b));
        }
        // Always true here, since bytes is non-empty; removes the last separator colon.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }


    public static String string() {
        // Reads the fields as they stand, so before init it shows nulls and zeros.
        return "DeviceUtils [MAC=" + MAC + ", IMEI=" + IMEI + ", IMSI=" + IMSI + ", SIMState=" + SIMState + ", "
                + "phoneModel=" + phoneModel + ", brand=" + brand + ", phoneNumber=" + phoneNumber + ", UmengChannel=" + UmengChannel + ", APN=" + APN
                + ", language=" + language + ", netwrokType=" + netwrokType + ", SDKVersion=" + SDKVersion + ", SDKReleaseVersion=" + SDKReleaseVersion + ", "
                + "appVersionCode=" + appVersionCode + ", appVersionName=" + appVersionName
                + ", screenW=" + screenW + ", screenH=" + screenH + ", memory=" + memory + ", CPU=" + CPU + ", packName=" + packName + ", sign=" + sign
                + ", densityDpi=" + densityDpi + ", density=" + density + ", uuid=" + uuid + ", devId=" + devId + ", serial=" + serial + "]";
    }

    /**
     * Everything is static, so the private constructor keeps the class from being instantiated.
     */
    private DeviceUtils() {
    }
}
