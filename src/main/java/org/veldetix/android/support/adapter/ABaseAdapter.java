/*
 * List adapter that hands row creation and binding to AbstractItemView objects. A new row inflates
 * the item view's layout, stores the item view as the row's tag and injects its views once. A
 * recycled row reuses its tagged item view. Every call then sets the position and binds the
 * current item.
 */
package org.veldetix.android.support.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.veldetix.android.support.inject.InjectUtility;

/**
 * 适配器基类：每一行由一个AbstractItemView处理
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {

    private final ArrayList<T> datas;
    private final Activity context;

    public ABaseAdapter(ArrayList<T> datas, Activity context) {
        // Keeps the caller's list by reference, so changes to it show after notifyDataSetChanged;
        // null becomes an empty list.
        this.datas = datas != null ? datas : new ArrayList<T>();
        this.context = context;
    }

    protected abstract AbstractItemView<T> newItemView();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractItemView<T> itemView;
        if (convertView == null) {
            itemView = newItemView();
            convertView = LayoutInflater.from(context).inflate(itemView.inflateViewId(), parent, false);
            convertView.setTag(itemView);
            itemView.bindingView(convertView);
        } else {
            // Relies on each recycled row carrying the tag it was given when created above.
            itemView = (AbstractItemView<T>) convertView.getTag();
        }
        T data = getItem(position);
        itemView.position = position;
        itemView.bindingData(convertView, data);
        // -1 is always passed as the selected position.
        itemView.updateConvertView(data, convertView, -1);
        return convertView;
    }

    public static abstract class AbstractItemView<T> {

        /** 设计稿宽720px到屏幕的缩放比例 */
        public static final float RATE = Resources.getSystem().getDisplayMetrics().widthPixels / 720f;

        /**
         * Written by getView before each bind, so bindingData can read the current row through
         * getPosition.
         */
        private int position;

        public abstract int inflateViewId();

        public abstract void bindingData(View convertView, T data);

        /** 新建一行时调用一次 */
        public void bindingView(View convertView) {
            InjectUtility.initInjectedView(this, convertView);
        }

        public void updateConvertView(T data, View convertView, int selectedPosition) {
        }

        public int getPosition() {
            return position;
        }
    }
}
