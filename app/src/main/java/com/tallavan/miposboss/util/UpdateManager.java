/*
 * Shows an update prompt, downloads a new APK on a background thread and hands it to the system
 * package installer once its MD5 matches. checkUpdateInfo records where the file goes and shows
 * UpdateDialog with this object as its listener; update() then either jumps straight to the
 * install step, when the file is already downloaded, or shows DownloadDialog and starts the worker
 * thread. The worker writes the shared progress field and posts message codes to mHandler, which
 * updates the dialog, shows toasts or runs the install step on the Handler's thread. The cancel
 * callback and the worker share interceptFlag to stop a download early.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.ui.UpdateDialogActivity;
import com.tallavan.miposboss.widget.dialog.DownloadDialog;
import com.tallavan.miposboss.widget.dialog.UpdateDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager implements UpdateDialog.UpdateListener {

    /**
     * Must be an UpdateDialogActivity, because showUpdataDialog casts it to reach its
     * FragmentManager and to finish it.
     */
    private Context mContext;
    //更新类别
    private int minVersion;
    private int newVersion;
    private String content;
    private String downloadPath;
    /**
     * Passed to UpdateDialog unchanged; nothing in this class reads its value.
     */
    private String isForce;
    /**
     * When empty, installApk skips the MD5 check; otherwise it is compared case-insensitively with
     * the file's hash.
     */
    private String downloadMd5;

    private UpdateDialog updateDialog;
    /* 下载保存路径 */
    private String savePath = "";
    /* 记录进度条数量 */
    private int progress;
    /**
     * When true, update() treats saveFileName as an already finished download and goes straight to
     * the install step.
     */
    private boolean isDown = false;
    /* 是否取消更新 */
    private boolean interceptFlag = false;
    /**
     * Codes posted by the worker thread to mHandler; DOWN_UPDATE repeats during a download, the
     * others each end it.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_TIMEOUT = 3;
    private static final int DOWN_ERROR = 4;
    private static final int DOWN_EMPTY = 5;
    private static final int DOWN_NOPAHT = 6;

    //下载当前的新APK
    private String saveFileName = "";
    private Thread downLoadThread;
    private DownloadDialog downloadDialog;

    /**
     * Only stores the update details; nothing is shown until checkUpdateInfo is called.
     */
    public UpdateManager(Context context, int minVersion, int newVersion, String content, String downloadPath, String isForce, String downloadMd5) {
        mContext = context;
        this.minVersion = minVersion;
        this.newVersion = newVersion;
        this.content = content;
        this.downloadPath = downloadPath;
        this.isForce = isForce;
        this.downloadMd5 = downloadMd5;
    }

    /**
     * savePath is the directory that is created if missing; saveFileName is the full path of the
     * APK file itself, used directly by new File().
     */
    public void checkUpdateInfo(String savePath, String saveFileName, boolean isDown) {
        this.savePath = savePath;
        this.saveFileName = saveFileName;
        this.isDown = isDown;
        showUpdataDialog();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its cancel button finishes the
     * host activity instead.
     */
    private void showUpdataDialog() {
        updateDialog = UpdateDialog.newInstance(minVersion, newVersion, content, isForce);
        updateDialog.setUpdateListener(this);
        updateDialog.setCancelable(false);
        updateDialog.show(((UpdateDialogActivity) mContext).getFragmentManager(), UpdateDialog.TAG);
        updateDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UpdateDialogActivity) mContext).finish();
            }
        });
    }

    private void showDownloadDialog() {
        downloadDialog = new DownloadDialog(mContext, R.style.dialog);
        downloadDialog.setOnCancelEventListener(new DownloadDialog.OnCancelEventListener() {
            @Override
            public void cancel() {
                // The worker checks this flag after each written chunk, so the download stops at
                // the next loop test and no DOWN_OVER is sent.
                interceptFlag = true;
                File apkFile = new File(saveFileName);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
            }
        });
        downloadDialog.show();
        downloadDialog.setTitle("软件版本更新");
    }

    private void downloadApk() {

        // Each call starts a new thread running the same Runnable, so it relies on update()
        // calling it once per download.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateManager, so
     * construction must happen on a thread with a Looper, such as the main thread, for the dialog
     * calls below.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    Log.w("yang", progress + "   progress");
                    // progress is the field last written by the worker thread; this message only
                    // says it changed.
                    downloadDialog.setProgress(progress);
                    break;
                case DOWN_OVER:
                    if (downloadDialog != null)
                        downloadDialog.dismiss();
                    // Runs chmod through a non-root shell so the downloaded file is readable by
                    // all users before it is given to the installer.
                    executeCmd(false, "chmod 777 " + saveFileName);
                    /**
                     *非系统应用安装适配：
                     Android 8.0代码适配
                     增加跳转到设置页面的代码处理
                     */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8.0 the app needs the user's permission to install unknown
                        // packages; without it the settings screen for this package is opened.
                        boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls();
                        if (canInstall) {
                            installApk();
                        } else {
                            //请求安装未知应用来源的权限
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            installApk();
                        }
                    } else {
                        installApk();
                    }
                    break;
                case DOWN_TIMEOUT:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下载安装包失败.", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_EMPTY:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "安装包不存在.", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_NOPAHT:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下载地址不存在.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            URL url;
            try {
                // A missing download address is reported as DOWN_NOPAHT before any connection is
                // made.
                if (TextUtils.isEmpty(downloadPath)) {
                    mHandler.sendEmptyMessage(DOWN_NOPAHT);
                    return;
                }
                url = new URL(downloadPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int code = conn.getResponseCode();
                // Any status of 400 or above is shown as a timeout; other codes that are not 200,
                // such as redirects, fall through to DOWN_ERROR.
                if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    mHandler.sendEmptyMessage(DOWN_TIMEOUT);
                }else if (code == HttpURLConnection.HTTP_OK) {
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // A length of 100 bytes or less, including -1 when the server sends no length,
                    // is reported as an empty package.
                    if (length > 100) {
                        InputStream is = conn.getInputStream();
                        File file = new File(savePath);
                        if (!file.exists()) {
                            // mkdir creates only the last directory of savePath, so its parent
                            // must already exist.
                            boolean isMkdir = file.mkdir();
                            LogUtils.d("savePath:"+savePath+"  mkdir:"+isMkdir);
                        }
                        LogUtils.d("savePath:"+savePath+"  saveFileName:"+saveFileName);
                        File apkFile = new File(saveFileName);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        do {
                            int numread = is.read(buf);
                            count += numread;
                            // 计算进度条位置
                            progress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                            // read returns -1 at end of stream, and the check comes after the
                            // progress message, so the last progress update is posted before
                            // DOWN_OVER.
                            if (numread <= 0) {
                                // 下载完成通知安装
                                mHandler.sendEmptyMessage(DOWN_OVER);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag);// 点击取消就停止下载.
                        fos.close();
                        is.close();
                    } else {
                        mHandler.sendEmptyMessage(DOWN_EMPTY);
                    }
                }else {
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };

    /**
     * Returns silently when the file is missing, and refuses to install when the hash differs or
     * cannot be computed.
     */
    private void installApk() {
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()) {
            return;
        }
        try {
            String md5 = EncryptUtils.md5File(saveFileName);
            // Both sides are upper-cased, so "abc1" and "ABC1" match; an empty expected hash skips
            // the check.
            if(!CheckUtils.isEmpty(downloadMd5)&&!downloadMd5.toUpperCase().equals(md5.toUpperCase())){
                LogUtils.d("Md5校验失败");
                Toast.makeText(mContext,R.string.md5_check_fail,Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            LogUtils.d("获取apk的md5异常");
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.tallavan.miposboss.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(apkFile);
        }
        // 执行动作
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public static boolean executeCmd(boolean root, String... command) {

        // An empty successResult means the command counts as successful only when it writes
        // nothing but whitespace to stderr.
        return executeCmdEx(root, "", command);

    }

    /**
     * Starts "su" when root is true, otherwise "sh", writes each command on its own line followed
     * by exit, then returns whether the lowercased, trimmed stderr equals successResult.
     */
    public static boolean executeCmdEx(boolean root, String successResult, String... command) {

        Process process = null;

        DataOutputStream os = null;

        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (int i = 0; i < command.length; i++) {
                os.writeBytes(command[i] + "\n");
            }
            // Without exit the shell would keep stderr open and the read loop below would never
            // end.
            os.writeBytes("exit\n");
            os.flush();

            ByteArrayOutputStream errorstream = new ByteArrayOutputStream();
            DataInputStream err = new DataInputStream(process.getErrorStream());
            int result=0;
            // Reads stderr to its end before waitFor, which returns only after the shell has
            // exited and closed the stream.
            while((result= err.read())!=-1){//至多的字节数读取此输入流字节数据。在这种情况下，读是阻塞直到一个字节的输入是可用的、检测到流结束或抛出异常
                errorstream.write(result);
            }
            // For example, stderr of "  \n" trims to "" and matches the default successResult,
            // giving true.
            boolean isEquals=new String(errorstream.toByteArray()).toLowerCase().trim().equals(successResult);
            //强制等待命令执行结束
            process.waitFor();

            return isEquals;

        } catch (Exception e) {

            // Any failure, including a missing su binary, is logged and reported as false.
            Log.e("***DEBUG***", "ROOT FAL " + e.getMessage());

            return false;

        }finally {
            try {

                if(os!=null) os.close();

                // The process is destroyed even after a normal exit, so no shell outlives this
                // call.
                if(process!=null)process.destroy();

            } catch (Exception e2) {

            }

        }}

    @Override
    public void update() {
        updateDialog.dismiss();
        if (isDown) {
            // Reuses the DOWN_OVER path so an earlier download goes through the same chmod, MD5
            // check and install steps.
            mHandler.sendEmptyMessage(DOWN_OVER);
        } else {
            // 显示下载对话框
            showDownloadDialog();
            //开启下载更新线程
            downloadApk();
        }
    }
}
