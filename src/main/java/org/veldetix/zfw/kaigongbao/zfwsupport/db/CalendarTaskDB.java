/*
 * Persists CalendarTask records per user in the shared ZFWDB database. Writes carry the user id in
 * an Extra, and the list query filters on com_m_common_owner with that id, newest
 * com_m_common_createat first. Every method except updateCalendarTask catches and drops any
 * exception, so callers get no signal when it fails. updateCalendarTask lets exceptions propagate.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.db;

import java.util.ArrayList;

import org.veldetix.orm.extra.Extra;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar.CalendarTask;

public class CalendarTaskDB {

    public static void addCalendarTask(CalendarTask bean, ZFWUser user) {
        try {
            Extra extra = new Extra(user.getUser_id(), null);
            ZFWDB.getSqlite().insertOrReplace(extra, bean);
        } catch (Exception ex) {
        }
    }

    public static void deleteAllCalendarTask(ZFWUser user) {
        try {
            Extra extra = new Extra(user.getUser_id(), null);
            ZFWDB.getSqlite().deleteAll(extra, CalendarTask.class);
        } catch (Exception ex) {
        }
    }

    public static void deleteCalendarTask(String subOrderID, ZFWUser user) {
        try {
            Extra extra = new Extra(user.getUser_id(), null);
            // The row to remove is chosen by treating subOrderID as its id.
            ZFWDB.getSqlite().deleteById(extra, CalendarTask.class, subOrderID);
        } catch (Exception ex) {
        }
    }

    public static void updateCalendarTask(CalendarTask bean, ZFWUser user) {
        Extra extra = new Extra(user.getUser_id(), null);
        ZFWDB.getSqlite().insertOrReplace(extra, bean);
    }

    public static ArrayList<CalendarTask> getCalendarTaskList(ZFWUser user) {
        String selection = String.format(" %s = ? ", "com_m_common_owner");
        // Starts as an empty list so that a failed query returns empty rather than null.
        ArrayList<CalendarTask> calendarTasks = new ArrayList<>();
        try {
            String[] selectionArgs = {user.getUser_id()};
            calendarTasks = ZFWDB.getSqlite().select(CalendarTask.class, selection, selectionArgs, null, null, "com_m_common_createat desc ", null);
        } catch (Exception ex) {
        }
        return calendarTasks;
    }
}
