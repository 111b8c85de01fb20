/*
 * Declares what each printer offers. Layout calls (font, alignment, lines, columns, barcodes,
 * images) build up the content, cut and the cash box act on the device, sendCommand writes
 * directly, and further methods handle the connection, copy count and line width. Almost every
 * method throws Exception, so callers wrap a whole print job in one try.
 */
package com.tallavan.miposboss.printer;

import android.graphics.Bitmap;

/**
 * 打印机接口：BasePrinter 把内容排版进缓存，各打印机负责连接和发送。
 */
public interface IPrinter {

    /**
     * @param font 1为普通，2为大字号
     */
    void setFont(int font) throws Exception;

    /**
     * @param align 0为左对齐，1为居中对齐，2为右对齐
     */
    void setAlign(int align) throws Exception;

    void writeLine() throws Exception;

    void writeLineChild() throws Exception;

    void write(byte[] cmd) throws Exception;

    void nextLine() throws Exception;

    void writeln(String text) throws Exception;

    void writeln(String left, String right) throws Exception;

    void writeCenter(String key) throws Exception;

    void writeCenter(String value, boolean line) throws Exception;

    void writeln(String[] values, int[] rates, int[] aligns) throws Exception;

    void writeln(String[] values, int[] rates) throws Exception;

    /**
     * 切纸
     */
    void cut() throws Exception;

    void openCashBox() throws Exception;

    void setOpenCashBox() throws Exception;

    void printBarcode(String content) throws Exception;

    void printCode(String content) throws Exception;

    void printCode(String content, int width, int height) throws Exception;

    void printImage(String pathName) throws Exception;

    void printImage(String pathName, int imageWidth, int imageHeight) throws Exception;

    void printBitmap(Bitmap bitmap) throws Exception;

    /**
     * 直接发送指令，不经过缓存
     */
    void sendCommand(byte[] command) throws Exception;

    /**
     * Call before printing. disconnect declares no exception, so it can run in a finally block
     * without its own try.
     */
    void connect() throws Exception;

    void disconnect();

    boolean checkConnect();

    /**
     * @param number 打印份数
     */
    void setNumber(int number);

    void setLineCharNumber(int lineCharNumber);

    void setLargeAdaptiveWidth(boolean adaptiveWidth);
}
