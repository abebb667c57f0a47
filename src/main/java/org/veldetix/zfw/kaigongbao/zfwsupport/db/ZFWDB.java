/*
 * Lazily builds the SqliteUtility named zfw_db at version 1 on first use, then always returns the
 * instance registered under that name.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.db;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.orm.SqliteUtility;
import org.veldetix.orm.SqliteUtilityBuilder;

public class ZFWDB {
	private static final String DBNAME = "zfw_db";

	public static SqliteUtility getSqlite() {
		if (SqliteUtility.getInstance(DBNAME) == null) {
			new SqliteUtilityBuilder().configDBName(DBNAME).configVersion(1)
					.build(GlobalContext.getInstance());
		}
		return SqliteUtility.getInstance(DBNAME);
	}
}
