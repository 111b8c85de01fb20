/*
 * Binds a list of FloorStatistics to rows of a ListView-style AdapterView, each row showing a name
 * and a value in white text. getView reuses rows through a ViewHolder kept in the row's tag, so
 * child views are looked up only when a row is first inflated. The list is held by reference: the
 * caller changes it in place and then calls update() to redraw.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.FloorStatistics;

import java.util.List;

/**
 * 收入统计界面的楼层列表项
 */
public class HomeFloorAdapter extends BaseAdapter {
    private Context context;
    private List<FloorStatistics> list;
    /**
     * Stays -1 until setSelectedPosition is called; only the setter and getter touch it.
     */
    private int selectedPosition = -1;
    LayoutInflater inflater;
    private int color;
    public HomeFloorAdapter(Context context, List<FloorStatistics> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resolved once here, so every bound row reuses the same color value instead of looking up
        // the resource for each row.
        color = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ parameters from the XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.adapter_income_home, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_subject_name);
            holder.tvValue = convertView.findViewById(R.id.tv_subject_amount);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was stored in its tag when it was
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        FloorStatistics fs = list.get(position);
        holder.tvName.setText(fs.getName());
        holder.tvValue.setText(fs.getValue());

        holder.tvName.setTextColor(color);
        holder.tvValue.setTextColor(color);

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }

    public void update() {
        // Call after changing the shared list so the AdapterView re-reads getCount and rebinds the
        // visible rows.
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
