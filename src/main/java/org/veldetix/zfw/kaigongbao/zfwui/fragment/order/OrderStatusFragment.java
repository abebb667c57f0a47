/*
 * Shows the tracking history of one order as a swipe-refresh list, under a header that shows the
 * assigned worker. launch stores the OrderBean under "order" and onCreate reads it back.
 * layoutInit inflates the header, binds its injected views and adds it to the list. Each refresh
 * runs OrderStatusTask, which builds the OrderStatusBean list from OrderStatusBean.parse and
 * passes it unchanged through parseResult, and OrderStatusItemView renders each entry.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.android.ui.fragment.ASwipeRefreshListFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderBean;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderStatusBean;

public class OrderStatusFragment extends ASwipeRefreshListFragment<OrderStatusBean, ArrayList<OrderStatusBean>> {


    @ViewInject(id = R.id.layWorker)
    RelativeLayout layWorker;
    @ViewInject(click = "onClick", id = R.id.layCall)
    RelativeLayout layCall;
    @ViewInject(id = R.id.imgAvatar)
    ImageView imgAvatar;
    @ViewInject(id = R.id.tvWorker)
    TextView tvWorker;

    private OrderBean orderBean;

    public static void launch(ABaseFragment from, OrderBean order, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("order", order);
        FragmentContainerActivity.launchForResult(from, OrderStatusFragment.class, args, requestCode);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderBean = (OrderBean) getArguments().getSerializable("order");

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("订单跟踪");

        // The header's views live in a separate layout, so the @ViewInject fields above are bound
        // against the inflated header before the lines below use them.
        View header = inflater.inflate(R.layout.fragment_order_status_header, null);
        InjectUtility.initInjectedView(this, header);
        getRefreshView().addHeaderView(header);

        // Same rule as the detail screen: status 0 hides the worker row, and any other status
        // reads the worker's name and avatar.
        if (orderBean.getOrderStatus() == 0) {
            layWorker.setVisibility(View.GONE);
        } else {
            layWorker.setVisibility(View.VISIBLE);
            tvWorker.setText(orderBean.getWorker().getName());
            ImageLoader.getInstance().displayImage(orderBean.getWorker().getAvatar(), imgAvatar);
        }

    }

    /**
     * Wired to layCall through its ViewInject click attribute; it starts ACTION_VIEW on the
     * worker's phone directly, with no fallback intent.
     */
    public void onClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + orderBean.getWorker().getPhone())));
    }

    @Override
    protected String loadDisabledLabel() {
        return "";
    }

    @Override
    protected ABaseAdapter.AbstractItemView<OrderStatusBean> newItemView() {
        return new OrderStatusItemView();
    }

    /**
     * The mode passed in is ignored; each request builds a task in reset mode, so every refresh
     * reloads the whole list.
     */
    @Override
    protected void requestData(ARefreshFragment.RefreshMode mode) {
        new OrderStatusTask().execute();
    }

    class OrderStatusTask extends PagingTask<String, Void, ArrayList<OrderStatusBean>> {

        public OrderStatusTask() {
            super("OrderStatusTask", ARefreshFragment.RefreshMode.reset);
        }

        @Override
        protected ArrayList<OrderStatusBean> workInBackground(ARefreshFragment.RefreshMode mode, String previousPage, String nextPage, String... params) throws TaskException {
            // If parsing throws, the exception is logged and null is returned instead of a list.
            ArrayList<OrderStatusBean> list=null;
            try {
                list = new ArrayList<>(OrderStatusBean.parse(getActivity()));
            } catch (Exception e) {
                Logger.i(e);
            }
            return list;
        }

        /**
         * The fetched list needs no conversion and is passed through as is.
         */
        @Override
        protected List<OrderStatusBean> parseResult(ArrayList<OrderStatusBean> result) {
            return result;
        }
    }
}
