/*
 * Binds one category's goods into rows with a name, a price text and a stock line. When a small
 * picture path exists, the picture is loaded with Glide from Config.URL_IMAGE followed by that
 * path. The stock line lists each unit's stock when the goods has unit prices, and otherwise shows
 * the goods' own stock and unit. A click reports the goods' index found with list.indexOf instead
 * of the layout position.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.util.List;

/**
 * The goods of one category (SecondCategoryListFragment): picture, name, price and the stock of
 * each unit. It sits in an XRecyclerView, whose header row shifts the layout positions by one, so
 * a click reports the goods' index in the list.
 */
public class SecondCategoryListAdapter extends RecyclerView.Adapter<SecondCategoryListAdapter.Viewholder> {

    private List<SecondCategoryGoods> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public SecondCategoryListAdapter(List<SecondCategoryGoods> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_second_category_goods, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        final SecondCategoryGoods goods = list.get(position);
        holder.tvName.setText(goods.getMenuName());
        holder.tvPrice.setText(goods.getMenuPrice1());
        // Built up per unit and separated by two spaces. For example, units with stock 5 "箱" and
        // stock 12 "瓶" give "5箱  12瓶".
        StringBuilder stock = new StringBuilder();
        if (goods.getMenuUnitPriceList() != null && goods.getMenuUnitPriceList().size() > 0) {
            for (MenuUnitPrice unit : goods.getMenuUnitPriceList()) {
                // Uses getMenuUnit2 when getMenuUnit is null or empty. A null name appends
                // nothing, so only the number shows.
                String name = unit.getMenuUnit() != null && !"".equals(unit.getMenuUnit()) ? unit.getMenuUnit() : unit.getMenuUnit2();
                stock.append(stock.length() > 0 ? "  " : "").append(unit.getStockNumber()).append(name == null ? "" : name);
            }
        } else {
            // With a null or empty unit list, the goods' own stock is followed by its unit. For
            // example, 8 and "个" give "8个", and a null unit shows just "8".
            stock.append(goods.getStockNumber()).append(goods.getMenuUnit() == null ? "" : goods.getMenuUnit());
        }
        holder.tvStock.setText(stock.toString());
        // A null or empty path skips loading. A failed load shows default_bg.
        if (goods.getPicSmallUrl() != null && !goods.getPicSmallUrl().equals("")) {
            Glide.with(context).load(Config.URL_IMAGE + goods.getPicSmallUrl()).error(R.drawable.default_bg).into(holder.ivImage);
        }
        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler. If the list holds the same goods twice, indexOf returns the first one's
        // index.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index in list, not the layout position (which counts the header row).
                    onItemClickListener.onItemClick(holder.itemView, list.indexOf(goods));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvPrice;
        TextView tvStock;

        public Viewholder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            tvName = view.findViewById(R.id.tv_name);
            tvPrice = view.findViewById(R.id.tv_price);
            tvStock = view.findViewById(R.id.tv_stock);
        }
    }
}
