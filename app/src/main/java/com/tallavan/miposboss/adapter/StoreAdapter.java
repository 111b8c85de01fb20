/*
 * Backs an AdapterView with Store objects, one text row per store showing its name. getView
 * inflates adapter_store only when no recycled view is given, and keeps the TextView in the row's
 * tag. The list is held by reference, so changes need notifyDataSetChanged on this adapter.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.Store;

import java.util.List;

/**
 * 门店列表适配器
 */
public class StoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Store> list;

    public StoreAdapter(Context context, List<Store> list) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; a null one throws here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A null parent means the root's layout_ parameters are not applied.
            convertView = inflater.inflate(R.layout.adapter_store, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(holder); // 打包
        } else {
            // A recycled row brings back the holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        Store store = list.get(position);
        holder.tvName.setText(store.getStoreName());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
