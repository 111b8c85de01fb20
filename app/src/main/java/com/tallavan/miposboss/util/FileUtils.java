package com.tallavan.miposboss.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers taking paths as strings.
 */
public class FileUtils {

    /**
     * Creates the directory and its parents; with replace, an existing one is deleted first.
     */
    public static boolean createDir(String dirPath, boolean replace) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (!replace && dir.isDirectory()) {
                return true;
            }
            deleteFile(dirPath);
        }
        return dir.mkdirs();
    }

    /**
     * Creates the file and its parent directories; with replace, an existing one is emptied.
     */
    public static boolean createFile(String filePath, boolean replace) {
        File file = new File(filePath);
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file, or the directory with everything under it.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /**
     * The files under dirPath that the filter accepts (null accepts all); with recursive, the
     * files of its subdirectories too. Empty when dirPath is not a directory.
     */
    public static List<File> getChildFiles(FileFilter filter, String dirPath, boolean recursive) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    list.addAll(getChildFiles(filter, file.getAbsolutePath(), true));
                }
            } else if (filter == null || filter.accept(file)) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * The last part of a path or URL, without any query.
     */
    public static String getFileName(String path) {
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Size in bytes; 0 when the file does not exist.
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        return file.exists() ? file.length() : 0;
    }

    public static boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }

    public static boolean writeFile(String filePath, String content, boolean append) {
        createFile(filePath, false);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
