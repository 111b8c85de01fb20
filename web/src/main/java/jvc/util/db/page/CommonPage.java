/*
 * Pages through any query without database-specific SQL. It limits the rows fetched to the end of
 * the page and skips the rows before the page.
 */
package jvc.util.db.page;

import java.sql.ResultSet;
import java.util.List;

import jvc.util.RecordSetUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * 通用分页(不依赖数据库方言):最多取到本页最后一条,跳过本页之前的记录
 */
public class CommonPage extends DBPage {
	protected JVCResult list(MyDB db, String sql, List<Field> params, long start, int size) throws Exception {
		db.prepareStatement(sql);
		bind(db, params);
		if (size > 0)
			db.getPreparedStatement().setMaxRows((int) (start - 1 + size));
		ResultSet rs = db.executeQuery();
		// Advances past start - 1 rows, so with start 21 the next row read is row 21.
		for (long i = 1; i < start && rs.next(); i++)
			;
		JVCResult result = RecordSetUtils.toJVCResult(rs);
		rs.close();
		return result;
	}
}
