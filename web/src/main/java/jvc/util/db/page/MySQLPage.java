/*
 * Pages MySQL queries by appending a limit whose offset and row count are bound after the query's
 * own parameters.
 */
package jvc.util.db.page;

import java.util.List;

import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

/**
 * MySQL 分页:sql limit ?,?
 */
public class MySQLPage extends DBPage {
	protected JVCResult list(MyDB db, String sql, List<Field> params, long start, int size) throws Exception {
		if (size <= 0) {
			db.prepareStatement(sql);
			bind(db, params);
			return toResult(db);
		}
		db.prepareStatement(sql + " limit ?,?");
		bind(db, params);
		// start is 1-based but the MySQL offset is 0-based, so start 21 with size 10 binds limit
		// 20,10.
		db.setLong(params.size() + 1, start - 1);
		db.setInt(params.size() + 2, size);
		return toResult(db);
	}
}
