/*
 * Application class that prepares shared app state when the main process starts, then serves it
 * through static fields for the rest of the app. onCreate reads the saved login user, store,
 * wallet user and token, creates the shared Volley queue and picks the server base addresses in
 * Config, in that order, before any request is sent. Requests go through addRequest and are tagged
 * so that cancelAll can drop them. queryVersion builds a version request whose response handler
 * compares the server version with the installed versionCode and may open UpdateDialogActivity.
 * Activities registered through addActivity are kept in a list so that removeActivity,
 * removeAllActivity and AppExit can finish them.
 */
package com.tallavan.miposboss;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.CertificationEntity;
import com.tallavan.miposboss.bean.HBuilderEntity;
import com.tallavan.miposboss.bean.RequestResult;
import com.tallavan.miposboss.bean.Store;
import com.tallavan.miposboss.bean.User;
import com.tallavan.miposboss.bean.Version;
import com.tallavan.miposboss.bean.WalletUser;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.http.GsonRequest;
import com.tallavan.miposboss.manager.LifeCycleManager;
import com.tallavan.miposboss.manager.LogcatManager;
import com.tallavan.miposboss.support.UmengManager;
import com.tallavan.miposboss.support.WechatManager;
import com.tallavan.miposboss.tools.CrashHandler;
import com.tallavan.miposboss.ui.UpdateDialogActivity;
import com.tallavan.miposboss.util.BluetoothUtils;
import com.tallavan.miposboss.util.CMIDIPlayer;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.DeviceUtils;
import com.tallavan.miposboss.util.JsonUtils;
import com.tallavan.miposboss.util.LogUtils;
import com.tallavan.miposboss.util.ResUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.util.XUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.application.DCloudApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BossHelperApplication extends DCloudApplication {
    /**
     * Set only in onCreate after the main-process check, so in any other process of the app it
     * stays null.
     */
    public static Context mContext;
    public static HBuilderEntity hBuilderEntity;
    /**
     * Assigned in onCreate and returned by getInstance.
     */
    private static BossHelperApplication sInstance;//单例
    /**
     * Created in onCreate only in the main process; the add and remove methods check it for null,
     * so in other processes they do nothing.
     */
    private static ArrayList<Activity> activityList;
    public static final String TAG = BossHelperApplication.class.getName();

    public static User loginUser;// 登陆用户数据
    public static Store store;// 登陆门店数据
    public static WalletUser walletUser;//开钱包的用户信息

    /**
     * Both version fields are filled by getVersion; if that fails they keep "" and 0, and then
     * every server version counts as newer.
     */
    public static String appVersion = "";
    public static int versionCode;

    /**
     * Replaced by the saved token in getToken when one exists; otherwise it stays empty.
     */
    public static String token = "";

    public static int startEntryCount = 0;
    public static int openType = 0;

    public static String UmengToken;

    public static String validateState = "1";

    public static CertificationEntity mCertificationEntity;//认证信息

    public static RequestQueue mRequestQueue;
    /**
     * Reused by every queryVersion call: cleared and refilled before each request, so it only ever
     * holds the parameters of the latest one.
     */
    private Map<String, String> para = new HashMap<String, String>();// 参数
    /**
     * Must be set before requestNetwork builds its GsonRequest, since the response is parsed into
     * this type; queryVersion sets it to RequestResult of Version.
     */
    private Type DEFAULT_TYPE;
    private GsonRequest request;


    public static String upload_image = "https://api.service.example/fs/";
    /**
     * Image address formed by adding the "f?f=" query suffix to upload_image; develop_url_image is
     * built the same way from test_upload_image, while test_url_image is a separate literal.
     */
    public static String url_image = upload_image + "f?f=";
    public static String test_upload_image = "http://dev.service.example/fileserver2/";
    public static String test_url_image = "http://test.service.example/fileserver2/f?f=";
    public static String develop_url_image = test_upload_image + "f?f=";

    /**
     * Read by the version response handler; 0 means a check where an up-to-date app shows nothing,
     * 1 (set by queryVersionInApp) means a check the user asked for, which shows a toast when no
     * newer version exists.
     */
    public static int checkUpdatePosition = 0;
    public static String shareCard = "";

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process check, so this init happens in every process of the app, while
        // everything below runs only in the main process.
        UmengManager.getInstance().init(this);

        if (!isMainProcess(this)) {
            return;
        }

        sInstance = this;
        mContext = this;

        activityList = new ArrayList<>();
        mCertificationEntity = new CertificationEntity();

        // The queue is static and created once; addRequest and cancelAll use it and fail with a
        // NullPointerException if this has not run.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }

        CrashHandler.create(this);

        // Saved data is loaded before setURLs and any request, so the static user, store and
        // wallet fields are ready once onCreate returns.
        initWalletUser();
        initUserRequestData();

        BluetoothUtils.init(mContext);
        ResUtils.init(mContext);

        LogUtils.init(mContext, Log.DEBUG);
        LogcatManager.getInstance().init(mContext);

        CMIDIPlayer.getInstance().init(this);

        XUtils.init(this, false);
        DeviceUtils.init(this);
        WechatManager.getInstance().init(this);

        // Must run before any request is queued, because requestNetwork reads Config.REAL_URL when
        // it builds the request.
        setURLs(Utils.getEnvironment(this, "EnvironmentJSON_NEW"));//设置环境、路径

        getToken();
        getVersion();
        closeAndroidPDialog();

        initActivityLifecycleCallbacks();

        LogUtils.d("start app:" + DeviceUtils.string());

        // On API 24 and above this installs a VM policy built with no detections enabled,
        // replacing any earlier VM policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API level 24
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    //判断是否是主进程
    private boolean isMainProcess(Application application) {
        // A process counts as main only when its pid is this one and its name equals the package
        // name exactly; a secondary process named like the package plus a colon suffix gives
        // false.
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String pkgName = application.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (process.pid == pid && pkgName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the instance stored by onCreate; the lock keeps two threads from both seeing null
     * and each building an object.
     */
    public synchronized static BossHelperApplication getInstance() {
        if (sInstance == null) {
            sInstance = new BossHelperApplication();
        }
        return sInstance;
    }

    /**
     * 获取全局Context
     */
    public static Context getAppContext() {
        // Null here means onCreate has not set the context, for example in a non-main process; the
        // error is logged and null is still returned.
        if (mContext == null) {
            Log.e("N_filelistener.h", "MyApplication Context is null ！");
        }
        return mContext;
    }

    private void initUserRequestData() {
        // Each saved JSON is parsed only when non-empty; otherwise loginUser or store keeps its
        // current value, which is null on a fresh start.
        String userRequestJson = Utils.getJson(this, "userRequestJson");
        if (!TextUtils.isEmpty(userRequestJson)) {
            Gson gson = new Gson();
            BossHelperApplication.loginUser = gson.fromJson(userRequestJson, User.class);
        }
        String storeRequestJson = Utils.getJson(this, "storeRequestJson");
        if (!TextUtils.isEmpty(storeRequestJson)) {
            BossHelperApplication.store = JsonUtils.from(storeRequestJson, Store.class);
        }
    }

    private void initWalletUser() {
        String userRequestJson = Utils.getJson(this, "walletUserJson");
        // With no saved wallet user the method returns early and walletUser stays null.
        if (TextUtils.isEmpty(userRequestJson)) {
            return;
        }
        Gson gson = new Gson();
        BossHelperApplication.walletUser = gson.fromJson(userRequestJson, WalletUser.class);
    }

    /**
     * 用于不同环境下路径的更改
     */
    public void setURLs(String environmentMode) {
        // The argument must not be null, since a switch on a null String throws
        // NullPointerException. "0" and any unrecognised value both select the production
        // addresses, "1" selects test and "2" development.
        switch (environmentMode) {
            case "0":
                Config.REAL_URL = "https://api.service.example/boss/";//正式
                Config.REAL_URL2 = "https://api.service.example/pos/";//正式
                Config.REAL_URL3 = "https://api.service.example/mobile/";//正式
                Config.URL_IMAGE = url_image;
                Config.CLOUD_URL = "https://api.service.example/cloud";//正式环境地址
                break;
            case "1":
                Config.REAL_URL = "http://192.168.11.238:8083/teashop_api_test/";//测试
                Config.REAL_URL2 = "http://test.service.example/pos_api/";//测试
                Config.REAL_URL3 = "http://dev.service.example/haopos-cloud-mobile-test/";//测试后台地址
                Config.URL_IMAGE = test_url_image;
                Config.CLOUD_URL = "http://dev.service.example/cloud-test";//测试环境地址
                break;
            case "2":
                Config.REAL_URL = "http://192.168.11.238:8083/teashop_api/";//开发
                Config.REAL_URL2 = "http://dev.service.example/pos_api/";//开发
                Config.REAL_URL3 = "http://dev.service.example/haopos-cloud-mobile/";//开发后台地址
                Config.URL_IMAGE = develop_url_image;
                Config.CLOUD_URL = "http://dev.service.example/cloud";//开发环境地址
                break;
            default:
                Config.REAL_URL = "https://api.service.example/boss/";//正式
                Config.REAL_URL2 = "https://api.service.example/pos/";//正式
                Config.REAL_URL3 = "https://api.service.example/mobile/";//正式
                Config.URL_IMAGE = url_image;
                Config.CLOUD_URL = "https://api.service.example/cloud";//正式环境地址
                break;
        }

        LogUtils.d("::REAL_URL:" + Config.REAL_URL + "::REAL_URL2:" + Config.REAL_URL2
                + "::REAL_URL3:" + Config.REAL_URL3 + "::URL_IMAGE:" + Config.URL_IMAGE
                + "::CLOUD_URL:" + Config.CLOUD_URL);
    }

    /**
     * 读取应用的版本号
     */
    public void getVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionCode is the integer compared against the dotless server version in the
            // version response handler.
            versionCode = packageInfo.versionCode;
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地保存的token
     */
    private void getToken() {
        String mTokenJson = Utils.getJson(this, "JSON_TOKEN");
        // An empty or missing saved value leaves token as it was, empty at startup.
        if (!TextUtils.isEmpty(mTokenJson)) {
            token = mTokenJson;
        }
    }

    /**
     * 处理Android P 弹框问题
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reads the current ActivityThread through reflection and sets its
            // mHiddenApiWarningShown field to true; if any step fails, the exception is ignored
            // and startup goes on.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    /**
     * A non-null tag lets cancelAll remove the request later; with a null tag the request is
     * queued untagged and cancelAll cannot target it.
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public void addActivity(Activity activity) {
        if (activityList != null && activity != null) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activityList != null && activity != null) {
            activityList.remove(activity);
        }
    }

    /**
     * Matches the exact runtime class, so subclasses of activityClass are left alone; each match
     * is finished and removed through the iterator, which avoids a
     * ConcurrentModificationException.
     */
    public void removeActivity(Class activityClass) {
        if (activityList != null && activityList.size() > 0) {
            for (Iterator iter = activityList.iterator(); iter.hasNext(); ) {
                Activity a = (Activity) iter.next();
                if (a.getClass() == activityClass) {
                    a.finish();
                    iter.remove();
                }
            }
        }
    }

    /**
     * Keeps activities whose exact class is in keepClasses and finishes the rest. Activities
     * already finishing and null entries stay in the list. Returns true if at least one kept
     * activity was found; with no arguments every activity is finished and the result is false.
     */
    public boolean removeAllActivity(Class<?>... keepClasses) {
        boolean isContain = false;
        if (activityList != null && activityList.size() > 0) {
            for (Iterator iter = activityList.iterator(); iter.hasNext(); ) {
                Activity a = (Activity) iter.next();
                boolean contain = false;
                if (keepClasses != null && a != null) {
                    for (int i = 0; i < keepClasses.length; i++) {
                        Class keepClass = keepClasses[i];
                        if (a.getClass() == keepClass) {
                            contain = true;
                            isContain = true;
                            break;
                        }
                    }
                }
                if (!contain && a != null && !a.isFinishing()) {
                    iter.remove();
                    a.finish();
                }
            }
        }
        return isContain;
    }

    /**
     * 程序退出
     * <p>
     * * @param Context context 要执行退出操作的ＵＩ上下文。 例如：Ａctivity
     */
    public void AppExit(Context context) {
        try {
            // Finishes every tracked activity; the process is only ended, with status -1, if that
            // throws.
            removeAllActivity();
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }

    /**
     * The response type is set before the parameters are filled and the request is built, so the
     * GsonRequest parses RequestResult of Version.
     */
    public void queryVersion() {
        DEFAULT_TYPE = new TypeToken<RequestResult<Version>>() {
        }.getType();
        para.clear();
        para.put("appName", "miboss");
        para.put("deviceType", "Android");
        requestNetwork("MiposWaiterApp", "queryAppVersionPublish", para);
    }

    public void queryVersionInApp() {
        // Marks the check as asked for by the user, so an up-to-date app gets a toast instead of
        // silence.
        checkUpdatePosition = 1;
        queryVersion();
    }

    /**
     * Sends to Config.REAL_URL with module, cmd and the parameter map, and tags the request with
     * this Application so cancelAll(this) can drop it.
     */
    private void requestNetwork(final String module, final String cmd, Map<String, String> para) {
        (request = new GsonRequest<RequestResult>(Config.REAL_URL,
                new com.android.volley.Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult requestResult) {
                        LogUtils.d("requestResult:" + requestResult);
                        // Only code "1" is handled, and only for queryAppVersionPublish; any other
                        // code, command or an empty version string is ignored.
                        if (requestResult.code.equals("1")) {
                            if (cmd.equals("queryAppVersionPublish")) {
                                Version version = (Version) requestResult.data;
                                if (version != null && !CheckUtils.isEmpty(version.getUpdateVersion())) {
                                    // The server version string is turned into an int by dropping
                                    // the dots, e.g. "2.1.3" becomes 213, and compared directly
                                    // against the installed versionCode. A version that is not
                                    // digits and dots is not compared, and nothing is shown.
                                    int newCode;
                                    try {
                                        newCode = Integer.valueOf(version.getUpdateVersion().replace(".", ""));
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Example: installed 213 and server "2.1.3" gives 213 >= 213,
                                    // so a user-asked check shows the toast and stops; a startup
                                    // check falls through and shows nothing, since 213 is not
                                    // greater.
                                    if (checkUpdatePosition == 1 && versionCode >= newCode) {
                                        Toast.makeText(mContext, R.string.my_aleady_latest_version, Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Example: installed 212 and server "2.1.3" gives 213 > 212,
                                    // so the update screen opens. The new-task flag is needed
                                    // because the activity is started from the application
                                    // context, not from an activity.
                                    if (newCode > versionCode) {
                                        Intent intent = new Intent(getApplicationContext(), UpdateDialogActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("version", version);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure is only printed; no retry or message follows.
                volleyError.printStackTrace();
            }
        }, DEFAULT_TYPE)).addRequestMap(module, cmd, para);
        BossHelperApplication.addRequest(request, this);
    }

    private void initActivityLifecycleCallbacks() {
        // Each callback logs the activity; only onActivityStarted does more, calling
        // LifeCycleManager.onStartOnce on every start of any activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.d("---activity:" + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d("---activity:" + activity);
                LifeCycleManager.getInstance().onStartOnce();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d("---activity:" + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d("---activity:" + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d("---activity:" + activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogUtils.d("---activity:" + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d("---activity:" + activity);
            }
        });
    }
}
