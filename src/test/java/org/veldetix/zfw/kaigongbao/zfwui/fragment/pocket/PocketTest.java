/*
 * Joins task 1001 as a verified worker and moves the server clock ten days, past the work period.
 * It then opens the wallet from the main activity through PocketFragment.launch. The coupon list
 * must hold three entries, and the credits screen must total 30 with the finished task listed as a
 * +30 line.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;

import static org.junit.Assert.assertEquals;

public class PocketTest extends AppTestCase {

    @Test
    public void pocketShowsCouponsAndCreditsOfFinishedWork() throws Exception {
        signInVerified("13800138027", "0");
        call(() -> TaskClient.joinTask("1001", "100101", ZFWAppContext.getToken(), String.class));
        server.passDays(10); // 工期结束
        // The started main activity hosts the launch, so next() picks up the wallet activity it
        // opens.
        PocketFragment.launch(start(ZFWMainActivity.class));
        Activity pocket = next();
        View root = pocket.getWindow().getDecorView();
        assertEquals("我的钱包", title(pocket));
        click(root, R.id.layQupon);
        assertEquals(3, ((ListView) next().findViewById(R.id.listView)).getCount());
        click(root, R.id.layCredit);
        Activity credits = next();
        assertEquals("30", ((TextView) credits.findViewById(R.id.tvTotal)).getText().toString());
        ListView list = credits.findViewById(R.id.listView);
        // Adapter item 0 is a plain string: the task address, three spaces, then the credit gain.
        assertEquals("天河华景新城3栋1202全屋翻新   +30积分", list.getAdapter().getItem(0));
    }
}
