/*
 * A list adapter for phone contacts that draws the name, phone and avatar of each row and shows a
 * letter header above the first row of each group. Groups come from comparing each row's py with
 * the row before it, so the list must already be sorted by py for each letter to get a single
 * header. Rows reuse their child views through a CellHolder kept as the view's tag.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand.bean.MobileBean;

/**
 * 通讯录联系人列表，按拼音首字母分组
 */
public class MobileItemView extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MobileBean> mobiles;

    public MobileItemView(Activity context, List<MobileBean> mobiles) {
        inflater = LayoutInflater.from(context);
        this.mobiles = mobiles;
    }

    @Override
    public int getCount() {
        return mobiles.size();
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder cell;
        // On first use the row is inflated and its child views are cached in the tag; a recycled
        // view skips findViewById.
        if (convertView == null) {
            cell = new CellHolder();
            convertView = inflater.inflate(R.layout.item_mobile, null);
            cell.tvAlpha = (TextView) convertView.findViewById(R.id.alpha);
            cell.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            cell.tvName = (TextView) convertView.findViewById(R.id.tvName);
            cell.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            convertView.setTag(cell);
        } else {
            cell = (CellHolder) convertView.getTag();
        }
        MobileBean data = mobiles.get(position);
        cell.tvName.setText(data.realname);
        cell.tvPhone.setText(data.phone);
        ImageLoader.getInstance().displayImage(data.avatar, cell.imgAvatar, Constans.avatar_options);

        String currentStr = getAlpha(data.py);
        // Row 0 compares against a single space, which getAlpha returns only when py is itself a
        // space, so the first row normally gets a header. Example: py values "A", "A", "B" give
        // headers on rows 0 and 2.
        String previewStr = position - 1 >= 0 ? getAlpha(mobiles.get(position - 1).py) : " ";
        if (!previewStr.equals(currentStr)) {
            cell.tvAlpha.setVisibility(View.VISIBLE);
            cell.tvAlpha.setText(currentStr);
        } else {
            // GONE must be set explicitly because a recycled view may still show the header from
            // its previous row.
            cell.tvAlpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getAlpha(String py) {
        // null and "~" both map to "#", so those contacts share one group.
        return py == null || py.equals("~") ? "#" : py;
    }

    static class CellHolder {
        TextView tvAlpha;
        ImageView imgAvatar;
        TextView tvName;
        TextView tvPhone;
    }
}
