/*
 * Only the exact name MySQLPage gives MySQLPage; every other name, including an unknown one, gives
 * CommonPage.
 */
package jvc.util.db.page;

import jvc.util.AppUtils;

/**
 * 按名称取分页方式:"MySQLPage"、"CommonPage";空时用 sys.properties 的 DefaultDBPage,其余为 CommonPage
 */
public class PageFactory {
	public static DBPage getInstance(String name) {
		if (name == null || name.equals(""))
			name = AppUtils.DefaultDBPage;
		if ("MySQLPage".equals(name))
			return new MySQLPage();
		return new CommonPage();
	}
}
