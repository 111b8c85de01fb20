/*
 * Runs SQL through MyDB, turns ResultSet rows into JVCResult tables or JDOM elements, and hands
 * out serial numbers per name from a configured counter table. Query helpers given a database name
 * open a MyDB, delegate to the overload that takes a MyDB, and close it afterwards. Most
 * converters read values through getString(ResultSet,int), which formats timestamps and re-encodes
 * text with the DBEncoding property. getSerialNo reads a counter row and advances it with an
 * update conditioned on the value just read. It keeps a reserved block per name in the static
 * cache map, so later calls can skip the database until that block is used up.
 */
package jvc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.cache.SerialNoCache;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

import org.jdom.Element;

public class RecordSetUtils{
	/**
	 * The three names below are spliced into SQL text by getSerialNo; the static block substitutes
	 * tablename, SerialNumber and SerialNumber when a property is missing.
	 */
	public static String strTableField=AppUtils.getProperty("jvc.db.aotonum.tablenamefield");
	public static String strNumberField=AppUtils.getProperty("jvc.db.aotonum.numberfield");
	public static String serialNumTable=AppUtils.getProperty("jvc.db.aotonum.table");	
	/**
	 * Size of the block getSerialNo reserves per database round trip; a value of zero or below
	 * becomes 1, so each round trip reserves at least one number.
	 */
	public static int serialCount=AppUtils.getInt("jvc.db.aotonum.quantum");
	/**
	 * One cache per counter name, shared by all callers; entries are created inside the
	 * synchronized getSerialNo, so a name never ends up with two caches.
	 */
	private static Map<String,SerialNoCache> SerialNumMap=new ConcurrentHashMap<String,SerialNoCache>();  //自动序号缓存
	static{
		if(strTableField==null)
			strTableField="tablename";
		if(strNumberField==null)
			strNumberField="SerialNumber";
		if(serialNumTable==null)
			serialNumTable="SerialNumber";
		if(serialCount<=0)
			serialCount=1;
	}
	/**
	 * Unlike getRS(String), this passes a null database name to MyDB rather than defaultdb.
	 */
	public static String getString(String sSql) {
		return getString(sSql, null);
	}
	public static String getString(String sSql,String dbname){
		// A connection is opened and closed within each call, so nothing stays open between calls.
		MyDB db=new MyDB(dbname);
		String value=db.getString(sSql, "");
		db.close();
		return value;
	}
	public static JVCResult getRS(String sSql){
		return getRS(sSql,"defaultdb");
	}
	public static JVCResult getRS(String sSql,String dbname){
		MyDB db=new MyDB(dbname);
		JVCResult res=getRS(sSql, db);
		db.close();	
		return res;
	}
	/**
	 * The caller owns db and it is left open. Any failure logs the exception and the SQL and
	 * returns null; a ResultSet that was opened is closed in the finally block.
	 */
	public static JVCResult getRS(String sSql,MyDB db){	
		JVCResult vr=null;
		ResultSet rs = null;
		try{
			rs = db.executeQuery(sSql);
			vr = toJVCResult(rs);
		}catch (Exception e){
			LogUtils.error(e);
			LogUtils.error("error sql="+sSql);
		}
		finally{
			try {
				if(rs!=null) rs.close();
			} catch (SQLException e) {
				LogUtils.error(e);
			}
		}
		
		return vr;
	}
	public static JVCResult getRS(String sSql,String dbname,Object[] objs) {
		MyDB db=new MyDB(dbname);
		JVCResult res=getRS(sSql,db,objs);
		db.close();	
		return res;
	}
	/**
	 * Parameters bind by position from 1. Timestamp, Integer, Long, java.sql.Date and Double use
	 * typed setters; null is sent as SQL NULL and anything else as its string form. Any failure
	 * returns null.
	 */
	public static JVCResult getRS(String sSql,MyDB db,Object[] objs) {
		JVCResult vr=new JVCResult();
		try {
			db.prepareStatement(sSql);
			// Position i+1 matches JDBC's 1-based parameter index, so an Integer in objs[0] is
			// bound with setInt(1, ...).
			for(int i=0;i<objs.length;i++){
				if(objs[i] instanceof java.sql.Timestamp){
					db.setTimestamp(i+1,StringUtils.toTimestamp(objs[i]));
				}else if(objs[i] instanceof java.lang.Integer){
					db.setInt(i+1,StringUtils.toInt(objs[i]));
				}else if(objs[i] instanceof java.lang.Long){
					db.setLong(i+1,StringUtils.toLong(objs[i]));
				}else if(objs[i] instanceof java.sql.Date){
					db.setDate(i+1,StringUtils.toDate(objs[i]));
				}else if(objs[i] instanceof java.lang.Double){
					db.setDouble(i+1,StringUtils.toDouble(objs[i]));
				}else{
					db.setString(i+1,objs[i]==null?null:String.valueOf(objs[i]));
				}
			}
			ResultSet rs = db.executeQuery();
			vr = toJVCResult(rs);			
			rs.close();
		} catch (Exception e) {
			vr = null;		
			e.printStackTrace();
		}
		return vr;
	}
	
	/**
	 * Each row becomes a map keyed by lower-cased column name, plus a key row holding a 1-based
	 * counter. Columns are registered once, from the first row's metadata, with the extra row
	 * column added first. An empty ResultSet gives a JVCResult with no columns and no rows, and an
	 * exception returns whatever rows were collected before it.
	 */
	public static JVCResult toJVCResult(ResultSet rs ){		
		JVCResult vr = new JVCResult();
		try {				
			Map<String, String> row = null;
			// Indexed from 1 like JDBC columns, so slot 0 stays unused.
			String columns[] = new String[200];
			int num = 1;
			boolean first = true;
			int columnCount = 0;
			while (rs.next()) {	
				row = new ConcurrentHashMap<String,String>();
				// Numbering starts at 1 and grows per row, so the third row gets "3".
				row.put("row", String.valueOf(num++));
				if (first) {		
					columnCount = rs.getMetaData().getColumnCount();
					vr.AddColumn(new Field(1,"row","序号"));	
				}
				for (int i = 1; i < columnCount + 1; i++) {
					if (first) {					
						// The Field keeps the column name as the driver returns it; only the map
						// key is lower-cased.
						columns[i] = rs.getMetaData().getColumnName(i);	
						vr.AddColumn(new Field(rs.getMetaData().getColumnType(i),columns[i],columns[i]));	
						columns[i] = columns[i].toLowerCase();	
					}
					String v = getString(rs, i);
					// ConcurrentHashMap rejects null values, so SQL NULL is stored as an empty
					// string.
					if (v == null)
						v = "";	
					row.put(columns[i], v);		
				}
				vr.AddResult(row);
				first = false;
			}		
			return vr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vr;
	}
	
	/**
	 * isEncoder picks what each column contributes: 1 stores the value with null as blank, 2
	 * stores the literal test, 3 stores the raw string, 4 adds a test key instead, 5 reads the
	 * value without storing it. A value of 0 returns an empty result without reading rs. Columns
	 * are registered as in toJVCResult(ResultSet), but values are read with rs.getString, without
	 * timestamp formatting or re-encoding.
	 */
	public static JVCResult toJVCResult(ResultSet rs,int isEncoder){
		JVCResult vr = new JVCResult();
		if(isEncoder==0) return vr;
		try {				
			Map<String, String> row = null;
			String columns[] = new String[100];
			int num = 1;
			boolean first = true;
			int columnCount = 0;
			while (rs.next()) {
				row = new ConcurrentHashMap<String,String>();
				row.put("row", String.valueOf(num++));
				if (first) {		
					columnCount = rs.getMetaData().getColumnCount();
					vr.AddColumn(new Field(1,"row","序号"));	
				}
				for (int i = 1; i < columnCount + 1; i++) {
					if (first) {					
						columns[i] = rs.getMetaData().getColumnName(i);	
						vr.AddColumn(new Field(rs.getMetaData().getColumnType(i),columns[i],columns[i]));	
						columns[i] = columns[i].toLowerCase();	
					}
					if (isEncoder==1) {
						row.put(columns[i], StringUtils.nulltoBlank(rs.getString(i)));
					}
					if (isEncoder==2) {
						row.put(columns[i], "test");
					}
					if (isEncoder==3) {
						row.put(columns[i], rs.getString(i));
					}
					if (isEncoder==4) {
						row.put("test", "");
					}
					if (isEncoder==5) {
						rs.getString(i);
					}
				}
				vr.AddResult(row);
				first = false;
			}			
			return vr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vr;		
	}
	
	/*以下是常用方法 */
	public static Element toXMLElement(String sName,ResultSet rs){
		Element el = new Element(sName);
		try {
			// Only the first row is read; an empty ResultSet gives an element with no attributes.
			// SQL NULL gives an empty attribute.
			if(rs.next()){
				for(int i=1;i<rs.getMetaData().getColumnCount()+1;i++)				
					el.setAttribute(rs.getMetaData().getColumnName(i).toLowerCase(),StringUtils.nulltoBlank(getString(rs,i)));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return el;
	}
	/**
	 * Reads only the first row, like toXMLElement, but each column becomes a child element
	 * carrying the value as text instead of an attribute.
	 */
	public static Element toXMLElements(String sName,ResultSet rs){
		Element el = new Element(sName);
		try {
			if(rs.next()){
				for(int i=1;i<rs.getMetaData().getColumnCount()+1;i++)				
					el.addContent(new Element(rs.getMetaData().getColumnName(i).toLowerCase()).addContent(getString(rs,i)));
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return el;
	}
	public static Element toXMLList(String sName,ResultSet rs){
		// The wrapper is named sName plus "s", so "item" gives "items", with one "item" child per
		// row. SQL NULL gives an empty attribute.
		Element ls = new Element(sName+"s");
		try {
			while(rs.next()){
				Element el = new Element(sName);
				for(int i=1;i<rs.getMetaData().getColumnCount()+1;i++){
					el.setAttribute(rs.getMetaData().getColumnName(i).toLowerCase(),StringUtils.nulltoBlank(getString(rs,i)));
				}
				ls.addContent(el);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls;
	}
		
	/**
	 * Like toXMLList, but each row's columns become child elements rather than attributes.
	 */
	public static Element toXMLLists(String sName,ResultSet rs){
		Element ls = new Element(sName+"s");
		try {
			while(rs.next()){
				Element el = new Element(sName);
				for(int i=1;i<rs.getMetaData().getColumnCount()+1;i++)				
					el.addContent(new Element(rs.getMetaData().getColumnName(i).toLowerCase()).addContent(getString(rs,i)));
				ls.addContent(el);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls;
	}
	/**
	 * Reads by column label and re-encodes with the DBEncoding property; unlike the index
	 * overload, timestamps are not formatted.
	 */
	public static String getString(ResultSet rs,String name) throws SQLException{
		return StringUtils.getEncoding(rs.getString(name), AppUtils.getProperty("DBEncoding"));
	}	
	public static Timestamp getTimestamp(ResultSet rs, int index){
		Timestamp ts = null;
		try {
			// Any driver error reads as null, the same as SQL NULL.
			ts = rs.getTimestamp(index);
		} catch (Exception e) {
			return null;
		}
		if(ts==null) return null;
		return ts;
	}
	/**
	 * A property DBEncoding.<type> overrides the global DBEncoding for that type. SQL NULL or an
	 * exception from the read gives an empty string, while an exception during re-encoding returns
	 * the value as read.
	 */
	public static String getString(String type,ResultSet rs,int index){
		String ts = "";
		try {
			ts = rs.getString(index);
			if(ts==null) return "";
			ts=AppUtils.getProperty("DBEncoding."+type)!=null?
					StringUtils.getEncoding(ts, AppUtils.getProperty("DBEncoding."+type)):
						StringUtils.getEncoding(ts, AppUtils.getProperty("DBEncoding"));				
		} catch (Exception e) {}
		return ts;
	}
	/**
	 * Timestamp columns come back as yyyy-MM-dd HH:mm:ss text, and every other column is read as a
	 * string and re-encoded with DBEncoding; toJVCResult(ResultSet) and the four XML builders take
	 * every value from here.
	 */
	public static String getString(ResultSet rs,int index) throws SQLException{
		// -101: vendor-specific timestamp with time zone type
		if(rs.getMetaData().getColumnType(index)==Types.TIMESTAMP||rs.getMetaData().getColumnType(index)==-101)
			return DateUtils.formatDate(rs.getTimestamp(index), "yyyy-MM-dd HH:mm:ss");
		else
			return StringUtils.getEncoding(rs.getString(index), AppUtils.getProperty("DBEncoding"));
	}	
	/**
	 * True only when the stored string starts with the character whose code is 1; SQL NULL gives
	 * false.
	 */
	public static boolean getBoolean(ResultSet rs,int index) throws SQLException{
		String v=rs.getString(index);
		if(v==null) return false;
		return v.charAt(0)=='\1';
	}
	/*
	 * 根据系统配置里面的“jvc.db.aotonum”信息取得一个自动序号，并保证当前产生的序号的唯一性
	 * @param MyDB db 查询用数据库对像，如果为null，函数自动建立连接
	 * @param sTableName 序号所有的表名称
	 * @return 得到的序号，相应的序号会自动+1
	 */
	public static int getSerialNo(String sTableName){
		// These overloads reach the five-argument form with iBegin and iEnd both 0, meaning no
		// upper bound. Without a db, a connection is opened and closed inside.
		return getSerialNo(null,sTableName,0,0);
	}
	public static int getSerialNo(String sTableName,boolean isUpdate){
		return getSerialNo(null,sTableName,0,0,isUpdate);
	}
	public static int getSerialNo(MyDB db,String sTableName){
		return getSerialNo(db,sTableName,0,0,true);
	}
	public static int getSerialNo(MyDB db,String sTableName,boolean isUpdate){
		return getSerialNo(db,sTableName,0,0,isUpdate);
	}
	
	/*
	 * 根据系统配置里面的“jvc.db.aotonum”信息取得一个自动序号，并保证当前产生的序号的唯一性
	 * @param MyDB db 查询用数据库对像，如果为null，函数自动建立连接
	 * @param sTableName 序号所有的表名称
	 * @param iBegin 序号开始取整数范围
	 * @param iEnd 序号结束取整数范围
	 * 当iEnd>0且序号超出iEnd的情况下，取序号为iBegin
	 * @return 得到的序号，相应的序号会自动+1
	 */
	public static int getSerialNo(MyDB db,String sTableName,int iBegin,int iEnd){
		return getSerialNo(db,sTableName,iBegin,iEnd,true);
	}
	/**
	 * Synchronized on the class, so within one JVM the cache check and the table update never
	 * interleave. Across connections, only the conditional update below keeps numbers distinct.
	 * With isUpdate false the next number is only read: nothing is taken from the cache or
	 * written. A number that cannot be reserved throws a RuntimeException.
	 */
	public static synchronized int getSerialNo(MyDB db,String sTableName,int iBegin,int iEnd,boolean isUpdate){
		SerialNoCache serialNoCache=SerialNumMap.get(sTableName);  //取得缓存信息
		if(serialNoCache==null){
			serialNoCache=new SerialNoCache();   //创建缓存信息
			SerialNumMap.put(sTableName,serialNoCache);
		}
		// Only a positive cached value is returned directly; otherwise the counter table is read.
		int iSerialNo=isUpdate?serialNoCache.getAppSerialNo():serialNoCache.peekAppSerialNo();   //取得缓存数据，如果缓存存在则返回
		if(iSerialNo>0){
			return iSerialNo;
		}
		boolean ownDB=db==null;
		if(ownDB)
			db=new MyDB();   //重新建立连接
		Connection conn=db.getConn();
		// Without a connection, the start of the range is returned and nothing is reserved.
		if (conn==null) return iBegin;
		String strSql="";
		int i=0,iIndex,iNoTo,iNoFrom;
		ResultSet rs=null;
		PreparedStatement ps=null;
		PreparedStatement stmt=null;
		iSerialNo=iBegin;
		try {
			// Only the counter name is bound as a parameter; the table and column names come from
			// the static fields.
			ps=conn.prepareStatement("select "+strNumberField+" from "+serialNumTable+" where "+strTableField+"=?");
			ps.setString(1, sTableName);
			// The loop repeats when the conditional update changes no row, which happens when
			// another connection moved the counter between the read and the write.
			while (i<5) {   //最多尝试5次
				rs=ps.executeQuery();
				if (rs.next()) {  //有记录				
					iIndex=rs.getInt(1);
					iNoTo=iIndex+1;  //自动加一					
					// Wraps within the range: with iBegin 1, iEnd 100 and a stored 100, the next
					// value 101 becomes 1.
					if(iEnd>0&&iNoTo>iEnd)
						iNoTo=iBegin;  //超出范围，取开始值
					if(iNoTo<iBegin)
						iNoTo=iBegin;  //低于开始值，取开始值
					iNoFrom=iNoTo;
					iSerialNo=iNoTo;
					// Reserves a block of serialCount numbers. With stored 10 and serialCount 5,
					// this call returns 11, gives the cache 11 and 16, and writes 16 back, so the
					// next database read starts from 17. With iEnd>0 the block ends at iEnd.
					iNoTo+=serialCount;   //增加缓存，超出缓存次数，自动重新产生
					if(iEnd>0&&iNoTo>iEnd)
						iNoTo=iEnd;
					if(isUpdate)
						serialNoCache.setAppSerialNo(iNoFrom, iNoTo);   //设置缓存
					// Matching on the value just read means a counter moved by someone else makes
					// the update count 0 instead of overwriting it.
					strSql="update "+serialNumTable+" set "+strNumberField+"="+(iNoTo)+" where "+strNumberField+"="+iIndex+" and "+strTableField+"=?";
				}
				else{
					// A missing counter row gives 1 without filling the cache; the insert of 1
					// runs only when isUpdate is true.
					iSerialNo=1;
					strSql="insert into "+serialNumTable+"("+strTableField+","+strNumberField+") values(?,1)";   //初始化序号
				}
				rs.close();
				// A peek stops after the first read and writes nothing.
				if(!isUpdate)
					break;
				stmt=conn.prepareStatement(strSql);
				stmt.setString(1, sTableName);
				int iUpdated=stmt.executeUpdate();
				stmt.close();
				if (iUpdated>0)
					break;  //执行成功
				i++;   //序号已被修改，重试
			}
			// Five misses leave no number reserved.
			if (i>=5)
				throw new SQLException("serial number of "+sTableName+" changed by others 5 times");
			if (stmt!=null) stmt.close();
			ps.close();
		} catch (SQLException e) {
			System.out.println(strSql);
			e.printStackTrace();
			if (rs!=null) {
				try {
					rs.close();
				} catch (SQLException e2) {
				}
			}
			if (ps!=null) {
				try {
					ps.close();
				} catch (SQLException e2) {
				}
			}
			if (stmt!=null) {
				try {
					stmt.close();
				} catch (SQLException e2) {
				}
			}
			// Neither the number nor a block cached on the way is reserved.
			serialNoCache.setAppSerialNo(0, 0);
			if(ownDB)
				db.close();
			throw new RuntimeException(e);
		}
		if(ownDB)
			db.close();  //关闭连接
		return iSerialNo;
	}
	
	/*
	 * 根据系统配置里面的“jvc.db.aotonum”信息取得一个自动序号，并保证当前产生的序号的唯一性
	 * @param MyDB db 查询用数据库对像，如果为null，函数自动建立连接
	 * @param sTableName 序号所有的表名称
	 * @return 得到的序号，相应的序号会自动+1
	 */
	public static synchronized long getLongSerialNo(MyDB db,String sTableName,boolean isUpdate){
		// Passes a start of 0, so only the stored counter limits the result.
		return getLongSerialNo(db,sTableName,isUpdate,0);
	}
	/**
	 * Unlike getSerialNo, this uses no cache, reserves one number per call and rereads the three
	 * name properties each time. A stored 41 gives 42, and 42 is written. A number that cannot be
	 * reserved throws a RuntimeException.
	 */
	public static synchronized long getLongSerialNo(MyDB db,String sTableName,boolean isUpdate,long iBeginNo){		
		boolean ownDB=db==null;
		if(ownDB)
			db=new MyDB();   //重新建立连接
		Connection conn=db.getConn();
		if (conn==null) return iBeginNo;
		String strSql="";
		long iSerialNo=iBeginNo;
		int i=0;
		ResultSet rs=null;
		PreparedStatement stmt=null;
		PreparedStatement ups=null;
		String strTableField=AppUtils.getProperty("jvc.db.aotonum.tablenamefield");
		if(strTableField==null)
			strTableField="tablename";
		String strNumberField=AppUtils.getProperty("jvc.db.aotonum.numberfield");
		if(strNumberField==null)
			strNumberField="SerialNumber";
		String serialNumTable=AppUtils.getProperty("jvc.db.aotonum.table");
		if(serialNumTable==null)
			serialNumTable="SerialNumber";
		long lIndex=0;
		try {
			stmt=conn.prepareStatement("select "+strNumberField+" from "+serialNumTable+" where "+strTableField+"=?",ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			// Only the first matching row is fetched.
			stmt.setMaxRows(1);
			stmt.setString(1, sTableName);
			while (i<5) {
				rs=stmt.executeQuery();
				if (rs.next()) {					
					lIndex=rs.getLong(1);
					iSerialNo=lIndex+1;
					if(iSerialNo>Long.MAX_VALUE)
						iSerialNo=iBeginNo;
					if(iSerialNo<iBeginNo) iSerialNo=iBeginNo;
					rs.close();
					// Conditioned on the value read, as in getSerialNo, so a concurrent change
					// leaves the update count at 0 and the loop reads again.
					strSql="update "+serialNumTable+" set "+strNumberField+"="+iSerialNo+" where "+strNumberField+"="+lIndex+" and "+strTableField+"=?";
				}
				else{
					rs.close();
					strSql="insert into "+serialNumTable+"("+strTableField+","+strNumberField+") values(?,1)";
					iSerialNo=1;
				}
				// With isUpdate false nothing is written, and the loop reads five times and
				// returns the last value read without throwing.
				if(isUpdate){
					ups=conn.prepareStatement(strSql);
					ups.setString(1, sTableName);
					int iUpdated=ups.executeUpdate();
					ups.close();
					if (iUpdated>0)
						break;
				}
				i++;
			}
			if (isUpdate&&i>=5)
				throw new SQLException("serial number of "+sTableName+" changed by others 5 times");
			stmt.close();
		} catch (SQLException e) {
			System.out.println(strSql);
			e.printStackTrace();
			if (rs!=null) {
				try {
					rs.close();
				} catch (SQLException e2) {
				}
			}
			if (stmt!=null) {
				try {
					stmt.close();
				} catch (SQLException e2) {
				}
			}
			if (ups!=null) {
				try {
					ups.close();
				} catch (SQLException e2) {
				}
			}
			if(ownDB)
				db.close();
			throw new RuntimeException(e);
		}
		if(ownDB)
			db.close();
		return iSerialNo;
	}
	
	
	
	public static String getBillID(String sPrefix,String strFormart){
		return getBillID(sPrefix, strFormart, true);
	}
	/*
	 * 产生一个全局唯一的序号
	 * @param sPrefix 序号前缀
	 * @param strFormart 序号段格式
	 * 系统根据“jvc.db.aotonum”，的配置自动取一个相应的序号，如果系统第一次取这个序号，则以strFormart自动生成一个序号
	 * 这个序号是整个表唯一的，并且这种方法取得序号会自动+1方便下次取这个序号
	 * @return 唯一的序号
	 * 例如:传入的序号字符串strFormart="000000"，sPrefix="R" 那么最终产生序号为R000001，然后序号在+1
	 */
	public static String getBillID(String sPrefix,String strFormart,boolean isUpdate){//产生唯一ID
		// The prefix doubles as the counter name, so each prefix has its own sequence and its own
		// cache block.
		int iSerialNo=getSerialNo(sPrefix,isUpdate);
		return sPrefix+StringUtils.format(iSerialNo,strFormart);
	}
	
	public static void main(String[] args) { 
		Map<String,SerialNoCache> 	att						= new ConcurrentHashMap<String, SerialNoCache>();
		
		att.put("test", null);
	}
}
