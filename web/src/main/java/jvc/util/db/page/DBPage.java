/*
 * Runs a paged query. init counts the rows of the wrapped query, hands the total, page size and
 * page number to the inherited init, then asks the subclass's list for the page starting at
 * getStartIndex. Results and the error message stay here for the getters. A page size of zero or
 * less skips the count and takes the total from all rows fetched.
 */
package jvc.util.db.page;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * 数据库分页查询:init 先取总数(select count(*) from (sql) t),再由子类取当前页的记录。
 * 每页记录数 &lt;= 0 时不分页,取出全部记录。
 */
public abstract class DBPage extends CustomPage {
	/** 按主键分页时的主键字段;MySQLPage、CommonPage 按行号分页,不使用 */
	public String key = "";
	private JVCResult content = new JVCResult();
	private String errorMessage = "";
	protected Map paramMap;
	protected List paramNames;
	protected String resultName;
	protected String pageUrl;

	public boolean init(MyDB db, String sql, List<Field> params, int perPage, int curPage) {
		try {
			if (perPage <= 0) {
				content = list(db, sql, params, 0, 0);
				init(content.getResult().size(), perPage, curPage);
			} else {
				// MySQL requires an alias on a derived table, hence t. The parameters are bound
				// here for the count and again inside list for the page query.
				db.prepareStatement("select count(*) from (" + sql + ") t");
				bind(db, params);
				ResultSet rs = db.executeQuery();
				// A count(*) query always returns exactly one row, so the result of next() is not
				// checked.
				rs.next();
				long total = rs.getLong(1);
				rs.close();
				init(total, perPage, curPage);
				content = list(db, sql, params, getStartIndex(), perPage);
			}
			return true;
		} catch (Exception e) {
			// On any failure the caller gets false and reads getErrorMessage. content keeps
			// whatever it held before, because it is assigned only after list succeeds.
			LogUtils.error(sql, e);
			errorMessage = e.getMessage();
			return false;
		}
	}

	/** 取从第 start 条(从 1 开始)起的 size 条记录;size 为 0 时取全部 */
	protected abstract JVCResult list(MyDB db, String sql, List<Field> params, long start, int size) throws Exception;

	protected void bind(MyDB db, List<Field> params) throws Exception {
		for (int i = 0; i < params.size(); i++)
			params.get(i).setWhere(db, i + 1);
	}

	protected JVCResult toResult(MyDB db) throws Exception {
		ResultSet rs = db.executeQuery();
		JVCResult result = RecordSetUtils.toJVCResult(rs);
		rs.close();
		return result;
	}

	public JVCResult getPageContent() {
		return content;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** 请求参数,生成翻页链接用 */
	public void setParamMap(Map paramMap, List paramNames) {
		this.paramMap = paramMap;
		this.paramNames = paramNames;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
