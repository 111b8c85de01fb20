/*
 * Builds SQL from the sql text, the where text and the conditions added by setValue, whose values
 * are held in params. The params must stay in the same order as the "?" marks. execute runs
 * through the DBPage chosen by AppUtils.DefaultDBPage and stores dbPage and result for getTotal,
 * getPageCount and getResult. getInt and getDouble run the same SQL directly and read a single
 * value.
 */
package jvc.util.db;

import java.util.ArrayList;
import java.util.List;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.db.page.DBPage;
import jvc.util.db.page.PageFactory;
import jvc.web.module.Field;

/**
 * 查询:sql + where + setValue 加的条件(参数绑定),在默认数据库上执行。
 * setPageSize 大于 0 时分页取第 setPage 页。
 */
public class Query {
	private String sql = "";
	private String where = "";
	private String condition = "";
	private List<Field> params = new ArrayList<Field>();
	private int pageSize = 0;
	private int page = 1;
	private DBPage dbPage = null;
	private JList result = null;

	public void setSql(String sql) {
		this.sql = sql;
	}

	/** 条件语句,带 where 关键字 */
	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * 加一个条件 field op ?。field 可以是逗号分隔的多个字段,各字段的条件以 or 连接;
	 * op 前的 "or"(如 "or&gt;=")去掉;op 为 in、not in 时 value 按逗号分成多个参数。
	 */
	public void setValue(String field, String value, String op) {
		// Example: op "or>=" becomes ">=".
		op = op.trim();
		if (op.toLowerCase().startsWith("or"))
			op = op.substring(2).trim();
		// Example: setValue("a,b", "x", "like") gives "(a like ? or b like ?)" and adds "x" twice
		// to params.
		String[] fields = field.split(",");
		String clause = "";
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				clause += " or ";
			if (op.equalsIgnoreCase("in") || op.equalsIgnoreCase("not in")) {
				// Example: op "in" with value "1, 2" gives "f in (?,?)" with params "1" and "2",
				// after trimming.
				String[] values = value.split(",");
				clause += fields[i] + " " + op + " (";
				for (int j = 0; j < values.length; j++) {
					clause += (j > 0 ? "," : "") + "?";
					params.add(new Field(fields[i], values[j].trim()));
				}
				clause += ")";
			} else {
				clause += fields[i] + " " + op + " ?";
				params.add(new Field(fields[i], value));
			}
		}
		if (fields.length > 1)
			clause = "(" + clause + ")";
		// Conditions from separate calls are joined with and.
		condition += (condition.equals("") ? "" : " and ") + clause;
	}

	/** 同 setValue,value 为空时不加条件 */
	public void setValue0(String field, String value, String op) {
		if (StringUtils.isBlank(value))
			return;
		setValue(field, value, op);
	}

	private String getSqlString() {
		String s = sql + " " + where;
		if (!condition.equals(""))
			s += (where.toLowerCase().indexOf("where") < 0 ? " where " : " and ") + condition;
		return s;
	}

	/** 执行查询,出错时返回 null */
	public JList execute() {
		MyDB db = new MyDB();
		try {
			dbPage = PageFactory.getInstance(AppUtils.DefaultDBPage);
			// On failure, result is cleared as well, so getResult does not return rows from an
			// earlier call.
			if (!dbPage.init(db, getSqlString(), params, pageSize, page)) {
				result = null;
				return null;
			}
			result = dbPage.getPageContent().toJList();
			return result;
		} finally {
			// The connection is closed only after the page content has been turned into a JList.
			db.close();
		}
	}

	/** 第一行第一列的整数值,没有记录或出错时为 0 */
	public int getInt() {
		return firstColumn(rs -> rs.getInt(1)).intValue();
	}

	/** 第一行第一列的数值(如金额合计),没有记录或出错时为 0 */
	public double getDouble() {
		return firstColumn(rs -> rs.getDouble(1)).doubleValue();
	}

	private interface ColumnReader {
		Number read(java.sql.ResultSet rs) throws java.sql.SQLException;
	}

	/** 执行查询,用 reader 读第一行第一列;没有记录或出错时为 0 */
	private Number firstColumn(ColumnReader reader) {
		MyDB db = new MyDB();
		try {
			db.prepareStatement(getSqlString());
			for (int i = 0; i < params.size(); i++)
				params.get(i).setWhere(db, i + 1);
			java.sql.ResultSet rs = db.executeQuery();
			// Only the first row is read. An SQL NULL in that cell reads as 0 through getInt or
			// getDouble.
			Number value = rs.next() ? reader.read(rs) : 0;
			rs.close();
			return value;
		} catch (Exception e) {
			LogUtils.error(getSqlString(), e);
			return 0;
		} finally {
			db.close();
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/** 上次 execute 的总记录数 */
	public long getTotal() {
		// Returns 0 before any execute.
		return dbPage == null ? 0 : dbPage.getRecordsCount();
	}

	public long getPageCount() {
		return dbPage == null ? 0 : dbPage.getTotalPageCount();
	}

	public JList getResult() {
		return result;
	}

	public DBPage getDbPage() {
		return dbPage;
	}
}
