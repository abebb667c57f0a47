/*
 * Drives the message center through the AppTestCase helpers. A signed-in account opens it from the
 * mine tab, and the test checks the list rows and tab switching. A stopped server must show the
 * load-failed view. A push broadcast must surface as a toast on the main screen. messages() finds
 * the MessageFragment in the center activity's fragment manager so the tests can reach its refresh
 * list and root view.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppTestCase {

    @Test
    public void messageCenterListsTheUsersMessagesWithFriendlyTimes() throws Exception {
        signInVerified("13800138051", "1");
        click(mineTab(), R.id.layMessage);
        Activity center = next();
        assertEquals("我的消息", title(center));
        ListView list = messages(center).getRefreshView();
        // Three messages are expected for this account. The newest sits at adapter position 0 and
        // its time reads as just now.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("您的身份认证已通过审核，可以报名工单了", ((TextView) newest.findViewById(R.id.tvReason)).getText().toString());
        assertEquals("刚刚", ((TextView) newest.findViewById(R.id.tvTime)).getText().toString());
        // Tapping the notification tab must move the pager to page 1 and mark that tab as
        // selected.
        click(center.getWindow().getDecorView(), R.id.layNotification);
        assertEquals(1, ((ViewPager) center.findViewById(R.id.vpMessage)).getCurrentItem());
        assertTrue(center.findViewById(R.id.layNotification).isSelected());
    }

    @Test
    public void messagesThatFailToLoadShowTheFailedView() throws Exception {
        signInVerified("13800138053", "1");
        View mine = mineTab();
        // The server stops after the mine tab is built but before the tap, so the message load is
        // what fails.
        server.stop();
        click(mine, R.id.layMessage);
        assertEquals(View.VISIBLE, messages(next()).getView().findViewById(R.id.layoutLoadFailed).getVisibility());
    }

    private static MessageFragment messages(Activity center) {
        for (Fragment f : center.getFragmentManager().getFragments())
            if (f instanceof MessageFragment) return (MessageFragment) f;
        // Failing here reports a missing fragment as an assertion error instead of a null pointer
        // in the caller.
        throw new AssertionError("no MessageFragment");
    }

    @Test
    public void pushMessageShowsOnTheMainScreenAndTheChannelReachesTheServer() throws Exception {
        signIn("13800138052", "1");
        start(ZFWMainActivity.class);
        // The channel id set when push work starts must be stored on the server as the staff
        // member's push_channel.
        assertNotNull(PushManager.channelId);
        assertEquals(PushManager.channelId, server.getStaffView("13800138052").getString("push_channel"));
        // setPackage limits the broadcast to this app's receivers. settle() then lets the looper
        // deliver it before the toast is read.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "新工单：天河区水电改造"));
        settle();
        assertEquals("新工单：天河区水电改造", toast());
    }
}
