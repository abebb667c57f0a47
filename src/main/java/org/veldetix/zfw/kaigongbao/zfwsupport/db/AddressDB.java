/*
 * Stores ContactBean records in the shared ZFWDB database. Writes tag each record with the user's
 * id through an Extra, and reads return only rows whose com_m_common_owner column equals that id,
 * newest com_m_common_createat first.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.db;

import java.util.ArrayList;

import org.veldetix.orm.extra.Extra;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean.ContactBean;

public class AddressDB {

	public static void addPublish(ContactBean bean, ZFWUser user) {
			ZFWDB.getSqlite().insertOrReplace(new Extra(user.getUser_id(), null),bean);
	}

	public static void deletePublish(ContactBean bean, ZFWUser user) {
		// Deletes by bean id with no owner scope, so the user argument is not used.
		ZFWDB.getSqlite().deleteById(null, ContactBean.class, bean.getId());
	}

	public static void updatePublish(ContactBean bean, ZFWUser user) {
			ZFWDB.getSqlite().insertOrReplace(new Extra(user.getUser_id(), null),bean);
	}

	public static ArrayList<ContactBean> getAddressList(ZFWUser user) {
		String selection = String.format(" %s = ? ","com_m_common_owner");
		return ZFWDB.getSqlite().select(ContactBean.class, selection,new String[]{user.getUser_id()},null,null,"com_m_common_createat desc ",null);
	}
}
