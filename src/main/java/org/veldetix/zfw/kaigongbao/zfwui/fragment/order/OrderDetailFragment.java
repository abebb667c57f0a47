/*
 * Shows one order's details and routes taps to order tracking, a call to the worker, or the action
 * button. launch packs the OrderBean under the "order" key, and onCreate reads it back before
 * layoutInit fills the injected views from it; onClick reads the same bean later. The order status
 * picks the layout: status 0 hides the worker row, and any other status shows the worker's name
 * and avatar, so the bean must then carry a worker.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.veldetix.android.common.utils.DateUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderBean;

public class OrderDetailFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.layWorker)
    RelativeLayout layWorker;
    @ViewInject(click = "onClick", id = R.id.layStatus)
    RelativeLayout layStatus;
    @ViewInject(click = "onClick", id = R.id.layCall)
    RelativeLayout layCall;
    @ViewInject(id = R.id.imgAvatar)
    ImageView imgAvatar;
    @ViewInject(id = R.id.tvWorker)
    TextView tvWorker;
    @ViewInject(id = R.id.tvContact)
    TextView tvContact;
    @ViewInject(id = R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(id = R.id.tvNote)
    TextView tvNote;
    @ViewInject(id = R.id.tvCategory)
    TextView tvCategory;
    @ViewInject(id = R.id.tvOrderStatus)
    TextView tvOrderStatus;
    @ViewInject(id = R.id.tvCreateTime)
    TextView tvCreateTime;
    @ViewInject(id = R.id.tvOrderTime)
    TextView tvOrderTime;
    @ViewInject(click = "onClick", id = R.id.btnAction)
    Button btnAction;


    private OrderBean orderBean;

    /**
     * Opens this fragment in a container activity for a result; the "order" key must match the one
     * read in onCreate.
     */
    public static void launch(ABaseFragment from, OrderBean order, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("order", order);
        FragmentContainerActivity.launchForResult(from, OrderDetailFragment.class, args, requestCode);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean arrives as a Serializable and must be set here, before layoutInit and onClick
        // run, since both dereference it.
        orderBean = (OrderBean) getArguments().getSerializable("order");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_order_detail;
    }


    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("订单详情");


        tvAddress.setText(orderBean.getAddress());
        tvNote.setText(orderBean.getNote());
        tvCategory.setText(orderBean.getOrderCategory());
        // Contact name and phone are joined with a single space into one line of text.
        tvContact.setText(orderBean.getName() + " " + orderBean.getPhone());
        tvOrderStatus.setText("下单");
        // Creation and order times are both formatted with the same draft_date_format pattern from
        // resources.
        tvCreateTime.setText(DateUtils.formatDate(orderBean.getCreateTime(), getString(R.string.draft_date_format)));
        tvOrderTime.setText(DateUtils.formatDate(orderBean.getOrderTime(), getString(R.string.draft_date_format)));

        // Status 0 hides the worker row and sets the button text for that state; any other status
        // reads getWorker(), which must then be non-null because its name and avatar are used.
        if (orderBean.getOrderStatus() == 0) {
            layWorker.setVisibility(View.GONE);
            btnAction.setText("取消");
        } else {
            layWorker.setVisibility(View.VISIBLE);
            tvWorker.setText(orderBean.getWorker().getName());
            ImageLoader.getInstance().displayImage(orderBean.getWorker().getAvatar(), imgAvatar);
            btnAction.setText("去评价");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layStatus:
                // Opens the tracking screen with the same bean and request code 0.
                OrderStatusFragment.launch(this, orderBean, 0);
                break;
            case R.id.layCall:
                Intent intent;
                // Tries ACTION_VIEW on a tel: URI first; if starting it throws, for example when
                // no activity handles it, the same number is retried with ACTION_DIAL, which opens
                // the dialer without placing the call. Both paths read the worker's phone, so a
                // worker must be set.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + orderBean.getWorker().getPhone()));
                    startActivity(intent);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBean.getWorker().getPhone()));
                    startActivity(intent);
                }
                break;
            case R.id.btnAction:
                if (orderBean.getOrderStatus() == 0) {
                }
                break;
        }
    }
}
