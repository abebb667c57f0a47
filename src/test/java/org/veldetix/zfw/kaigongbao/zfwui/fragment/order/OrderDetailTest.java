/*
 * Builds an order by hand with status 1 and an assigned worker, then opens the detail screen
 * through OrderDetailFragment.launch from the main fragment. It checks the contact line, the
 * worker name and the action button text. The call row must dial the worker's number on both the
 * detail screen and the status screen. The status list must hold the worker row plus four records.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTestCase {

    @Test
    public void detailShowsWorkerCallsHimAndTracksStatus() throws Exception {
        signIn("13800138029", "0");
        OrderBean order = new OrderBean();
        order.setOrderCategory("水电安装");
        order.setName("张女士");
        order.setPhone("13800000000");
        order.setAddress("天河区体育西路1号");
        // With status 1 and a worker set, the action button is expected to read 去评价.
        order.setOrderStatus(1);
        OrderBean.Worker worker = new OrderBean.Worker();
        worker.setName("赵师傅");
        worker.setPhone("13900000000");
        order.setWorker(worker);
        OrderDetailFragment.launch(mainFragment(), order, 0);
        Activity detail = next();
        View root = detail.getWindow().getDecorView();
        assertEquals("订单详情", title(detail));
        assertEquals("张女士 13800000000", text(root, R.id.tvContact));
        assertEquals("赵师傅", text(root, R.id.tvWorker));
        assertEquals("去评价", text(root, R.id.btnAction));

        click(root, R.id.layCall);
        // The dial intent is read from the application's shadow, which sees activities started
        // from any screen.
        assertEquals("tel:13900000000", shadowOf(app).getNextStartedActivity().getDataString());
        click(root, R.id.layStatus);
        Activity status = next();
        click(status.getWindow().getDecorView(), R.id.layCall);
        assertEquals("tel:13900000000", shadowOf(app).getNextStartedActivity().getDataString());
        ListView list = status.findViewById(R.id.listView);
        assertEquals("赵师傅", text(status.getWindow().getDecorView(), R.id.tvWorker));
        // Position 4 is the last of the five rows, so it holds the newest status record.
        assertEquals(5, list.getAdapter().getCount()); // 师傅 + 4 条记录
        assertEquals("施工完成，订单已完成", text(list.getAdapter().getView(4, null, list), R.id.tvStatus));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
