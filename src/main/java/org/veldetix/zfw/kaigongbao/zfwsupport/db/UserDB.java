/*
 * Keeps the logged-in ZFWUser in the shared ZFWDB database; getUser returns the first stored row,
 * or null when there is none.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.db;

import java.util.List;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;

public class UserDB {

	public static void addUser(ZFWUser user) {
		ZFWDB.getSqlite().insertOrReplace(null, user);
	}

	public static void deleteAllUser(ZFWUser user) {
		// Clears every user row, whatever user is passed.
		ZFWDB.getSqlite().deleteAll(null, ZFWUser.class);
	}

	public static ZFWUser getUser() {
		List<ZFWUser> users = ZFWDB.getSqlite().select(null, ZFWUser.class);
		return users.isEmpty() ? null : users.get(0);
	}
}
