/*
 * Checks framework behaviour the app relies on, using the test server and Robolectric setup from
 * AppTestCase. The ORM test drives AddressDB, CalendarTaskDB and UserDB to show that rows are kept
 * apart per owning user and are replaced or deleted by key. The other tests cover view injection
 * on the order detail screen, the order of WorkTask callbacks, and opening the address editor with
 * null arguments.
 */
package org.veldetix.android;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.AddressDB;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.CalendarTaskDB;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.UserDB;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar.CalendarTask;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrderDetailFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderBean;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.EditAddressFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean.ContactBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FrameworkTest extends AppTestCase {

    /** SqliteUtility：按归属（用户）存取、按主键替换和删除 */
    @Test
    public void ormKeepsEachUsersRows() {
        // The two users differ only in id and phone, which is enough to tell their stored rows
        // apart.
        ZFWUser a = user("1", "13800000001"), b = user("2", "13800000002");
        ContactBean home = new ContactBean(), work = new ContactBean();
        home.setSex(1);
        // Sex 1 and a time above the int range check that values other than the defaults survive
        // storage.
        home.setModifytime(1L << 40);
        AddressDB.addPublish(home, a);
        AddressDB.addPublish(work, a);
        AddressDB.addPublish(new ContactBean(), b);
        home.setName("家");
        // The same object is passed, so its UUID id is the same and the update must replace the
        // row, not add one. After work is deleted, only home is left for a.
        AddressDB.updatePublish(home, a);
        AddressDB.deletePublish(work, a);
        List<ContactBean> mine = AddressDB.getAddressList(a);
        assertEquals(1, mine.size());
        assertEquals(Arrays.asList(home.getId(), "家", 1, 1L << 40),
                Arrays.asList(mine.get(0).getId(), mine.get(0).getName(), mine.get(0).getSex(), mine.get(0).getModifytime()));
        // a's update and delete do not touch b's row.
        assertEquals(1, AddressDB.getAddressList(b).size());

        // Both users get the same task ids, so deleting by id must stay within the given owner.
        for (ZFWUser u : new ZFWUser[]{a, b})
            for (String id : new String[]{"t1", "t2"}) {
                CalendarTask t = new CalendarTask();
                t.setTask_id(id);
                CalendarTaskDB.addCalendarTask(t, u);
            }
        CalendarTaskDB.deleteCalendarTask("t1", a);
        assertEquals("t2", CalendarTaskDB.getCalendarTaskList(a).get(0).getTask_id());
        CalendarTaskDB.deleteAllCalendarTask(a);
        assertEquals(0, CalendarTaskDB.getCalendarTaskList(a).size());
        // deleteAllCalendarTask for a leaves b's two rows in place.
        assertEquals(2, CalendarTaskDB.getCalendarTaskList(b).size());

        UserDB.addUser(a);
        a.setPhone("13900000001");
        // The same user is added again with a new phone; getUser must return the new phone, so the
        // second add replaces the first.
        UserDB.addUser(a);
        assertEquals("13900000001", UserDB.getUser().getPhone());
        UserDB.deleteAllUser(a);
        assertNull(UserDB.getUser());
    }

    /** InjectUtility：已注入的字段不再注入 */
    @Test
    public void injectionKeepsSetFields() throws Exception {
        signIn("13800138030", "0");
        OrderDetailFragment.launch(mainFragment(), new OrderBean(), 0); // 刚下单，还没有师傅
        Activity detail = next();
        View root = detail.getWindow().getDecorView();
        // The screen that is shown was injected and set up by its fragment, so its button already
        // carries the fragment's text.
        assertEquals("取消", ((TextView) root.findViewById(R.id.btnAction)).getText().toString());
        View copy = LayoutInflater.from(detail).inflate(R.layout.fragment_order_detail, null);
        // The fragment is injected again into a fresh copy of its layout. Because the fragment's
        // fields are already set, the copy's layStatus gets no click listener.
        InjectUtility.initInjectedView(fragment(detail), copy);
        assertFalse(copy.findViewById(R.id.layStatus).hasOnClickListeners());
        // The listener on the original view still works: the click opens the status screen, which
        // hides the worker row for this order.
        click(root, R.id.layStatus);
        Activity status = next();
        assertEquals(View.GONE, status.findViewById(R.id.layWorker).getVisibility());
    }

    /** WorkTask：null 结果也走 onSuccess；失败时 onFailure 后 onFinished */
    @Test
    public void workTaskReportsNullResultsAndFailures() throws Exception {
        List<String> seen = new ArrayList<>();
        // One task returns null and the other throws; settle drains their background work and the
        // callbacks queued on the main thread.
        new Task(seen, null).execute();
        new Task(seen, new TaskException("timeout")).execute();
        settle();
        // The "timeout" code comes back from getMessage as user-facing timeout text, and
        // onFinished follows each outcome, whether success or failure.
        assertEquals(Arrays.asList("success null", "finished", "网络连接超时，请稍后重试", "finished"), seen);
    }

    /** FragmentArgs：null 值不带过去，EditAddressFragment 以新建方式打开 */
    @Test
    public void fragmentArgsLeaveOutNullValues() throws Exception {
        signIn("13800138031", "0");
        // Opening with null must give an empty form.
        EditAddressFragment.launch(mainFragment(), null, 0);
        Activity edit = next();
        assertEquals("", ((TextView) edit.findViewById(R.id.editName)).getText().toString());
        // Submitting the empty form triggers the name check, which shows a toast.
        shadowOf(edit).clickMenuItem(R.id.preorder);
        assertEquals("请填写姓名", toast());
    }

    /**
     * Builds a minimal user with only id and phone, which is what the storage calls key on.
     */
    private static ZFWUser user(String id, String phone) {
        ZFWUser u = new ZFWUser();
        u.setUser_id(id);
        u.setPhone(phone);
        return u;
    }

    /**
     * Records each callback in seen so the test can check which ones ran and in what order. The
     * work either throws the given error or returns null.
     */
    static class Task extends WorkTask<Void, Void, String> {
        final List<String> seen;
        final TaskException error;

        Task(List<String> seen, TaskException error) {
            this.seen = seen;
            this.error = error;
        }

        @Override
        public String workInBackground(Void... params) throws TaskException {
            if (error != null)
                throw error;
            return null;
        }

        @Override
        protected void onSuccess(String result) {
            seen.add("success " + result);
        }

        @Override
        protected void onFailure(TaskException exception) {
            seen.add(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            seen.add("finished");
        }
    }
}
