/*
 * Writes tagged logcat messages and, on request, appends them to a few rotating files in the app's
 * external files directory. init sets the level, scans the log directory and starts a single
 * background writer thread, so it must run before file output can work. The d and e methods prefix
 * each message with time, thread and caller location, and split long messages for logcat. For file
 * output they either queue the text for the writer thread or, in eFile, write it on the caller's
 * thread. getCanWriteFile picks the target file and rolls over to a new one when the existing
 * files reach the size cap.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String LOG_TAG = "Log"; // 默认日志tag。
    private static final String LOG_DIR = "Log"; // 默认日志缓存目录，相对应用程序根目录。

    private static final String LOG_PREFIX = "log"; // 日志前缀
    /**
     * Slice length for logcat output only; the copy of a message that goes to the file is not
     * sliced.
     */
    private static final int LOG_MAX_LEN = 3000; // 日志输出最大长度
    /**
     * 20 * 1024 * 1024 = 20971520 bytes; getCanWriteFile skips any file at or above this size.
     */
    private static final long LOG_MAX_SIZE = 20 * 1024 * 1024; // 日志文件容量上限
    /**
     * When every file is full and this many exist, the oldest is deleted before a new one is
     * created.
     */
    private static final int LOG_MAX_FILE_COUNT = 3; // 日志文件个数上限

    /**
     * Compared against android.util.Log priorities: d methods print only when this is DEBUG or
     * lower, and e methods only when it is ERROR or lower.
     */
    private static int mLogLevel = Log.DEBUG; // 默认日志级别为debug
    private static String mLogDir; // 日志缓存目录
    private static String mLogTag = LOG_TAG; // 日志tag

    private static WriteFileThread mWriteFileThread; // 写入日志文件线程
    /**
     * Unbounded queue shared between callers and the writer thread; writeFile applies its own soft
     * limit.
     */
    private static BlockingQueue<String> mWriteLogList = new LinkedBlockingQueue<String>(); // 待写入日志队列
    /**
     * Absolute paths of the known log files, oldest first as sorted in initLogPath; index 0 is the
     * candidate for deletion.
     */
    private static List<String> mFileList = new ArrayList<String>(); // 日志文件列表

    private static final String HEADER_FORMAT = "[%s %s %s.%s(%s:%s)]: ";

    public static void init(Context context, int level) {
        mLogLevel = level;
        initLogPath(context);
        // Level and directory are applied again on every call, but the writer thread is started
        // only on the first.
        if (mWriteFileThread != null) {
            return;
        }
        // 启动一个后台写日志线程
        mWriteFileThread = new WriteFileThread();
        mWriteFileThread.start();
    }

    private static void initLogPath(Context context) {
        // 初始化日志目录
        mLogDir = SdUtils.getExternalFilesDir(context) + LOG_DIR;
        if (!CheckUtils.isEmpty(mLogDir)) {
            FileUtils.createDir(mLogDir, false);
        }

        // 获取缓存目录日志文件列表
        List<File> list = FileUtils.getChildFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.getName().startsWith(LOG_PREFIX);
            }
        }, mLogDir, false);

        // Uses the level just set, so this line is printed only when that level allows debug
        // output.
        d("file:" + list);

        if (!CheckUtils.isEmpty(list)) {
            // 日志文件名按时间升序排
            Collections.sort(list, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }

            });

            for (File selectItem : list) {
                mFileList.add(selectItem.getAbsolutePath());
            }
        }

        // An empty directory gets one new file at once, so the list is not empty after init.
        if (CheckUtils.isEmpty(mFileList)) {
            String logPath = getLogPath();
            FileUtils.createFile(logPath, false);
            mFileList.add(logPath);
        }
    }

    private static String getLogPath() {
        return String.format("%s/%s-%s.txt", mLogDir, LOG_PREFIX, TimeUtils.nowDateTime2());
    }

    public static void d(String log) {
        if (mLogLevel > Log.DEBUG) {
            return;
        }
        if (null != log) {
            // Each slice gets its own header; a 7000-character message is split into 0-3000,
            // 3000-6000 and 6000-7000, giving three logcat lines.
            for (int i = 0; i < log.length(); i += LOG_MAX_LEN) {
                int end = i + LOG_MAX_LEN;
                end = end > log.length() ? log.length() : end;

                Log.d(mLogTag, getLog(log.substring(i, end)));
            }
        } else {
            // A null message is still logged: getLog appends it as the text null after the header.
            Log.d(mLogTag, getLog(log));
        }
    }

    public static void d(String log, boolean writeToFile) {
        if (mLogLevel > Log.DEBUG) {
            return;
        }
        if (null != log) {
            for (int i = 0; i < log.length(); i += LOG_MAX_LEN) {
                int end = i + LOG_MAX_LEN;
                end = end > log.length() ? log.length() : end;

                Log.d(mLogTag, getLog(log.substring(i, end)));
            }
        } else {
            Log.d(mLogTag, getLog(log));
        }
        if (writeToFile) {
            // The file receives the whole message unsliced, with the header and caller location
            // computed again here.
            writeFile(getLog(log));
        }
    }

    public static void d(String log, boolean writeToFile, Throwable tr) {
        if (mLogLevel > Log.DEBUG) {
            return;
        }
        Log.d(mLogTag, getLog(log), tr);
        if (writeToFile) {
            writeFile(getLog(log) + "\r\n" + getStackTraceString(tr));
        }
    }

    public static void e(String log) {
        if (mLogLevel > Log.ERROR) {
            return;
        }
        if (null != log) {
            for (int i = 0; i < log.length(); i += LOG_MAX_LEN) {
                int end = i + LOG_MAX_LEN;
                end = end > log.length() ? log.length() : end;

                Log.e(mLogTag, getLog(log.substring(i, end)));
            }
        } else {
            Log.e(mLogTag, getLog(log));
        }
    }

    public static void e(String log, boolean writeToFile) {
        if (mLogLevel > Log.ERROR) {
            return;
        }
        if (null != log) {
            for (int i = 0; i < log.length(); i += LOG_MAX_LEN) {
                int end = i + LOG_MAX_LEN;
                end = end > log.length() ? log.length() : end;

                Log.e(mLogTag, getLog(log.substring(i, end)));
            }
        } else {
            Log.e(mLogTag, getLog(log));
        }
        if (writeToFile) {
            writeFile(getLog(log));
        }
    }

    public static void e(String log, boolean writeToFile, Throwable tr) {
        if (mLogLevel > Log.ERROR) {
            return;
        }
        Log.e(mLogTag, getLog(log), tr);
        if (writeToFile) {
            writeFile(getLog(log) + "\r\n" + getStackTraceString(tr));
        }
    }

    public static void eFile(String log, Throwable tr) {
        if (mLogLevel > Log.ERROR) {
            return;
        }
        Log.e(mLogTag, getLog(log), tr);
        // Unlike the queued writers, this writes synchronously on the caller's thread and is not
        // subject to the 100-entry queue limit.
        writeMsgToFile(getLog(log) + "\r\n" + getStackTraceString(tr));
    }

    /**
     * Utility method to visualize a {@link Throwable} object as a {@link String}, including a stack trace.
     * <p/>
     * 将输入的{@link Throwable}对象转换为包含堆栈信息的字符串类型对象
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // 异常链中含UnknownHostException时不输出堆栈
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 包含定制格式头部的日志信息
     * <p/>
     * Brief : Contain Customize format header's log message. <br>
     *
     * @param log 日志信息
     */
    private static String getLog(String log) {
        // stack[0] is getLog itself and stack[1] is the d or e method that called it, so stack[2]
        // is the code that logged; routing getLog through another helper would shift the reported
        // location.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        if (!CheckUtils.isEmpty(stack) && stack.length > 2) {
            StackTraceElement ste = stack[2];
            String threadName = Thread.currentThread().getName();
            String time = TimeUtils.nowDateTime();
            String fileName = ste.getFileName();
            String logHeader = String.format(HEADER_FORMAT, time, threadName, ste.getClassName(), ste.getMethodName(),
                    fileName, ste.getLineNumber() + "");
            return logHeader + log;
        }
        return "" + log;
    }

    /**
     * 后台写日志线程
     */
    private static class WriteFileThread extends Thread {
        public boolean mIsStop;

        @Override
        public void run() {
            d("WriteFileThread start now...");
            // mIsStop is the only exit condition; take() in popWriteLogList blocks while the queue
            // is empty, so the sleep branch runs only after an empty string was queued or take was
            // interrupted.
            while (!mIsStop) {
                String logInfo = popWriteLogList();
                if (!CheckUtils.isEmpty(logInfo)) {
                    writeMsgToFile(logInfo);
                } else {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void writeFile(String log) {
        // 队列中已超过100条日志时不再记录。
        if (mWriteLogList.size() > 100) {
            return;
        }
        try {
            mWriteLogList.add(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取写日志列表中第一条数据
     */
    private static String popWriteLogList() {
        try {
            // Blocks until an entry is available; on interrupt it returns null, which the run loop
            // treats as empty.
            return mWriteLogList.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 写日志到文件
     *
     * @param msg
     */
    private static void writeMsgToFile(String msg) {
        if (CheckUtils.isEmpty(msg)) {
            return;
        }
        try {
            String fileName = getCanWriteFile();
            if (CheckUtils.isEmpty(fileName)) {
                return;
            }
            // createFile runs before the append so the target exists; each message ends with CRLF.
            FileUtils.createFile(fileName, false);
            // 追加写日志
            FileUtils.writeFile(fileName, msg + "\r\n", true);
        } catch (Exception e) { // 异常不处理
            e.printStackTrace();
        }
    }

    public static List<File> getLogFileList() {
        List<File> returnList = new ArrayList<File>();
        // Builds new File objects on each call, so changes to the returned list do not affect
        // mFileList.
        for (String filePath : mFileList) {
            returnList.add(new File(filePath));
        }
        return returnList;
    }

    /**
     * 获取可以写日志的文件路径
     */
    private static String getCanWriteFile() {
        int index = 0;
        // Returns the first file, in oldest-first order, that is still under the size cap, so
        // older files are filled before newer ones.
        for (int i = 0; i < mFileList.size(); i++) {
            String filePath = mFileList.get(i);
            if (FileUtils.getFileSize(filePath) < LOG_MAX_SIZE) {
                return filePath;
            }
            index = i;
        }
        // 单个日志文件不可写，新建
        if (index >= mFileList.size() - 1) {
            // 日志文件数已达上限，删除最老日志文件
            if (mFileList.size() >= LOG_MAX_FILE_COUNT) {
                String deleteItem = mFileList.get(0);
                FileUtils.deleteFile(deleteItem);
                mFileList.remove(deleteItem);
            }
            // 创建新日志文件
            String logPath = getLogPath();
            FileUtils.createFile(logPath, false);
            mFileList.add(logPath);
            return logPath;
        }
        return CheckUtils.isEmpty(mFileList) ? null : mFileList.get(0);
    }

}
