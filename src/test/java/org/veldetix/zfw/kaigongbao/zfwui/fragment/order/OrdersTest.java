/*
 * Checks the my-orders screen. orders() signs in a verified worker, joins task 1002 and any extra
 * task/detail pairs on the server, and advances the server clock. It then starts the main activity
 * and opens the second side-menu entry. open() taps a list row and returns the screen it starts.
 * mine() reads the same tasks straight from the server, so each test can compare what the UI shows
 * with what the server holds. The tests cover per-state counts, a cancel that needs a reason, and
 * a rating that needs a score.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTask;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTaskResp;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.CanlenderFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.hall.HallFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends AppTestCase {

    /**
     * One phone number is shared by all three tests, and each of them signs in again through
     * orders().
     */
    private static final String PHONE = "13800138301";
    /**
     * Set by the last orders() call. The cancel test reads the hall and calendar tab lists from
     * it.
     */
    private Activity main;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 水电工加入工单 1002（明天开工，做两天）及 more 里的工单，过 days 天后从主界面侧滑菜单打开“我的工单” */
    private Activity orders(int days, String... more) throws Exception {
        signInVerified(PHONE, "0");
        call(() -> TaskClient.joinTask("1002", "100201", ZFWAppContext.getToken(), SMSBean.class));
        // more is read in pairs of task id then detail id. For example, orders(3, "1001",
        // "100101") joins both 1002 and 1001.
        for (int i = 0; i < more.length; i += 2) {
            // Copied into loop-local finals because the lambda passed to call cannot capture the
            // changing index i.
            String task = more[i], detail = more[i + 1];
            call(() -> TaskClient.joinTask(task, detail, ZFWAppContext.getToken(), SMSBean.class));
        }
        // Days pass before the main activity starts, so the orders list is built from the advanced
        // server state.
        server.passDays(days);
        main = start(ZFWMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.menuFragment)).getChildAt(1).performClick();
        settle();
        return next();
    }

    /** 点“我的工单”列表的第 i 行，打开它启动的界面 */
    private Activity open(Activity orders, int i) throws Exception {
        ListView list = orders.findViewById(R.id.listView);
        // Both the position and the id are passed as i, so the item listener sees the row index as
        // the id too.
        list.performItemClick(row(list, i), i, i);
        settle();
        return next();
    }

    private MyTaskResp mine() throws Exception {
        return call(() -> TaskClient.getTasks(ZFWAppContext.getToken(), MyTaskResp.class));
    }

    @Test
    public void ordersListMyTasksByStateWithCounts() throws Exception {
        // After three days one of the two joined tasks is finished and awaits a rating, and the
        // other is still in progress. Each of the three counters therefore reads 1单.
        Activity orders = orders(3, "1001", "100101");
        View root = orders.getWindow().getDecorView();
        assertEquals("我的工单", title(orders));
        assertEquals("1单", text(root, R.id.tvDoneNum));
        assertEquals("1单", text(root, R.id.tvUndoneNum));
        assertEquals("1单", text(root, R.id.tvStarNum));
        ListView list = orders.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        String[][] rows = {{"天河华景新城3栋1202全屋翻新", "进行中", "未完成的工单"}, {"海珠江南西路临街商铺改造", "待评价", "已完成的工单"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.tvAddress));
            assertEquals(rows[i][1], text(row(list, i), R.id.tvStatus));
            // R.id.alpha holds each row's section header, which separates unfinished orders from
            // finished ones.
            assertEquals(rows[i][2], text(row(list, i), R.id.alpha));
        }
    }

    @Test
    public void cancelOrderWithReasonReopensTaskInHall() throws Exception {
        // With no days passed, task 1002 is still under way, so row 0 opens a detail screen that
        // offers cancelling.
        Activity orders = orders(0);
        Activity detail = open(orders, 0);
        click(detail.getWindow().getDecorView(), R.id.btnCancel);
        Activity cancel = next();
        View root = cancel.getWindow().getDecorView();
        click(root, R.id.btnOK);
        // Pressing OK before picking a reason is refused with a toast.
        assertEquals("请选择原因", toast());
        ListView reasons = cancel.findViewById(R.id.listView);
        reasons.performItemClick(row(reasons, 1), 1, 1);
        click(root, R.id.btnOK);
        assertTrue(cancel.isFinishing() && detail.isFinishing());
        // Cancelling must also reach the server: no tasks are left and the unfinished count drops
        // to 0. The orders list empties, the hall offers the task to join again, and the calendar
        // tab empties.
        assertEquals(0, mine().getResultList().size());
        assertEquals("0", mine().getResultObject().getUnfinishNum());
        assertEquals(0, ((ListView) orders.findViewById(R.id.listView)).getCount());
        assertEquals("加入工单", text(row(tabList(main, HallFragment.class), 0), R.id.btnJoin));
        assertEquals(0, tabList(main, CanlenderFragment.class).getCount());
    }

    @Test
    public void rateFinishedOrder() throws Exception {
        // After three days task 1002 has finished, so its only row opens the rating screen.
        Activity star = open(orders(3), 0);
        View root = star.getWindow().getDecorView();
        assertEquals("李志强", text(root, R.id.tvChecker));
        click(root, R.id.btnAction);
        // Submitting without a score is refused with a toast.
        assertEquals("请评分", toast());
        ((RatingBar) root.findViewById(R.id.ratingbar)).setRating(4);
        click(root, R.id.cb1);
        click(root, R.id.cb3);
        type(root, R.id.editFeedback, "验收很及时");
        click(root, R.id.btnAction);
        assertTrue(star.isFinishing());
        MyTask rated = mine().getResultList().get(0);
        assertEquals("已评价", rated.getState_name());
        // A rating of 4 comes back from the server as "4.0".
        assertEquals("4.0", rated.getEval_level());
        // The two ticked options, cb1 and cb3, are joined with a comma into the evaluation. The
        // free text is kept apart as other_opinion.
        assertEquals("准时验收,态度友好", rated.getEvaluation());
        assertEquals("验收很及时", rated.getOther_opinion());
    }
}
