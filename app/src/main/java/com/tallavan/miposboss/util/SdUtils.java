/*
 * Lists the device's writable storage mounts by parsing /proc/mounts and sizing each with StatFs,
 * then answers questions about them: whether an SD card or USB disk is present, which mounts fall
 * into each class, and which external one is largest or has the most free space. getDSInfos keeps
 * lines whose mount point contains "/data", "sd", "udisk" or "usb" and whose options contain "rw",
 * then appends the primary external storage directory if it is mounted and no kept path contains
 * it. Every query calls getDSInfos again and filters its result by substring, so each call rereads
 * /proc/mounts and re-stats the mounts; nothing is cached. The remaining helpers return app or
 * system directory paths ending in a separator, or free byte counts.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储设备的工具类
 */
public class SdUtils {

    private static final String RW = "rw";
    private static final String SDCARD = "sd";
    private static final String DATA = "/data";
    private static final String UDISK = "udisk";
    private static final String USB = "usb";

    /**
     * sd卡是否插入.
     *
     * @return
     */
    public static boolean hasSdcard() {
        boolean hasSd = false;
        List<DSInfo> dsInfos = getDSInfos();
        for (DSInfo info : dsInfos) {
            // The match is case-sensitive on the raw path, while getDSInfos lowercases before
            // filtering, so a kept path containing only "SD" is not counted here.
            if (info.path.indexOf(SDCARD) != -1) {
                hasSd = true;
            }
        }
        return hasSd;
    }

    /**
     * u盘是否插入.
     *
     * @return
     */
    public static boolean hasUdisk() {
        boolean hasUdisk = false;
        List<DSInfo> dsInfos = getDSInfos();
        for (DSInfo info : dsInfos) {
            // Also case-sensitive, unlike getUdiskDSInfos, which lowercases the path before
            // matching.
            if (info.path.indexOf(UDISK) != -1 || info.path.indexOf(USB) != -1) {
                hasUdisk = true;
            }
        }
        return hasUdisk;
    }

    public static boolean hasExternalStore() {
        return hasSdcard() || hasUdisk();
    }

    /**
     * 存储设备信息.
     *
     * @return
     */
    public static List<DSInfo> getDSInfos() {
        List<DSInfo> list = new ArrayList<>();

        String systemInfo = "/proc/mounts";

        File file = new File(systemInfo);

        try {
            BufferedReader bufferedReader = new BufferedReader(
                    new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each /proc/mounts line is "device mountpoint fstype options dump pass". Index 1
                // is the mount point, 2 the filesystem type and 3 the comma-separated options.
                // This assumes every line has at least four space-separated fields.
                String[] lines = line.split(" ");
                String path = lines[1];
                String format = lines[2];
                String mode = lines[3];

                // 判断是设备
                if ((path.toLowerCase().indexOf(DATA) != -1
                        || path.toLowerCase().indexOf(SDCARD) != -1
                        || path.toLowerCase().indexOf(UDISK) != -1 || path
                        .toLowerCase().indexOf(USB) != -1)
                        && mode.toLowerCase().indexOf(RW) != -1) {
                    DSInfo dsInfo = new DSInfo();
                    dsInfo.path = path;
                    dsInfo.format = format;
                    // Either size is -1 when StatFs rejects the path.
                    dsInfo.maxSize = getMaxSizeMemory(path);
                    dsInfo.availSize = getAvailSizeMemory(path);
                    list.add(dsInfo);
                }
            }
            bufferedReader.close();

        } catch (IOException e) {
            // Entries parsed before the failure stay in the list, and the primary-directory check
            // below still runs.
            e.printStackTrace();

        }

        // 添加系统内置sd
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (mounted) {
            boolean contain = false;
            String sdcardpath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            if (!CheckUtils.isEmpty(list)) {
                for (DSInfo info : list) {
                    // Containment is by substring, so a mount at /x/storage/emulated/0 counts as
                    // already covering /storage/emulated/0.
                    if (info.path.indexOf(sdcardpath) != -1) {
                        contain = true;
                    }
                }
            }
            if (!contain) {
                DSInfo dsInfo = new DSInfo();
                dsInfo.path = sdcardpath;
                dsInfo.format = "";
                dsInfo.maxSize = getMaxSizeMemory(sdcardpath);
                dsInfo.availSize = getAvailSizeMemory(sdcardpath);
                list.add(dsInfo);
            }
        }
        return list;
    }

    /**
     * 默认sd. 例如：/storage/emulated/0
     *
     * @return
     */
    public static DSInfo getDefaultSdcard() {
        // 添加系统内置sd
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        // Returns null rather than an entry when the primary external storage is not in the
        // MEDIA_MOUNTED state.
        if (!mounted) {
            return null;
        }

        String sdcardpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        DSInfo dsInfo = new DSInfo();
        dsInfo.path = sdcardpath;
        // The format is empty because this entry comes from Environment, not from a mounts line.
        dsInfo.format = "";
        dsInfo.maxSize = getMaxSizeMemory(sdcardpath);
        dsInfo.availSize = getAvailSizeMemory(sdcardpath);

        return dsInfo;
    }

    /**
     * 获取sd类的存储设备信息.
     *
     * @return
     */
    public static List<DSInfo> getSdcardDSInfos() {
        List<DSInfo> list = new ArrayList<>();
        List<DSInfo> dsInfos = getDSInfos();
        for (DSInfo info : dsInfos) {
            // Keeps only entries whose path contains lowercase "sd", case-sensitively.
            if (info.path.indexOf(SDCARD) != -1) {
                list.add(info);
            }
        }

        // 添加系统内置sd
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!mounted) {
            return list;
        }
        // The primary directory is checked against every entry from getDSInfos, not just the
        // sd-filtered list. It is added here only if no entry's path contains it.
        boolean contain = false;
        String sdcardpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // When getDSInfos returned nothing, the sd-filtered list, which is then empty, is returned
        // without the primary directory.
        if (CheckUtils.isEmpty(dsInfos)) {
            return list;
        }
        for (DSInfo info : dsInfos) {
            if (info.path.indexOf(sdcardpath) != -1) {
                contain = true;
            }
        }
        if (!contain) {
            DSInfo dsInfo = new DSInfo();
            dsInfo.path = sdcardpath;
            dsInfo.format = "";
            dsInfo.maxSize = getMaxSizeMemory(sdcardpath);
            dsInfo.availSize = getAvailSizeMemory(sdcardpath);
            list.add(dsInfo);
        }

        return list;
    }

    /**
     * 获取u盘类的存储设备信息.
     *
     * @return
     */
    public static List<DSInfo> getUdiskDSInfos() {
        List<DSInfo> list = new ArrayList<>();
        List<DSInfo> dsInfos = getDSInfos();
        LogUtils.d("dsInfos:" + dsInfos);
        for (DSInfo info : dsInfos) {
            // Lowercasing makes "USB" and "UDisk" paths match.
            if (info.path.toLowerCase().indexOf(UDISK) != -1
                    || info.path.toLowerCase().indexOf(USB) != -1) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 获取各种外部存储设备信息.
     *
     * @return
     */
    public static List<DSInfo> getExternalDSInfos() {
        List<DSInfo> list = new ArrayList<>();
        // A path that contains both "sd" and "usb" passes both filters and appears twice in the
        // result.
        list.addAll(getSdcardDSInfos());// sd类
        list.addAll(getUdiskDSInfos());// u盘类
        return list;
    }

    /**
     * 系统内部存储信息.
     *
     * @return
     */
    public static DSInfo getDataDSInfo() {
        List<DSInfo> dsInfos = getDSInfos();
        for (DSInfo info : dsInfos) {
            // Returns the first entry, in /proc/mounts order, whose path contains "/data", or null
            // if there is none.
            if (info.path.indexOf(DATA) != -1) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取最大空间外部存储设备信息.
     *
     * @return 最大空间的外部存储设备
     */
    public static DSInfo getExternalMaxSizeDSInfo() {
        long max = 0L;
        List<DSInfo> externalDSInfos = getExternalDSInfos();
        if (externalDSInfos != null && externalDSInfos.size() > 0) {
            DSInfo maxSizeDSInfo = externalDSInfos.get(0);
            max = maxSizeDSInfo.maxSize;
            // The comparison is strict, so on ties the earliest entry wins. With maxSize values
            // [8, 16, 16] the second entry is returned. Entries with -1 only win if all the others
            // are -1 too.
            for (int i = 1; i < externalDSInfos.size(); i++) {
                DSInfo dsInfo = externalDSInfos.get(i);
                if (max < dsInfo.maxSize) {
                    max = dsInfo.maxSize;
                    maxSizeDSInfo = dsInfo;
                }
            }
            return maxSizeDSInfo;
        }
        // Reached only when neither the sd-class nor the usb-class filter matched anything.
        return null;
    }

    /**
     * 获取拥有最大剩余空间的外部存储设备信息.
     *
     * @return 包含最大剩余空间的外部存储设备
     */
    public static DSInfo getExternalMaxAvailSizeDSInfo() {
        long max = 0L;
        List<DSInfo> externalDSInfos = getExternalDSInfos();
        if (externalDSInfos != null && externalDSInfos.size() > 0) {
            DSInfo maxAvailSizeDSInfo = externalDSInfos.get(0);
            max = maxAvailSizeDSInfo.availSize;
            // Uses the same tie rule as getExternalMaxSizeDSInfo, but compares availSize.
            for (int i = 1; i < externalDSInfos.size(); i++) {
                DSInfo dsInfo = externalDSInfos.get(i);
                if (max < dsInfo.availSize) {
                    max = dsInfo.availSize;
                    maxAvailSizeDSInfo = dsInfo;
                }
            }
            return maxAvailSizeDSInfo;
        }
        return null;
    }

    /**
     * 最大内存.
     *
     * @param path
     * @return
     */
    public static long getMaxSizeMemory(String path) {
        try {
            StatFs fs = new StatFs(path);
            int blockSize = fs.getBlockSize();
            int blockCount = fs.getBlockCount();
            // The cast widens before multiplying, so the product cannot overflow int. For example,
            // 4096 × 1,000,000 blocks is 4,096,000,000 bytes, which is above Integer.MAX_VALUE
            // (2,147,483,647).
            return blockSize * (long) blockCount;
        } catch (IllegalArgumentException sfe) {
            // Returns -1 for a path StatFs cannot stat, so callers can tell a failed stat from an
            // empty device.
            return -1;
        }

    }

    /**
     * 可用内存.
     *
     * @param path
     * @return
     */
    public static long getAvailSizeMemory(String path) {
        try {
            StatFs fs = new StatFs(path);
            int blockSize = fs.getBlockSize();
            int blockCount = fs.getAvailableBlocks();
            // Counts only blocks available to non-root processes, so the result can be lower than
            // the raw free space.
            return blockSize * (long) blockCount;
        } catch (IllegalArgumentException sfe) {
            return -1;
        }
    }

    /**
     * SDCard是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     *
     * @return 路径
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    /**
     * 缓存路径.
     *
     * @return
     */
    public static String getExternalFilesDir(Context context) {
        // Returns the app's external cache directory, not its external files directory, with a
        // separator appended.
        return context.getExternalCacheDir() + File.separator;
    }

    /**
     * 获取下载目录
     *
     * @param context
     * @return
     */
    public static String getDownloadFilesDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator;
    }

    /**
     * 获取SD卡的剩余空间.
     *
     * @return
     */
    public static long getSDCardFreeSize() {
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // Four blocks are held back from the count. For example, 1000 available 4096-byte
            // blocks gives 996 × 4096 = 4,079,616 bytes. With fewer than four available blocks,
            // the result is negative.
            long availableBlocks = stat.getAvailableBlocks() - 4;
            return stat.getBlockSize() * availableBlocks;
        } else {
            return 0;
        }
    }

    /**
     * 获取文件路径剩余空间.
     *
     * @param filePath
     * @return
     */
    public static long getFreeBytes(String filePath) {
        String fspath;
        // The prefix includes the trailing separator, so "/storage/emulated/0/a.txt" uses the
        // external volume. The bare "/storage/emulated/0", and any other path, is measured on the
        // data directory.
        if (filePath.startsWith(getSDCardPath())) {
            fspath = getSDCardPath();
        } else {
            fspath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs fss = new StatFs(fspath);
        // Holds back four blocks, as getSDCardFreeSize does. Here no exception from StatFs is
        // caught.
        long blocks = fss.getAvailableBlocks() - 4;
        return fss.getBlockSize() * blocks;
    }

    /**
     * 系统磁盘的根目录.
     *
     * @return
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    public static String getAppFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getAppCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 存储设备信息.
     */
    public static class DSInfo {
        /**
         * This is a mount point from /proc/mounts or the primary external storage path.
         */
        public String path; // 路径
        /**
         * The filesystem type from /proc/mounts, or empty for the primary-directory entries built
         * from Environment.
         */
        public String format; // 格式
        /**
         * Either size is -1 if StatFs could not stat the path.
         */
        public long maxSize; // 最大空间(byte)
        public long availSize; // 可用空间(byte)

        @Override
        public String toString() {
            return "DSInfo [path=" + path + ", format=" + format + ", maxSize="
                    + maxSize + ", availSize=" + availSize + "]";
        }

    }


}
