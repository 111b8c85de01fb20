/*
 * Wraps a JDBC connection, either taken from the shared pool through DBPoolFactory or handed in by
 * the caller, and runs SQL through statements it keeps track of. Instances that take a pooled
 * connection register themselves in the static poolMap with their id, the application stack
 * frames, a start time and the SQL run so far, and each new registration first aborts older
 * entries whose timeout has passed. check() acquires a connection when none is held, so the usual
 * order is prepareStatement, then the set methods, then executeQuery or executeUpdate. close()
 * rolls back a transaction opened by beginTrans, closes tracked statements, returns the connection
 * to the pool and logs slow work.
 */
package jvc.util.db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import jvc.module.JObject;
import jvc.util.AppUtils;
import jvc.util.CacheUtils;
import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.StringUtils;

/**
 * MyDB:屏蔽底层数据库差别，统一对数据库访问接口作封装，包装conn、pstmt、stmt、rs
 */
public class MyDB {
    /**
     * Shared by every instance and thread: the first initConnection calls dbpool.init() and sets
     * it, and reset() clears it so the next connection request initializes the pool again.
     */
    private static boolean IsInited = false;// 是否初始化
    private static final BaseDBPool dbpool = DBPoolFactory.getInstance();
    /**
     * Registry of live pooled instances keyed by id; setPool adds entries, close() and abort()
     * remove them, and printMap() lists them.
     */
    public static final Map<String, JObject> poolMap = new ConcurrentHashMap<String, JObject>();
    /**
     * Set each time initConnection starts, so the slow-work time logged by close() includes the
     * wait for a pooled connection.
     */
    private long beginTime;
    /**
     * Shared plain Statement used by executeQueryFirst, executeUpdate(String), execute(String) and
     * doBatch; the last three close it and set it back to null.
     */
    private Statement stmt = null;// java.sql.Statement
    String databaseName = "defaultdb";// 数据库名
    private PreparedStatement prepstmt = null;// java.sql.PreparedStatement
    /**
     * True only while this instance holds a pooled connection; close(boolean) gives the connection
     * back to the pool only when it is set.
     */
    private boolean created = false;
    private String DatabaseProductName = "";// 数据提供者
    /**
     * Stops growing once it is past 300 characters, see setSql.
     */
    private StringBuffer sbSql = new StringBuffer("");// 用于存放已执行的sql，同时记录到poolMap中
    private boolean isClosed = false;
    /**
     * Construction time, unlike beginTime, which is reset on every acquisition.
     */
    private long startTime = System.currentTimeMillis();
    private String stackTrace = null;
    private String id = StringUtils.getGUID();
    /**
     * Every Statement and PreparedStatement added to these lists is closed by closeStmt() and
     * cancelled by cancleStmt().
     */
    private List<Statement> listStmt = new ArrayList<Statement>();
    private List<PreparedStatement> listPreparedStatement = new ArrayList<PreparedStatement>();
    /**
     * True only between a beginTrans that switched auto-commit off and the next commit; close()
     * rolls back while it is set.
     */
    private boolean isTrans = false;
    /**
     * Used by the setPool sweep, which multiplies it by 1000 to compare against milliseconds;
     * initConnection replaces it with the per-database value.
     */
    private int timeout = 60;// 超时时间（秒）
    public Connection conn;

    /**
     * 功能：构造一个默认的数据库
     */
    public MyDB() {
        /* 设置数据库连接 */
        created = true;
        // The registration stored here records the calling application frames, so a leaked
        // connection can be traced back to the code that opened it.
        initConnection();
        setPool(id, printStackTrace().toString());
    }

    /**
     * Like MyDB(), with the named database; close() gives the connection back even when nothing
     * ran.
     */
    public MyDB(String databaseName) {
        this.databaseName = databaseName;
        created = true;
        initConnection();
        setPool(id, printStackTrace().toString());
    }

    /**
     * 功能：使用已有的数据库连接
     *
     * @param conn 数据库连接
     */
    public MyDB(Connection conn) throws SQLException {
        // created stays false, so close() will not give this connection to the pool, and nothing
        // is written to poolMap.
        this.conn = conn;
    }

    /**
     * 功能：构造一个prepareStatement
     *
     * @param conn - 数据库连接
     * @param sql  - sql语句
     */
    public MyDB(Connection conn, String sql) throws SQLException {
        this.conn = conn;
        // Preparing needs no pool access because conn is already set, so check() does nothing
        // here.
        prepareStatement(sql);
    }

    /**
     * 功能：使用已有的数据库连接构造一个只读的prepareStatement
     *
     * @param conn        数据库连接
     * @param sql         sql语句
     * @param isReadWrite true时结果集为TYPE_SCROLL_SENSITIVE，否则为TYPE_SCROLL_INSENSITIVE
     */
    public MyDB(Connection conn, String sql, boolean isReadWrite)
            throws SQLException {
        this.conn = conn;
        // Both choices are read-only; only the scroll sensitivity differs.
        if (!isReadWrite)
            prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        else
            prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * 功能：使用已有的数据库连接构造一个只读的Statement
     *
     * @param conn        数据库连接
     * @param isReadWrite true时结果集为TYPE_SCROLL_SENSITIVE，否则为TYPE_SCROLL_INSENSITIVE
     */
    public MyDB(Connection conn, boolean isReadWrite) throws SQLException {
        this.conn = conn;
        if (!isReadWrite)
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        else
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }


    /**
     * 参数：check - true时立即创建数据库连接，否则在首次使用时创建。
     */
    public MyDB(boolean check) {
        /* 设置数据库连接 */
        if (check) {
            // With check false nothing happens now; the first call that runs check() acquires and
            // registers the connection.
            initConnection();
            setPool(id, printStackTrace().toString());
            created = check;
        }
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getId() {
        return id;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the live map, not a copy, so callers see entries added and removed later.
     */
    public static synchronized Map<String, JObject> getPoolMap() {
        return poolMap;
    }

    public String getSqlString() {
        return sbSql.toString();
    }

    /**
     * Runs a sweep and then the registration, each holding the poolMap lock, so a newly opened
     * connection first clears stale ones. Iterating the ConcurrentHashMap while abort() removes
     * entries does not throw, because its iterators are weakly consistent.
     */
    private synchronized void setPool(String id, String stackTrace) {
        // 先释放已超时的连接，再登记当前连接
        synchronized (poolMap) {
            for (JObject obj : poolMap.values()) {
                MyDB db = (MyDB) obj.get("db");
                // The stored time is the registration time and setSql never refreshes it, so age
                // counts from acquisition: with timeout 60 the limit is 60000 ms, and an entry
                // registered 61000 ms ago is aborted even if it is still in use.
                if (System.currentTimeMillis() - obj.getLong("time") > db.getTimeout() * 1000) {
                    LogUtils.error("timeout remove " + obj.getString("id"));
                    LogUtils.error(obj.getString("sql"));
                    LogUtils.error(obj.getString("stackTrace"));
                    db.abort();
                }
            }
        }
        // The sql slot starts empty; setSql fills it with the growing history of this instance.
        synchronized (poolMap) {
            JObject obj = new JObject();
            obj.put("id", id);
            obj.put("db", this);
            obj.put("stackTrace", stackTrace);
            obj.put("databaseName", databaseName);
            obj.put("time", System.currentTimeMillis());
            obj.put("sql", "");
            poolMap.put(id, obj);
        }
    }

    /**
     * Appends one entry followed by ";" to the local history and copies the whole history into
     * this instance's poolMap entry, when one exists.
     */
    private synchronized void setSql(String sql) {
        synchronized (poolMap) {
            // The length is checked before appending, so one long statement can push the buffer
            // well past 300; after that every later entry is dropped.
            if (sbSql.length() > 300) {
                return;
            }
            sbSql.append(sql + ";");
            if (poolMap.get(id) == null) {
                return;
            }
            poolMap.get(id).put("sql", sbSql.toString());
        }
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * 检查是否初始化过，没有的话则初始化
     */
    public void check() {
        // A missing connection, such as one cleared by abort() or close(), is acquired again here.
        // A connection given to the constructor stays the caller's: it is not registered, set to
        // auto-commit or given to the pool by close().
        if (conn == null) {
            initConnection();
            setPool(id, printStackTrace().toString());
            created = true;
        }
    }

    /**
     * Affects every instance, because IsInited is static.
     */
    public void reset() {
        IsInited = false;
    }

    /**
     * 初始化
     */
    private void initConnection() {
        // Both null and an empty name fall back to the default database.
        if (this.databaseName == null || this.databaseName.equals("")) {
            this.databaseName = "defaultdb";
        }
        // Captured before the loop so the database type is logged only by the call that first
        // initialized the pool.
        boolean wasInited = IsInited;
        beginTime = System.currentTimeMillis();
        // Up to 15 attempts; a null connection waits 200 ms before the next one, so a pool that
        // keeps returning null costs about three seconds of sleeping. If every attempt fails, conn
        // stays null and callers such as prepareStatement see no connection.
        for (int i = 0; i < 15; i++) {
            try {
                if (conn == null) {
                    if (!IsInited) {
                        // 读取数据库连接池中的配置
                        dbpool.init();
                        IsInited = true;
                    }
                    // The timeout is cached per database name; a value of zero or less counts as
                    // not cached and is read from the pool and stored.
                    timeout = CacheUtils.getInt(this.databaseName + "_timeout");
                    if (timeout <= 0) {
                        timeout = dbpool.getTimeout(this.databaseName);
                        CacheUtils.put(this.databaseName + "_timeout", timeout);
                    }
                    conn = dbpool.getConn(this.databaseName);

                    // abort() clears any registration for this id and passes the null connection
                    // to the pool before the retry.
                    if (conn == null) {
                        abort();
                        Thread.sleep(200);
                        continue;
                    } else {
                        if (conn.getMetaData() != null) {
                            DatabaseProductName = conn.getMetaData().getDatabaseProductName();
                        }
                        if (!wasInited) {
                            LogUtils.info("JVCv3.5.1-20190425"
                                    + " 数据库类型："
                                    + DatabaseProductName);
                        }
                    }
                }
                // Only a connection just taken from the pool gets here, and it starts in
                // auto-commit mode.
                conn.setAutoCommit(true);
                break;
            } catch (Exception e) {
                // Any failure, including one after a connection was obtained such as in
                // setAutoCommit, gives that connection to dbpool.abort and clears conn, so the
                // next attempt fetches a new one.
                abort();
                e.printStackTrace();
                LogUtils.fatal("[" + this.databaseName + "]不能创建新的连接" + i + " ", e);
            }
        }
    }

    public String getDatabaseProductName() {
        return DatabaseProductName;
    }

    public Connection getConn() {
        check();
        return this.conn;
    }

    /**
     * Applies the Phoenix rewrite and the single-row limit before preparing; prepareStatement then
     * calls replaceSql again, which leaves the text unchanged because it contains no "insert into"
     * any more.
     */
    public void prepareStatementFirst(String sql) throws SQLException {
        sql = toFirstSql(replaceSql(sql));
        this.prepareStatement(sql);
    }

    public void prepareStatement(String sql) throws SQLException {
        check();
        sql = replaceSql(sql);
        setSql("prepareStatement:" + sql);
        if (conn == null) {
            throw new SQLException("Connect database error");
        }
        // The new statement replaces prepstmt; the old one stays open in listPreparedStatement
        // until closeStmt().
        prepstmt = conn.prepareStatement(sql);
        listPreparedStatement.add(prepstmt);
    }

    /**
     * Unlike the one-argument form, this one does not check for a missing connection, so a failed
     * acquisition surfaces as a NullPointerException.
     */
    public void prepareStatement(String sql, boolean isReadWrite)
            throws SQLException {
        check();
        sql = replaceSql(sql);
        setSql("prepareStatement:" + sql);
        if (!isReadWrite) {
            prepstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } else {
            prepstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        }
        listPreparedStatement.add(prepstmt);
    }

    /**
     * 功能：prepareStatement(预编译対象)设置
     */
    public void prepareStatement(String sql, int type, int concurrency)
            throws SQLException {
        check();
        sql = replaceSql(sql);
        setSql("prepareStatement:" + sql);
        prepstmt = conn.prepareStatement(sql, type, concurrency);
        listPreparedStatement.add(prepstmt);
    }

    /**
     * sql中对应的值为varchar的, 用该方法设置变量
     *
     * @param paraIndex int，变量位数 参数：value - 要设置的变量值。
     */
    public void setString(int paraIndex, String value) throws SQLException {
        LogUtils.debug("[setString][" + paraIndex + "]" + value);
        prepstmt.setString(paraIndex, value);
    }

    /**
     * sql中对应的值为int的, 用该方法设置变量
     *
     * @param paraIndex int，变量位数 参数：value - 要设置的变量值。
     */
    public void setInt(int paraIndex, int value) throws SQLException {
        LogUtils.debug("[setInt][" + paraIndex + "]" + value);
        prepstmt.setInt(paraIndex, value);
    }

    /**
     * sql中对应的值为bit的,用改方法设置变量
     *
     * @param paraIndex int，变量位数 参数：value - 要设置的变量值。
     */
    public void setBoolean(int paraIndex, boolean value) throws SQLException {
        LogUtils.debug("[setBoolean][" + paraIndex + "]" + value);
        prepstmt.setBoolean(paraIndex, value);
    }

    public void setDate(int paraIndex, Date value) throws SQLException {
        LogUtils.debug("[setDate][" + paraIndex + "]" + value);
        prepstmt.setDate(paraIndex, value);
    }

    /**
     * 设置时间
     */
    public void setTime(int paraIndex, Time value) throws SQLException {
        LogUtils.debug("[setTime][" + paraIndex + "]" + value);
        prepstmt.setTime(paraIndex, value);
    }

    /**
     * 设置时间
     */
    public void setTimestamp(int paraIndex, Timestamp value)
            throws SQLException {
        LogUtils.debug("[setTimestamp][" + paraIndex + "]" + value);
        prepstmt.setTimestamp(paraIndex, value);
    }

    public void setLong(int paraIndex, long value) throws SQLException {
        LogUtils.debug("[setLong][" + paraIndex + "]" + value);
        prepstmt.setLong(paraIndex, value);
    }

    public void setFloat(int paraIndex, float value) throws SQLException {
        LogUtils.debug("[setFloat][" + paraIndex + "]" + value);
        prepstmt.setFloat(paraIndex, value);
    }

    public void setDouble(int paraIndex, double value) throws SQLException {
        LogUtils.debug("[setDouble][" + paraIndex + "]" + value);
        prepstmt.setDouble(paraIndex, value);
    }

    public void setBinaryStream(int paraIndex, InputStream inStream, int length)
            throws SQLException {
        prepstmt.setBinaryStream(paraIndex, inStream, length);
    }

    /**
     * 功能：begin transaction
     */
    public void beginTrans() throws SQLException {
        setSql("beginTrans");
        try {
            check();
            // If auto-commit is already off, for example on a caller's connection, isTrans stays
            // false and close() will not roll back.
            if (conn.getAutoCommit()) {
                conn.setAutoCommit(false);
                isTrans = true;
            }
        } catch (SQLException e) {
            LogUtils.error(e);
            throw e;
        }
    }

    /**
     * 功能：commit
     */
    public void commit() throws SQLException {
        setSql("commit");
        try {
            conn.commit();
            isTrans = false;
        } catch (SQLException e) {
            LogUtils.error(e);
            throw e;
        }
    }

    /**
     * 功能：rollback
     */
    public void rollback() {
        // Failures are only logged, and isTrans is left as it was.
        setSql("rollback");
        try {
            conn.rollback();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    /**
     * 功能：getAutoCommit()
     */
    public boolean getAutoCommit() {
        if (conn == null) {
            return false;
        }
        boolean autoCommit = false;
        try {
            autoCommit = conn.getAutoCommit();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return autoCommit;
    }

    /**
     * 功能：clearParameters
     */
    public void clearParameters() throws SQLException {
        prepstmt.clearParameters();
    }

    /**
     * 功能：getPreparedStatement
     */
    public PreparedStatement getPreparedStatement() {
        return prepstmt;
    }

    /**
     * 功能：getStatement
     */
    public Statement getStatement() {
        return stmt;
    }

    /**
     * Appends a one-row clause according to the product name read in initConnection. For a
     * connection given to a constructor the name stays empty and the SQL is returned unchanged.
     * MySQL and DB2 get " limit 1" unless "limit" appears anywhere in the text, in any case.
     */
    private String toFirstSql(String sql) {
        String lowerCaseSql = sql.toLowerCase();
        String lowerCaseDatabaseTypeName = DatabaseProductName.toLowerCase();
        if (lowerCaseDatabaseTypeName.toLowerCase().contains("mysql")
                && !lowerCaseSql.contains("limit")) {
            sql = sql + " limit 1";
        } else if (lowerCaseDatabaseTypeName.toLowerCase().contains("db2")
                && !lowerCaseSql.contains("limit")) {
            sql = sql + " limit 1";
        } else if (lowerCaseDatabaseTypeName.toLowerCase().contains("oracle")
                && !lowerCaseSql.contains("rownum")) {
            // For Oracle the first "where" becomes "where rownum=1 and ": "select * from t where
            // a=1" becomes "select * from t where rownum=1 and  a=1".
            int idx = lowerCaseSql.indexOf("where");
            sql = sql.substring(0, idx) + "where rownum=1 and "
                    + sql.substring(idx + 5);
        }
        return sql;
    }

    /**
     * Runs on the shared stmt, so a later executeUpdate(String), execute(String) or doBatch on
     * this instance closes that Statement and its ResultSet.
     */
    public ResultSet executeQueryFirst(String sql)
            throws SQLException {
        check();
        if (stmt == null) {
            stmt = conn.createStatement();
        }
        sql = toFirstSql(sql);
        setSql("executeQueryFirst:" + sql);
        return stmt.executeQuery(sql);
    }

    /**
     * Parameters are bound 1-based: objs[0] goes to index 1. Timestamp is tested before Date;
     * other types are bound as strings via String.valueOf, and null elements as SQL NULL. objs
     * must not be null here, unlike query().
     */
    public int execute(String sql, Object[] objs) throws SQLException {
        setSql("execute:" + sql);
        // Each call prepares a new statement; the one before stays open until close().
        prepareStatement(sql);
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof Timestamp) {
                setTimestamp(i + 1, StringUtils.toTimestamp(objs[i]));
            } else if (objs[i] instanceof Integer) {
                setInt(i + 1, StringUtils.toInt(objs[i]));
            } else if (objs[i] instanceof Long) {
                setLong(i + 1, StringUtils.toLong(objs[i]));
            } else if (objs[i] instanceof Date) {
                setDate(i + 1, StringUtils.toDate(objs[i]));
            } else if (objs[i] instanceof Double) {
                setDouble(i + 1, StringUtils.toDouble(objs[i]));
            } else {
                setString(i + 1, objs[i] == null ? null : String.valueOf(objs[i]));
            }
        }
        return executeUpdate();
    }

    /**
     * Returns 0 when no row comes back; rs is closed, but the prepared statement stays open until
     * close().
     */
    public int getInt(String sql, Object[] objs) throws SQLException {
        ResultSet rs = this.query(sql, objs);
        int value = 0;
        if (rs.next()) {
            value = rs.getInt(1);
        }
        rs.close();
        return value;
    }

    public ResultSet query(String sql, Object[] objs) throws SQLException {
        setSql("query:" + sql);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                // Parameters go into the history 0-based, as in "param_0=5;", while they are bound
                // 1-based below.
                setSql(("param_" + i) + "=" + objs[i]);
            }
        }
        prepareStatement(sql);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof Timestamp) {
                    setTimestamp(i + 1, StringUtils.toTimestamp(objs[i]));
                } else if (objs[i] instanceof Integer) {
                    setInt(i + 1, StringUtils.toInt(objs[i]));
                } else if (objs[i] instanceof Long) {
                    setLong(i + 1, StringUtils.toLong(objs[i]));
                } else if (objs[i] instanceof Date) {
                    setDate(i + 1, StringUtils.toDate(objs[i]));
                } else if (objs[i] instanceof Double) {
                    setDouble(i + 1, StringUtils.toDouble(objs[i]));
                } else {
                    setString(i + 1, objs[i] == null ? null : String.valueOf(objs[i]));
                }
            }
        }
        return executeQuery();
    }

    /**
     * stmt and prepstmt are normally already in the lists, so they may be cancelled twice; a null
     * entry is skipped.
     */
    public void cancleStmt() {
        for (int i = 0; i < listPreparedStatement.size(); i++) {
            cancleStmt(listPreparedStatement.get(i));
        }
        for (int i = 0; i < listStmt.size(); i++) {
            cancleStmt(listStmt.get(i));
        }
        cancleStmt(stmt);
        cancleStmt(prepstmt);
    }

    /**
     * Closing an already closed JDBC Statement has no effect, so statements closed earlier are no
     * problem; the lists are not cleared.
     */
    public void closeStmt() {
        for (int i = 0; i < listPreparedStatement.size(); i++) {
            closeStmt(listPreparedStatement.get(i));
        }
        for (int i = 0; i < listStmt.size(); i++) {
            closeStmt(listStmt.get(i));
        }
        closeStmt(stmt);
        closeStmt(prepstmt);
    }

    /**
     * 功能：executeQuery(SQL语句)
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        check();
        // A Statement of its own, so execute(sql) or executeUpdate(sql) on this instance leaves
        // the ResultSet open; close() closes it.
        Statement stmt = conn.createStatement();
        listStmt.add(stmt);
        setSql("executeQuery:" + sql);
        return stmt.executeQuery(sql);
    }

    /**
     * Reads column 1 of the first row; any exception is logged and the default comes back. A SQL
     * NULL reads as 0, not as the default.
     */
    public int getInt(String sql, int defaultValue) {
        check();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            setSql("getInts:" + sql);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                defaultValue = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return defaultValue;
    }

    /**
     * The array has one slot per column of the first row, in column order; with no row it is
     * empty, not null.
     */
    public int[] getInts(String sql) throws SQLException {
        check();
        Statement stmt = null;
        ResultSet rs = null;
        int[] values = new int[0];
        setSql("getInts:" + sql);
        stmt = conn.createStatement();
        rs = stmt.executeQuery(sql);
        if (rs.next()) {
            values = new int[rs.getMetaData().getColumnCount()];
            for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
                values[i - 1] = rs.getInt(i); // 把第一行的每一个字段取出放到数组中
            }
        }
        rs.close();
        stmt.close();
        return values;
    }

    /**
     * Unlike getInt(String, int), failures are thrown; the default is used only when there is no
     * row, and SQL NULL reads as 0.
     */
    public long getLong(String sql, long defaultValue) throws SQLException {
        check();
        Statement stmt = null;
        ResultSet rs = null;
        setSql("getLong:" + sql);
        stmt = conn.createStatement();
        rs = stmt.executeQuery(sql);
        long value = defaultValue;
        if (rs.next()) {
            value = rs.getLong(1);
        }
        rs.close();
        stmt.close();
        return value;
    }

    public double getDouble(String sql, double defaultValue) throws SQLException {
        check();
        Statement stmt = null;
        ResultSet rs = null;
        setSql("getDouble:" + sql);
        stmt = conn.createStatement();
        rs = stmt.executeQuery(sql);
        double value = defaultValue;
        if (rs.next()) {
            value = rs.getDouble(1);
        }
        rs.close();
        stmt.close();
        return value;
    }

    /**
     * Errors are logged and the default is returned; the SQL is written to the history twice, with
     * and without the prefix.
     */
    public String getString(String sql, String defaultValue) {
        setSql("getString:" + sql);
        check();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            setSql(sql);
            if (rs.next()) {
                defaultValue = RecordSetUtils.getString(rs, 1);
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return defaultValue;
    }

    /**
     * 功能：executeQuery
     */
    public ResultSet executeQuery() throws SQLException {
        // Returns null when nothing has been prepared.
        check();
        if (prepstmt != null) {
            return prepstmt.executeQuery();
        }
        return null;
    }

    /**
     * 功能：executeUpdate
     */
    public int executeUpdate(String sql) throws SQLException {
        // Reuses the shared stmt, creating it if needed, and closes it after the update, which
        // also closes any ResultSet that executeQueryFirst returned from it.
        sql = replaceSql(sql);
        setSql("executeUpdate:" + sql);
        check();
        if (stmt == null) {
            stmt = conn.createStatement();
        }
        setSql(sql);
        int iret = stmt.executeUpdate(sql);
        stmt.close();
        stmt = null;
        return iret;
    }

    /**
     * 功能：executeUpdate()
     */
    public int executeUpdate() throws SQLException {
        check();
        // prepstmt stays open to be bound and run again; close() closes it.
        return prepstmt.executeUpdate();
    }

    public int excute() {
        return execute();
    }

    public int excute(String sql) {
        return execute(sql);
    }

    /**
     * 功能：执行sql语句，执行多次时请使用prepareStatement() 参数：返回影响的行数，出错则返回-1
     */
    public int execute() {
        // Any exception, including a NullPointerException when nothing was prepared, is printed
        // and yields -1 instead of being thrown.
        check();
        int iret = -1;
        try {
            // prepstmt stays open to be bound and run again; close() closes it.
            iret = prepstmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iret;
    }

    /**
     * Only an exact "Phoenix" product name triggers the rewrite, because Phoenix takes "upsert
     * into" where other databases take "insert into"; the match on the SQL text ignores case.
     */
    private String replaceSql(String sql) {
        if (DatabaseProductName.equals("Phoenix")) {
            sql = StringUtils.ignoreCaseReplace(sql, "insert into", "upsert into");
        }
        return sql;
    }

    /**
     * 功能：执行sql语句，执行多次时请使用prepareStatement() 参数：返回影响的行数，出错则返回-1
     */
    public int execute(String sql) {
        check();
        int iret = -1;
        try {
            sql = replaceSql(sql);
            setSql("execute:" + sql);
            if (stmt == null) {
                stmt = conn.createStatement();
            }
            iret = stmt.executeUpdate(sql);
            stmt.close();
            stmt = null;
        } catch (Exception e) {
            LogUtils.error("执行[" + StringUtils.format(sql, "byte500") + "]错误!", e);
        }
        return iret;
    }

    /**
     * Splits the text on ";" into one batch entry per token; StringTokenizer skips empty tokens,
     * so "a;b;" gives two entries. A semicolon inside a string literal also splits.
     */
    public int[] doBatch(String batchSetence) throws SQLException {
        check();
        int[] iRet = null;
        try {
            stmt = conn.createStatement();
            batchSetence = replaceSql(batchSetence);
            // The rewrite for Phoenix is applied to the whole text before it is split.
            StringTokenizer st = new StringTokenizer(batchSetence, ";");
            while (st.hasMoreElements()) {
                stmt.addBatch(st.nextToken());
            }
            iRet = stmt.executeBatch();
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            ex.printStackTrace();
            LogUtils.error("dbTrans.doBatch" + ex.getMessage());
            throw ex;
        }
        return iRet;
    }

    /**
     * 功能：关闭语句
     */
    private void closeStmt(Statement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            stmt.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    private void cancleStmt(Statement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            stmt.cancel();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Unlike close(), the connection goes to dbpool.abort and created is left as it was; the next
     * check() will acquire and register a new connection.
     */
    public void abort() {
        synchronized (poolMap) {
            poolMap.remove(id);
        }
        if (dbpool == null) {
            LogUtils.fatal("dbpool is null！");
            conn = null;
            return;
        }
        dbpool.abort(this.databaseName, conn);
        conn = null;
    }

    /**
     * 功能：关闭连接，未提交的事务将回滚。
     */
    public void close() {
        // commit() clears isTrans, so only an open transaction is rolled back.
        if (isTrans) {
            rollback();
        }
        close(true);
    }


    /**
     * 功能：关闭连接 参数：autoCloseStmt 是否同时关闭语句。
     */
    public void close(boolean autoCloseStmt) {
        // The registration is removed even for connections the caller owns, before the created
        // test.
        synchronized (poolMap) {
            poolMap.remove(id);
        }
        // Caller-owned connections, and instances that never connected, return here, so their
        // connection stays open.
        if (!created) {
            return;
        }
        try {
            if (autoCloseStmt) {
                closeStmt();
            }
            if (dbpool == null) {
                LogUtils.fatal("dbpool is null！");
                return;
            }
            // Statements are closed before the connection goes back to the pool, so none of them
            // outlives it.
            dbpool.close(this.databaseName, conn);
            if (!isClosed) {
                long endTime = System.currentTimeMillis();
                // The threshold comes from the property db.excutetime.max, default 500 ms: if the
                // connection was taken at time 0 and closed at 800, 800 is at least 500, and the
                // SQL history is logged with the calling frames when it is not empty.
                long maxExecuteTime = AppUtils.getPropertyLong("db.excutetime.max", 500);
                if (endTime - beginTime >= maxExecuteTime) {
                    if (sbSql.length() > 0)
                        LogUtils.info("[" + this.databaseName + "]execute time："
                                + (endTime - beginTime) + "\r\n" + sbSql + "\r\n"
                                + printStackTrace());
                }
            }
            // isClosed stays true even if check() later acquires a new connection, so slow work is
            // logged at most once per instance.
            isClosed = true;
            conn = null;
            created = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean exists(String sql) {
        return this.exists(sql, null);
    }

    /**
     * Any failure counts as no row, so a broken query reads as false.
     */
    public boolean exists(String sql, Object[] parameters) {
        boolean exists = false;
        try {
            ResultSet rs = this.query(sql, parameters);
            exists = rs.next();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Walks a fresh Throwable's frames and keeps those whose class name does not start with
     * "jvc.", "java" (which also covers javax), "org." or "sun.", writing each as
     * Class.method(line) followed by CRLF.
     */
    public StringBuffer printStackTrace() {
        // 收集调用堆栈中不属于框架及系统类库的调用位置
        StringBuffer stackTrace = new StringBuffer("");
        StackTraceElement[] stackTraceElement = (new Throwable())
                .getStackTrace();
        for (int i = 0; i < stackTraceElement.length; i++) {
            // Framework frames are skipped so the trace points at application code.
            if (stackTraceElement[i].getClassName().startsWith("jvc.")) {
                continue;
            } else if (stackTraceElement[i].getClassName().startsWith("java")) {
                continue;
            } else if (stackTraceElement[i].getClassName().startsWith("org.")) {
                continue;
            } else if (stackTraceElement[i].getClassName().startsWith("sun.")) {
                continue;
            } else {
                stackTrace.append(stackTraceElement[i].getClassName() + "."
                        + stackTraceElement[i].getMethodName() + "("
                        + stackTraceElement[i].getLineNumber() + ")\r\n");
            }
        }
        return stackTrace;
    }

    /**
     * Each line runs as a separate statement through execute(String), so a statement must fit on
     * one line; a failing line is logged and the next one still runs.
     */
    public void excuteFile(String filename) throws Exception {
        FileReader fr = new FileReader(filename);
        BufferedReader br = new BufferedReader(fr);
        while (true) {
            String line = br.readLine();
            if (line == null) {
                break;
            }
            this.execute(line);
        }
        br.close();
        fr.close();
    }

    /**
     * Builds an HTML fragment: the entry count, then for each entry its SQL history and its id,
     * separated by <br>.
     */
    public static String printMap() {
        synchronized (poolMap) {
            Iterator<Map.Entry<String, JObject>> iter = poolMap.entrySet().iterator();
            String s = poolMap.entrySet().size() + "----------------------<br>";
            while (iter.hasNext()) {
                Map.Entry<String, JObject> entry = iter.next();
                MyDB db = (MyDB) entry.getValue().get("db");
                s += db.getSqlString() + "<br>";
                Object key = entry.getKey();
                s += key + "<br>";
            }
            return s;
        }
    }

    /**
     * Opens and closes one default connection, which exercises pool initialization and the
     * database type log.
     */
    public static void main(String[] args) throws Exception {
        MyDB db = new MyDB();
        db.close();
    }
}
