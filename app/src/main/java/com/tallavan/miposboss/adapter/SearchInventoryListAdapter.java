/*
 * Lists the goods found by a search, showing each goods' name and its category name
 * (getMenuTypeName). A click passes the row's layout position to the optional listener. The list
 * is held by reference, so the caller changes it and notifies the adapter.
 */
package com.tallavan.miposboss.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 搜索商品结果列表: name and category of each goods found.
 */
public class SearchInventoryListAdapter extends RecyclerView.Adapter<SearchInventoryListAdapter.Viewholder> {

    private List<SecondCategoryGoods> list;
    private OnItemClickListener onItemClickListener;

    public SearchInventoryListAdapter(List<SecondCategoryGoods> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_inventory, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        SecondCategoryGoods goods = list.get(position);
        holder.tvName.setText(goods.getMenuName());
        holder.tvLabel.setText(goods.getMenuTypeName());
        // With no listener set at bind time the row gets no click handler, so set the listener
        // before the first data is shown.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position equals the goods' index in list only while nothing adds
                    // rows above this adapter's own.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return list == null ? 0 : list.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLabel;

        public Viewholder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvLabel = view.findViewById(R.id.tv_label);
        }
    }
}
