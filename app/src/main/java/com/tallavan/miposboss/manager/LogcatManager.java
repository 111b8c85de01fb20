/*
 * Writes the device log into a rotating set of files under the app's Log directory by running the
 * logcat command from a background thread. init collects existing files whose names start with
 * boss, sorts them by name, and creates one if none exist. The thread then asks getWriteLogPath
 * for the first file under 20 MB, adding a new file and dropping the first once three exist. A new
 * logcat -f process starts only when the chosen path changes, after the log buffer is cleared.
 */
package com.tallavan.miposboss.manager;

import android.content.Context;

import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.FileUtils;
import com.tallavan.miposboss.util.LogUtils;
import com.tallavan.miposboss.util.SdUtils;
import com.tallavan.miposboss.util.TimeUtils;
import com.tallavan.miposboss.util.thread.LoopThread;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogcatManager {
    private static final String LOG_PREFIX = "boss";
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; a file at or above this size counts as full.
     */
    private static final long LOG_MAX_SIZE = 20 * 1024 * 1024;
    private static final int LOG_MAX_FILE_COUNT = 3;
    private static final String LOG_DIR = "Log";

    private static final LogcatManager mInstance = new LogcatManager();

    public static LogcatManager getInstance() {
        return mInstance;
    }

    private LogcatManager() {

    }

    private LogcatThread mLogcatThread;

    /**
     * initLogPath runs on every call and rebuilds the file list, but the writer thread is created
     * and started only once.
     */
    public void init(Context context) {
        initLogPath(context);
        if (mLogcatThread != null) return;
        mLogcatThread = new LogcatThread();
        mLogcatThread.start();
    }

    private List<String> mFileList = new ArrayList<>();
    private String mLogDir;

    private void initLogPath(Context context) {
        mLogDir = SdUtils.getExternalFilesDir(context) + LOG_DIR;

        List<File> childFiles = FileUtils.getChildFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(LOG_PREFIX);
            }
        }, mLogDir, false);
        LogUtils.d("file:" + childFiles);

        mFileList.clear();
        if (!CheckUtils.isEmpty(childFiles)) {
            Collections.sort(childFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            for (File file : childFiles) {
                LogUtils.d("file:" + file + " last modify:" + TimeUtils.getDateTime(file.lastModified()));
                mFileList.add(file.getAbsolutePath());
            }
        }

        // Guarantees the list holds at least one path, so getWriteLogPath has a candidate on its
        // first pass.
        if (CheckUtils.isEmpty(mFileList)) {
            String filePath = getLogPath();
            FileUtils.createFile(filePath, false);
            mFileList.add(filePath);
        }
    }

    public List<File> getLogPathList() {
        List<File> list = new ArrayList<>();
        for (String path : mFileList) {
            list.add(new File(path));
        }
        return list;
    }

    /**
     * Produces <dir>/boss-<timestamp>.txt, so new files match the prefix filter used in
     * initLogPath.
     */
    private String getLogPath() {
        return String.format("%s/%s-%s.txt", mLogDir, LOG_PREFIX, TimeUtils.nowDateTime2());
    }

    private String getWriteLogPath() {
        int i = 0;
        // Scans in list order and returns the first file still below the size limit, so earlier
        // files are filled before later ones.
        for (; i < mFileList.size(); i++) {
            String path = mFileList.get(i);
            long fileSize = FileUtils.getFileSize(path);
            if (fileSize < LOG_MAX_SIZE) {
                return path;
            }
        }
        if (i >= mFileList.size() - 1) {
            // Example: three files all at 20 MB; the first is deleted and removed, a new one is
            // appended, and the count stays at three.
            if (mFileList.size() >= LOG_MAX_FILE_COUNT) {
                String deletePath = mFileList.get(0);
                FileUtils.deleteFile(deletePath);
                mFileList.remove(deletePath);
            }

            String filePath = getLogPath();
            FileUtils.createFile(filePath, false);
            mFileList.add(filePath);
            return filePath;
        } else {
            return CheckUtils.isEmpty(mFileList) ? null : mFileList.get(0);
        }
    }

    private class LogcatThread extends LoopThread {
        private String mLastLogPath;
        private Process mProcess;

        public LogcatThread() {
            // 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes, passed to LoopThread.
            super(30 * 60 * 1000);
        }

        @Override
        public void loopRun() throws Exception {
            String logPath = getWriteLogPath();
            if (CheckUtils.isEmpty(logPath)) return;

            startWriteToFile(logPath);
        }

        private void startWriteToFile(String logPath) {
            // Skipping an unchanged path keeps the running logcat process alive instead of
            // restarting it on every loop.
            if (CheckUtils.isEquals(mLastLogPath, logPath)) return;

            mLastLogPath = logPath;
            // logcat -c empties the device log buffer first, so the new file starts with entries
            // logged after the switch rather than repeating buffered ones.
            logcatClear();
            logcatToFile(logPath);
        }

        private void logcatToFile(String path) {
            // Only one writer process is kept: the previous one is destroyed before the new one
            // starts. If exec throws, the error is printed and mProcess still refers to the
            // destroyed process.
            if (mProcess != null) mProcess.destroy();

            try {
                String cmd = String.format("logcat -f %s -v time", path);
                mProcess = Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void logcatClear() {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("logcat -c");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
