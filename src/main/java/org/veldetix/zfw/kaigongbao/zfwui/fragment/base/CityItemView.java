/*
 * List adapter for City rows that shows each city's name and, above the first row of each run of
 * equal province_id values, a header with that value. Each row is compared only with the row
 * before it, so groups form only when the caller's list keeps equal keys next to each other. Null
 * and "~" keys are both shown and compared as "#".
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;

/**
 * 城市列表，按拼音首字母（City.province_id）分组
 */
public class CityItemView extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<City> cities;

    public CityItemView(Activity context, ArrayList<City> cities) {
        inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder cell;
        // Recycled rows reuse the CellHolder stored in the view's tag, so the id lookups run once
        // per inflated view.
        if (convertView == null) {
            cell = new CellHolder();
            convertView = inflater.inflate(R.layout.item_city, null);
            cell.tvAlpha = (TextView) convertView.findViewById(R.id.alpha);
            cell.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(cell);
        } else {
            cell = (CellHolder) convertView.getTag();
        }
        City data = cities.get(position);
        cell.tvName.setText(data.city_name);

        String currentStr = getAlpha(data.province_id);
        // The first row is compared with a single space, which differs from every key except a
        // lone space, so that row normally shows its header. Example: keys A, A, B show headers on
        // rows 0 and 2 only.
        String previewStr = position - 1 >= 0 ? getAlpha(cities.get(position - 1).province_id) : " ";
        if (!previewStr.equals(currentStr)) {
            cell.tvAlpha.setVisibility(View.VISIBLE);
            cell.tvAlpha.setText(currentStr);
        } else {
            // GONE is set explicitly because a recycled view may still show the header from the
            // row it held before.
            cell.tvAlpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getAlpha(String py) {
        return py == null || py.equals("~") ? "#" : py;
    }

    static class CellHolder {
        TextView tvAlpha;
        TextView tvName;
    }
}
