/*
 * Tests of the work-order hall. They cover which open tasks are listed, joining from a row, the
 * task detail with its supervisor call, refusals for a full quota or an account lacking details or
 * verification, cached lists while the server is stopped, and the move to login when the sign-in
 * is no longer valid. Server state is prepared by calling the clients directly through call(),
 * while the screen is driven through hall rows. join() clicks a row's button and returns any
 * dialog's message, and myTasks() counts the account's joined tasks on the server.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.hall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SmsClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTaskResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWLoginActivity;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep2Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.CanlenderFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrderCancelFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.CompanyAddressFragment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HallTest extends AppTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Stops before footer views, whose items are not TaskList entries.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TaskList) list.getItemAtPosition(i)).getTask_name());
        }
        return names;
    }

    private int myTasks() throws Exception {
        // Asks the server directly, so the count does not depend on what the screen shows.
        return call(() -> TaskClient.getTasks(ZFWAppContext.getToken(), MyTaskResp.class)).getResultList().size();
    }

    /** 点大厅第 i 行的“加入工单 / 查看工单”，返回弹出的对话框的文字（没有对话框时为 null） */
    private String join(Activity main, int i) throws Exception {
        click(row(tabList(main, HallFragment.class), i), R.id.btnJoin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that is no longer showing counts as none, because getLatestAlertDialog keeps
        // returning the last dialog created.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void hallListsOpenTasksOfMyTradeAndJoinOpensDetail() throws Exception {
        signInVerified("13800138201", "0");
        Activity main = start(ZFWMainActivity.class);
        ListView list = tabList(main, HallFragment.class);
        List<String> names = names(list);
        // Four tasks are listed in a set order, and one known task is left out.
        assertEquals(4, names.size());
        assertEquals("海珠江南西路临街商铺改造", names.get(0));
        assertFalse(names.contains("番禺祈福新邨别墅外墙翻新"));
        assertEquals("缺1人", text(row(list, 0), R.id.tvWorkerNum0));
        assertEquals("400", text(row(list, 0), R.id.tvPrice));
        // Joining row 0 shows no dialog and opens its detail, and the server then holds one task
        // for the account. The row's button turns into 查看工单.
        assertNull(join(main, 0));
        Activity detail = next();
        assertEquals("海珠江南西路临街商铺改造", text(detail.getWindow().getDecorView(), R.id.tvAddress));
        assertEquals(1, myTasks());
        assertEquals("查看工单", text(row(list, 0), R.id.btnJoin));
    }

    @Test
    public void taskDetailShowsTaskAndSupervisorAndCallsHim() throws Exception {
        signInVerified("13800138202", "0");
        call(() -> TaskClient.joinTask("1001", "100101", ZFWAppContext.getToken(), SMSBean.class));
        Activity main = start(ZFWMainActivity.class);
        // With task 1001 joined beforehand, row 1 opens its detail without a dialog.
        assertNull(join(main, 1));
        Activity detail = next();
        View root = detail.getWindow().getDecorView();
        assertEquals("工程工单", title(detail));
        assertEquals("天河华景新城3栋1202全屋翻新", text(root, R.id.tvAddress));
        assertEquals("陈建国", text(root, R.id.tvChecker));
        assertEquals("全屋水电改造，开槽布管穿线", text(root, R.id.tvTaskContent));
        assertEquals("缺1人", text(root, R.id.tvWorkerNum0));
        // The first worker slot is enabled and the second disabled for this task.
        assertTrue(root.findViewById(R.id.tvWorker0).isEnabled());
        assertFalse(root.findViewById(R.id.tvWorker1).isEnabled());
        click(root, R.id.btnContact);
        // Confirming the contact dialog starts ACTION_CALL with the supervisor's tel: URI.
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.button1);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13802711234", call.getDataString());
        click(root, R.id.btnCancel);
        assertTrue(fragment(next()) instanceof OrderCancelFragment);
    }

    @Test
    public void joinIsRefusedWhenQuotaIsFullOrAccountNotVerified() throws Exception {
        signInVerified("13800138203", "0");
        // Another account takes task 1002's remaining place before this account signs in.
        call(() -> TaskClient.joinTask("1002", "100201", ZFWAppContext.getToken(), SMSBean.class));
        signInVerified("13800138204", "0");
        Activity main = start(ZFWMainActivity.class);
        ListView list = tabList(main, HallFragment.class);
        // Row 1's view is passed as convertView for row 0. The check is that binding row 0
        // replaces the recycled worker-count text.
        View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list); // 缺人的行复用给已满的行
        assertEquals("已满", text(reused, R.id.tvWorkerNum0));
        // Joining the full task is refused by a dialog, and the server count stays at zero.
        assertEquals("该工种名额已满", join(main, 0));
        assertEquals(0, myTasks());

        signIn("13800138205", "0");
        // This account is asked to complete its details, and the positive button opens identity
        // step two.
        assertEquals("请先完善个人信息", join(start(ZFWMainActivity.class), 1));
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.button1);
        assertTrue(fragment(next()) instanceof MoreInfoStep2Fragment);

        // After a profile with a name and ID number is added and the account signs in again with
        // null, the refusal changes to the unverified-account message. Its negative button opens
        // the company address screen.
        call(() -> UserClient.addProfile("13800138205", "李四", "440101199001011235", "", "", "", "", "", SMSBean.class));
        signIn("13800138205", null);
        assertEquals("你的账号尚未认证，请前往认证", join(start(ZFWMainActivity.class), 1));
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.button2);
        assertTrue(fragment(next()) instanceof CompanyAddressFragment);
        // Neither refusal joined a task on the server.
        assertEquals(0, myTasks());
    }

    @Test
    public void cachedListsAreShownWhenServerIsDown() throws Exception {
        signInVerified("13800138206", "0");
        call(() -> TaskClient.joinTask("1001", "100101", ZFWAppContext.getToken(), SMSBean.class));
        List<String> online = names(tabList(start(ZFWMainActivity.class), HallFragment.class));
        assertEquals(4, online.size());
        // While the server is stopped, the hall shows the same names as the online load, no
        // load-failure layout, and the joined row still marked as joined. The schedule shows its
        // one day.
        server.stop();
        Activity main = start(ZFWMainActivity.class);
        assertEquals(online, names(tabList(main, HallFragment.class)));
        assertFalse(main.findViewById(R.id.layoutLoadFailed).isShown());
        assertEquals("查看工单", text(row(tabList(main, HallFragment.class), 1), R.id.btnJoin));
        ListView days = tabList(main, CanlenderFragment.class);
        assertEquals(1, days.getCount());
        assertEquals("全屋水电改造，开槽布管穿线", text(days.getAdapter().getView(0, null, days), R.id.tvTaskInfo));
    }

    @Test
    public void expiredLoginLeadsToLoginScreen() throws Exception {
        signInVerified("13800138207", "0");
        call(() -> SmsClient.getSMSCode("13800138207", "0", SMSBean.class));
        // Requesting a code and resetting the password through the clients makes the current
        // sign-in stale. Starting main then opens login, clears the user and finishes main.
        call(() -> UserClient.resetPass("13800138207", server.getLastCode("13800138207"), "654321", SMSBean.class));
        Activity main = start(ZFWMainActivity.class);
        assertTrue(next() instanceof ZFWLoginActivity);
        assertNull(ZFWAppContext.getUser());
        assertTrue(main.isFinishing());
    }
}
