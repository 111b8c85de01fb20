/*
 * Lists MenuBean search hits in a RecyclerView, each row showing the item name and a label that is
 * normally its category name. Items already marked selected show a fixed text in place of that
 * label. Row taps report the holder's position at tap time to an optional OnItemClickListener, and
 * the list is kept by reference from the caller.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuBean;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 搜索结果列表适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Viewholder> {

    private OnItemClickListener onItemClickListener;
    private List<MenuBean> list;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SearchResultAdapter(List<MenuBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_result, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        MenuBean menuBean = list.get(position);
        holder.tvTxt.setText(menuBean.getMenuName());//菜品名称
        holder.tvLabel.setText(menuBean.getMenuTypeName());//二级分类名称

        //已经添加的菜品提示
        if (menuBean.isSelected()) {
            holder.tvLabel.setText("已选择");
        }

        //设置点击事件
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the list even after items
                    // move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the two text views, found once per inflated row.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvTxt;
        TextView tvLabel;

        public Viewholder(View view) {
            super(view);
            tvTxt = view.findViewById(R.id.tv_search_result);
            tvLabel = view.findViewById(R.id.tv_search_label);
        }
    }
}
