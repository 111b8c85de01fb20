/*
 * Formats receipt text into fixed-width lines and appends everything as ISO-8859-1 characters to
 * mBuffer. Width is counted in bytes of mCharset and not in Java chars, via getLen, with
 * getTotalLen giving the line width after font scaling. The layout helpers (two-column lines,
 * centred text, proportional table rows) wrap or truncate with getGBKMaxIndex so a multi-byte
 * character is never split. Calls must keep order: setFont before writing changes the width later
 * lines are laid out to, and setLineCharNumber sets the base width.
 */
package com.tallavan.miposboss.printer;

import android.graphics.Bitmap;

import com.tallavan.miposboss.util.CheckUtils;

public abstract class BasePrinter implements IPrinter {

    /**
     * 换行
     */
    public static final String ENTER = "\n";
    protected static final String BLANK = " ";
    protected static final String LINE = "*";
    protected static final String LINE_CHILD = "-";
    protected static final int QR_WIDTH = 300;
    protected static final int QR_HEIGHT = 300;
    // 初始化
    protected static final byte[] CMD_INIT = new byte[]{27, 64};
    // 默认字体
    protected static final byte[] CMD_FONT_NORMAL = new byte[]{};
    // 大字体
    protected static final byte[] CMD_FONT_LARGE = new byte[]{};
    // 左对齐
    protected static final byte[] CMD_ALIGN_LEFT = new byte[]{};
    // 居中对齐
    protected static final byte[] CMD_ALIGN_CENTER = new byte[]{};
    // 右对齐
    protected static final byte[] CMD_ALIGN_RIGHT = new byte[]{};
    // 蜂鸣器
    protected static final byte[] CMD_BUZZER = new byte[]{};
    protected static final String CHARSET = "";
    /**
     * 1 means normal font and 2 means large; only the value 2 changes layout, halving the width in
     * getTotalLen.
     */
    protected int mFont = 1;
    protected int mAlign = 0;
    /**
     * Base characters per line; setLineCharNumber overwrites it together with lineCharNumber.
     */
    protected int mTotalWord = 48;
    protected boolean mLargeAdaptiveWidth;
    protected StringBuffer mBuffer = new StringBuffer();
    protected String mCharset = CHARSET;
    protected int number = 1;
    protected int lineCharNumber = 48;
    protected String mBlank = BLANK;

    /**
     * @param font 1为普通，2为大字号
     */
    @Override
    public void setFont(int font) throws Exception {
        this.mFont = font;
        if (font == 2) {
            write(CMD_FONT_LARGE);
        } else {
            write(CMD_FONT_NORMAL);
        }
    }

    /**
     * @param align 0为左对齐，1为居中对齐，2为右对齐
     */
    @Override
    public void setAlign(int align) throws Exception {
        this.mAlign = align;
        if (align == 0) {
            write(CMD_ALIGN_LEFT);
        } else if (align == 1) {
            write(CMD_ALIGN_CENTER);
        } else if (align == 2) {
            write(CMD_ALIGN_RIGHT);
        }
    }

    /**
     * 换一行打印*
     */
    @Override
    public void writeLine() throws Exception {
        // Fills exactly getTotalLen() characters, e.g. 48 stars in normal font or 24 with font 2.
        StringBuffer buffer = new StringBuffer("");
        int totalLen = getTotalLen();
        for (int i = 0; i < totalLen; i++) {
            buffer.append(LINE);
        }
        writeln(buffer.toString());
    }

    /**
     * 换一行打印分割线-
     */
    @Override
    public void writeLineChild() throws Exception {
        StringBuffer buffer = new StringBuffer("");
        int totalLen = getTotalLen();
        for (int i = 0; i < totalLen; i++) {
            buffer.append(LINE_CHILD);
        }
        writeln(buffer.toString());
    }

    /**
     * 写字节
     */
    @Override
    public void write(byte[] cmd) throws Exception {
        if (CheckUtils.isEmpty(cmd)) {
            return;
        }
        // One char per byte, so command bytes are sent as they are; text comes here already
        // encoded in mCharset.
        mBuffer.append(new String(cmd, "ISO-8859-1"));
    }

    @Override
    public void nextLine() throws Exception {
        write(ENTER);
    }

    /**
     * 换一行打印
     *
     * @param text 内容
     */
    @Override
    public void writeln(String text) throws Exception {
        write(text + ENTER);
    }

    /**
     * 当左右打印内容超过一行时换行，每行按照左对齐打印
     */
    @Override
    public void writeln(String left, String right) throws Exception {
        // When left and right do not fit on one line, left is printed alone in chunks of up to a
        // full line until the rest fits beside right. Example, width 48, 60 single-byte chars on
        // the left and a 10-byte right: 48 chars go on their own line, then the 12 left over plus
        // 38 blanks plus right.
        int totalLen = getTotalLen();
        int leftLen = getLen(left);
        int rightLen = getLen(right);
        String blank;
        while (leftLen + rightLen > totalLen) {
            int index = getGBKMaxIndex(left, totalLen);
            String str = subString(left, index);
            writeln(str);
            // If the whole of left was printed, as when left alone fits but left plus right does
            // not, left is cleared and right ends up flush right on a line of its own.
            if (str.length() >= left.length()) {
                left = "";
                leftLen = getLen(left);
                rightLen = getLen(right);
                break;
            }
            left = left.substring(str.length());
            leftLen = getLen(left);
            rightLen = getLen(right);
        }
        // The gap can only be zero or more here, because the loop only exits once left plus right
        // fit.
        blank = getBlank(totalLen - leftLen - rightLen);
        writeln(left + blank + right);
    }

    private int getTotalLength(String[] values) {
        int totalLen = 0;
        for (String value : values) {
            totalLen += getLen(value);
        }
        return totalLen;
    }

    /**
     * 截取字符串
     *
     * @param text
     * @param length 长度
     * @return 字符串
     */
    protected String subString(String text, int length) {
        // Cuts by Java char count, not byte count; callers pass an index from getGBKMaxIndex so
        // the cut lands on a character boundary.
        if (text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    /**
     * 居中打印
     *
     * @param key 内容
     */
    @Override
    public void writeCenter(String key) throws Exception {
        if (CheckUtils.isEmpty(key)) {
            return;
        }
        // Odd padding goes to the right: width 48 and a 5-byte key give 21 blanks on the left and
        // 22 on the right.
        int len = getLen(key);
        int blank = getTotalLen() - len;
        int leftPad = blank / 2;
        int rightPad = blank - leftPad;
        writeln(getBlank(leftPad) + key + getBlank(rightPad));
    }

    /**
     * @param value 内容
     * @param line  是否显示横线
     */
    @Override
    public void writeCenter(String value, boolean line) throws Exception {
        if (CheckUtils.isEmpty(value)) {
            return;
        }
        int len = getLen(value);
        int blank = getTotalLen() - len;
        int leftPad = blank / 2;
        int rightPad = blank - leftPad;
        if (line) {
            writeln(getLine(leftPad) + value + getLine(rightPad));
        } else {
            writeln(getBlank(leftPad) + value + getBlank(rightPad));
        }
    }

    /**
     * 打印字符串数字
     *
     * @param values 字符串
     * @param rates  所占单元格大小
     * @param aligns 对齐方式
     */
    @Override
    public void writeln(String[] values, int[] rates, int[] aligns) throws Exception {
        // Nothing is printed if any array is empty or if their lengths differ.
        if (CheckUtils.isEmpty(values) || CheckUtils.isEmpty(rates) || CheckUtils.isEmpty(aligns)) {
            return;
        }
        if (values.length != rates.length || values.length != aligns.length) {
            return;
        }
        int totalLen = getTotalLen();
        int totalRate = 0;
        for (int rate : rates) {
            totalRate += rate;
        }
        //总长度超过限制
        if (values.length >= 2) {
            int len = getLen(values[0]);
            // Width 48 and rates {2,1,1} give round(48 * 2/4) = 24, so a 60-byte first value
            // prints 48 bytes on one line and keeps the remaining 12 for its cell.
            int size = Math.round(totalLen * ((float) rates[0] / totalRate));//需要打印的名称最大宽度
            while (len > size) {
                int index = getGBKMaxIndex(values[0], totalLen);
                String str = subString(values[0], index);
                writeln(str);
                if (str.length() >= values[0].length()) {
                    values[0] = "";
                    break;
                }
                values[0] = values[0].substring(str.length());
                len = getLen(values[0]);
            }
        }
        StringBuilder builder = new StringBuilder("");
        int offset = 0;
        for (int i = 0; i < values.length; i++) {
            int cell = 0;
            String value = "";
            // Each cell but the last is rounded on its own and the last takes what remains, so the
            // row always totals the line width. With width 48 and rates {1,2,2}: 10, 19, then 48 -
            // 29 = 19.
            if (i < values.length - 1) {
                cell = Math.round(totalLen * ((float) rates[i] / totalRate));
                offset += cell;
            } else {
                cell = totalLen - offset;
            }
            // Too-long values are cut at the last whole character that fits, so a cell can be one
            // byte short and is padded with a blank.
            if (getLen(values[i]) > cell) {//内容超出单元格限制
                int index = getGBKMaxIndex(values[i], cell);
                value = values[i].substring(0, index);
            } else {
                value = values[i];
            }
            if (aligns[i] == 0) {
                builder.append(value + getBlank(cell - getLen(value)));
            } else if (aligns[i] == 1) {
                // An odd gap puts the extra blank at the end: cell 10 and a 3-byte value give 3
                // blanks, the value, then 4 blanks.
                String head = getBlank((cell - getLen(value)) / 2);
                String foot = (cell - getLen(value) - getLen(head) * 2) > 0
                        ? (head + getBlank(cell - getLen(value) - getLen(head) * 2)) : head;
                builder.append(head + value + foot);
            } else if (aligns[i] == 2) {
                builder.append(getBlank(cell - getLen(value)) + value);
            }
        }
        writeln(builder.toString());
    }

    /**
     * 获取字符串达到最大长度时的索引
     *
     * @param text 字符串
     * @param len  最大长度
     * @return 索引
     */
    protected int getGBKMaxIndex(String text, int len) {
        // Returns how many chars of text fit in len bytes without splitting a character. For "ab"
        // plus a two-byte character and len 3, the byte totals are 1, 2 and then 4 > 3, so index
        // is 2 and only "ab" is kept.
        int index = len / 2;
        int eachLen = 0;
        for (int i = 0; i < text.length(); i++) {
            eachLen += getLen(String.valueOf(text.charAt(i)));
            if (eachLen > len) {
                index = i;
                break;
            } else if (eachLen == len) {
                index = i + 1;
                break;
            }
            index = i;
        }
        // Text whose total length already fits returns its full length, which also covers empty
        // text.
        return index > text.length() || getLen(text) <= len ? text.length() : index;
    }

    /**
     * 打印字符串数字
     *
     * @param values 字符串
     * @param rates  所占单元格大小
     */
    @Override
    public void writeln(String[] values, int[] rates) throws Exception {
        // A fresh int array holds zeros, so every column is left-aligned; with null values the
        // call still ends early in the three-array writeln.
        int[] aligns = values == null ? new int[]{0, 0, 0} : new int[values.length];//默认左对齐
        writeln(values, rates, aligns);
    }

    /**
     * 切纸
     */
    @Override
    public void cut() throws Exception {
        // At 32 characters per line, three newlines are added before the cut bytes are written.
        if (lineCharNumber == 32) {
            write(ENTER);
            write(ENTER);
            write(ENTER);
        }
        write(new byte[]{});
    }

    /**
     * 打开钱箱
     */
    @Override
    public void openCashBox() throws Exception {
        write(new byte[]{});
    }

    /**
     * 设置钱箱参数
     */
    @Override
    public void setOpenCashBox() throws Exception {
        write(new byte[]{});
    }

    /**
     * 打印条形码
     */
    @Override
    public void printBarcode(String content) throws Exception {
    }

    /**
     * 打印二维码
     */
    @Override
    public void printCode(String content) throws Exception {
        byte[] nQrCodeByteModel = new byte[]{};
        write(nQrCodeByteModel);
        byte[] data = content.getBytes(mCharset);
        // The length is split into low and high bytes for the header. Example: 10 data bytes give
        // 13, so nSaveL is 13 and nSaveH is 0; 300 bytes give 303, so nSaveL is 47 and nSaveH is
        // 1.
        int nSaveH = (data.length + 3) / 256;
        int nSaveL = (data.length + 3) % 256;
        byte[] nQrbyteSaveModel = new byte[]{0x1D, 0x28, 0x6B, (byte) (nSaveL), (byte) nSaveH, 0x31, 0x50,
                0x30};
        write(nQrCodeByteModel);
        write(nQrCodeByteModel);
        write(nQrCodeByteModel);
        write(nQrbyteSaveModel);
        write(data);
        write(nQrCodeByteModel);
        write(nQrCodeByteModel);
    }

    @Override
    public void printCode(String content, int width, int height) throws Exception {
        printCode(content);
    }

    /**
     * 打印图片
     */
    @Override
    public void printImage(String pathName) throws Exception {
        // 72 by 72 is the default size for the single-argument form.
        printImage(pathName, 72, 72);
    }

    /**
     * 打印图片
     */
    @Override
    public void printImage(String pathName, int imageWidth, int imageHeight) throws Exception {
    }

    @Override
    public void printBitmap(Bitmap bitmap) throws Exception {

    }

    @Override
    public void sendCommand(byte[] command) throws Exception {

    }

    protected void write(String text) throws Exception {
        write(text, mCharset);
    }

    protected void write(String text, String charset) throws Exception {
        write(text.getBytes(charset));
    }

    /**
     * 获取字符串的长度
     *
     * @param text 字符串
     * @return 长度
     */
    protected int getLen(String text) {
        // Null counts as zero width. An encoding failure is printed and also counts as zero, so
        // that text takes no room in the layout.
        if (text == null)
            return 0;
        try {
            // Width is the number of encoded bytes, so a character that encodes to two bytes takes
            // two columns.
            return text.getBytes(mCharset).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取空格
     *
     * @param k 空格数
     * @return 空格
     */
    protected String getBlank(int k) {
        StringBuffer strb = new StringBuffer("");
        for (int i = 0; i < k; i++) {
            strb.append(mBlank);
        }
        return strb.toString();
    }

    protected String getLine(int k) {
        StringBuffer strb = new StringBuffer("");
        for (int i = 0; i < k; i++) {
            strb.append(LINE);
        }
        return strb.toString();
    }

    /**
     * 链接打印机
     */
    @Override
    public void connect() throws Exception {

    }

    /**
     * 断开连接打印机
     */
    @Override
    public void disconnect() {

    }

    @Override
    public boolean checkConnect() {
        return true;
    }

    @Override
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public void setLineCharNumber(int lineCharNumber) {
        // mTotalWord is kept equal to lineCharNumber so that getTotalLen and cut work from the
        // same configured width.
        this.lineCharNumber = lineCharNumber;
        mTotalWord = lineCharNumber;
    }

    @Override
    public void setLargeAdaptiveWidth(boolean adaptiveWidth) {
        this.mLargeAdaptiveWidth = adaptiveWidth;
    }

    protected int getTotalLen() {
        // Large font halves the width and rounds: 48 gives 24, and 33 gives round(16.5) = 17.
        if (mFont == 2) {
            return Math.round(mTotalWord * 0.5f);
        }
        return mTotalWord;
    }

}
