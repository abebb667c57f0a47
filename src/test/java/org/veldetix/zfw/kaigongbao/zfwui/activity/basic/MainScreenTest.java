/*
 * Robolectric tests of the main screen after sign-in. They cover the three tab buttons that change
 * the title and the side menu entries that open their screens. They also check that a recreated
 * activity keeps a single hall fragment, that accounts lacking profile data or verification are
 * sent to the profile steps, and that the schedule tab lists joined tasks by day. Each test signs
 * in its own phone number and drives the screen through the AppTestCase helpers.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep1Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep2Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.CanlenderFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.hall.HallFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.message.MessageFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrdersFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.ProfileFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.settings.SettingsFragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    @Test
    public void tabsChangeTitleAndMenuOpensItsScreens() throws Exception {
        signInVerified("13800138101", "0");
        Activity main = start(ZFWMainActivity.class);
        // No alert dialog appears on start for this account, unlike the "1" account in the profile
        // test below.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        View root = main.getWindow().getDecorView();
        assertEquals("工单大厅", title(main));
        // The tab buttons change the title in either direction: after visiting the second and
        // third tabs, the first tab restores the hall title.
        click(root, R.id.btn2);
        assertEquals("我的工期", title(main));
        click(root, R.id.btn3);
        assertEquals("个人中心", title(main));
        click(root, R.id.btn1);
        assertEquals("工单大厅", title(main));
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.menuFragment);
        // Indexes follow the menu's children in order. A null entry is an item whose opened screen
        // is not checked in the loop, and child 4 is checked separately by the page its web view
        // loads.
        Class<?>[] screens = {ProfileFragment.class, OrdersFragment.class, null, MessageFragment.class, null, null, SettingsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            menu.getChildAt(i).performClick();
            settle();
            if (screens[i] != null) {
                assertTrue(screens[i].isInstance(fragment(next())));
            }
        }
        // Menu child 4 opens a screen with a web view, and the test compares the URL it last
        // loaded.
        menu.getChildAt(4).performClick();
        WebView site = next().findViewById(R.id.webView);
        assertEquals("http://www.company.example/", shadowOf(site).getLastLoadedUrl());
    }

    @Test
    public void recreatedMainScreenHasOneSetOfTabs() throws Exception {
        signInVerified("13800138105", "0");
        ActivityController<ZFWMainActivity> c = Robolectric.buildActivity(ZFWMainActivity.class).setup();
        click(c.get().getWindow().getDecorView(), R.id.btn3);
        // recreate() rebuilds the activity from its saved state, so fragments the framework
        // restores and any the activity adds again would both be counted below.
        c.recreate();
        settle();
        List<Fragment> all = new ArrayList<>(c.get().getFragmentManager().getFragments());
        // The list grows while it is walked, and the size is read again on each pass, so every
        // nested child fragment manager is visited breadth-first.
        for (int i = 0; i < all.size(); i++) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        // Exactly one HallFragment may exist across all levels, even though the third tab was
        // selected before the recreate.
        assertEquals(1, all.stream().filter(f -> f instanceof HallFragment).count());
        // The controller was built here rather than through start(), so it is torn down
        // explicitly.
        c.pause().stop().destroy();
    }

    @Test
    public void incompleteProfileOpensStep1AndUnverifiedIsPrompted() throws Exception {
        // With a null second argument the main screen opens profile step one directly; compare the
        // dialog shown for the "1" account further down.
        signIn("13800138102", null);
        ZFWAppContext.setPhone("13800138102"); // 登录页留下的账号和密码
        ZFWAppContext.setPassword(PASSWORD);
        start(ZFWMainActivity.class);
        Activity step1 = next();
        assertTrue(fragment(step1) instanceof MoreInfoStep1Fragment);
        View root = step1.getWindow().getDecorView();
        click(root, R.id.layCity);
        click(next().getWindow().getDecorView(), R.id.layGZ);
        click(root, R.id.layWorkAge);
        Activity age = next();
        click(age.getWindow().getDecorView(), R.id.layAge3);
        // The third age row is chosen and the picker's menu item confirms it. After settle, step
        // one's label shows the chosen range.
        shadowOf(age).clickMenuItem(R.id.preorder);
        settle();
        assertEquals("5~10年", text(root, R.id.tvWorkAge));
        click(root, R.id.btnOK);
        click(next().getWindow().getDecorView(), R.id.btnEnter);
        // The third age range is stored as "2", which matches the code checked in AccountTest.
        assertEquals("2", ZFWAppContext.getUser().getWorking_years()); // 重新登录取回的服务器资料
        signIn("13800138103", "1");
        start(ZFWMainActivity.class);
        // A "1" account gets a prompt dialog instead of step one, and its positive button opens
        // step two.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先完善个人资料", shadowOf(dialog).getMessage().toString());
        click(dialog.getWindow().getDecorView(), android.R.id.button1);
        assertTrue(fragment(next()) instanceof MoreInfoStep2Fragment);
    }

    @Test
    public void scheduleShowsJoinedTasksByDayAndFollowsJoins() throws Exception {
        signInVerified("13800138104", "0");
        // Task 1001 is joined through the client before the screen starts, and the click on hall
        // row 0 below joins a second task from the UI.
        call(() -> TaskClient.joinTask("1001", "100101", ZFWAppContext.getToken(), SMSBean.class));
        Activity main = start(ZFWMainActivity.class);
        click(row(tabList(main, HallFragment.class), 0), R.id.btnJoin);
        click(main.getWindow().getDecorView(), R.id.btn2);
        ListView days = tabList(main, CanlenderFragment.class);
        // Two days are expected: the task joined over the client and the task joined from hall row
        // 0.
        assertEquals(2, days.getCount());
        String[][] rows = {{"1", "商铺三相电改造，增设插座及照明回路"}, {"2", "全屋水电改造，开槽布管穿线"}};
        for (int i = 0; i < 2; i++) {
            View row = row(days, i);
            // Each row's date is today plus the day count in rows[i][0], and its state text says
            // work starts in that many days. For example, "1" gives tomorrow's ISO date and 1天后开工.
            assertEquals(LocalDate.now().plusDays(Integer.parseInt(rows[i][0])).toString(), text(row, R.id.tvDay));
            assertEquals(rows[i][0] + "天后开工", text(row, R.id.tvState));
            assertEquals(rows[i][1], text(row, R.id.tvTaskInfo));
        }
    }

    /**
     * Reads the shown text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
