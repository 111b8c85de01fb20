/*
 * Runs one SQL statement and turns its outcome into a JObject, a JList, a string or a number.
 * getJObject builds on getJList, while the scalar methods query MyDB directly. Most methods log a
 * failure through LogUtils and return a fallback value. Methods without a MyDB argument open a
 * connection of their own; exists is the only method that catches nothing itself.
 */
package jvc.util;

import java.sql.ResultSet;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.db.MyDB;
import jvc.web.module.JVCResult;

/**
 * Title:数据库工具类<br>
 * Description:一句 SQL 取对象、列表或单个值。参数按位置绑定(见 MyDB.query);
 * 不传 MyDB 时在默认库 defaultdb 上自建连接并在用完后关闭,传入的 MyDB 由调用者关闭。<br>
 */
public class DBUtils {

    public static JObject getJObject(String sql) {
        return getJObject(sql, null, null);
    }

    public static JObject getJObject(String sql, Object[] objs) {
        return getJObject(sql, objs, null);
    }

    /** 第一行;没有行或出错时返回 null */
    public static JObject getJObject(String sql, Object[] objs, MyDB db) {
        JList list = getJList(sql, objs, db);
        // Only the first row is read; any later rows in the list are ignored.
        if (list.next()) {
            return list.getJObject();
        }
        return null;
    }

    public static JList getJList(String sql) {
        return getJList(sql, null, null);
    }

    public static JList getJList(String sql, MyDB db) {
        return getJList(sql, null, db);
    }

    public static JList getJList(String sql, Object[] objs) {
        return getJList(sql, objs, null);
    }

    /** 出错时返回空列表 */
    public static JList getJList(String sql, Object[] objs, MyDB db) {
        // own records whether this call created the connection, so only that connection is closed
        // below and a caller's MyDB stays open for further use.
        boolean own = db == null;
        if (own) db = new MyDB();
        // With null objs the plain getRS overload runs; otherwise objs are bound by position.
        JVCResult res = objs == null ? RecordSetUtils.getRS(sql, db) : RecordSetUtils.getRS(sql, db, objs);
        if (own) db.close();
        return new JList(res);
    }

    /** 第一行第一列;没有行或出错时返回 null */
    public static String getString(String sql, Object[] objs) {
        MyDB db = new MyDB();
        String value = null;
        try {
            ResultSet rs = db.query(sql, objs);
            // Only the first column of the first row is read; further rows are ignored.
            if (rs.next()) {
                value = RecordSetUtils.getString(rs, 1);
            }
            rs.close();
        } catch (Exception e) {
            LogUtils.error("error sql=" + sql, e);
        }
        // Closing after the try releases the connection both on success and after a caught
        // exception; rs.close is skipped when the query itself throws.
        db.close();
        return value;
    }

    public static double getDouble(String sql, Object[] objs) {
        return getDouble(sql, objs, null);
    }

    /** 第一行第一列;没有行、NULL 或出错时为 0 */
    public static double getDouble(String sql, Object[] objs, MyDB db) {
        boolean own = db == null;
        if (own) db = new MyDB();
        double value = 0;
        try {
            ResultSet rs = db.query(sql, objs);
            if (rs.next()) {
                value = rs.getDouble(1);
            }
            rs.close();
        } catch (Exception e) {
            LogUtils.error("error sql=" + sql, e);
        }
        // As in getJList, only a connection opened by this call is closed.
        if (own) db.close();
        return value;
    }

    /** 第一行第一列;没有行或出错时为 0 */
    public static int getInt(String sql, Object[] objs) {
        MyDB db = new MyDB();
        int value = 0;
        try {
            // db.getInt reads the single value itself; if it throws, value keeps its initial 0.
            value = db.getInt(sql, objs);
        } catch (Exception e) {
            LogUtils.error("error sql=" + sql, e);
        }
        db.close();
        return value;
    }

    /** 返回影响的行数,出错时为 -1 */
    public static int execute(String sql, Object[] objs) {
        MyDB db = new MyDB();
        // -1 is used for failure because a successful statement can affect 0 rows.
        int value = -1;
        try {
            value = db.execute(sql, objs);
        } catch (Exception e) {
            LogUtils.error("error sql=" + sql, e);
        }
        db.close();
        return value;
    }

    public static boolean exists(String sql, Object[] objs) {
        MyDB db = new MyDB();
        // No exception is caught here, so any exception from db.exists reaches the caller.
        boolean value = db.exists(sql, objs);
        db.close();
        return value;
    }

    /** 表 SerialNumber(tablename, SerialNumber)中 name 的下一个序号,见 RecordSetUtils.getSerialNo */
    public static int getSerialNo(String name) {
        return RecordSetUtils.getSerialNo(name);
    }
}
