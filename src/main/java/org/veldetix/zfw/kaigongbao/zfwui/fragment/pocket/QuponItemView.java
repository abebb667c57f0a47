/*
 * Binds one coupon row: it inflates item_qupon and has the shared ImageLoader load the coupon's
 * image address into imgCover.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket.bean.QuponBean;

public class QuponItemView extends ABaseAdapter.AbstractItemView<QuponBean> {

    @ViewInject(id = R.id.imgCover)
    ImageView imgCover;

    @Override
    public int inflateViewId() {
        return R.layout.item_qupon;
    }

    @Override
    public void bindingData(View convertView, QuponBean data) {
        // Only the image is bound; the row shows no other coupon fields.
        ImageLoader.getInstance().displayImage(data.getImg(),imgCover);
    }
}
