/*
 * Shows MenuUnitPrice rows in a RecyclerView, each with its unit, recorded stock, price and a
 * stepper holding the counted stock. onBindViewHolder seeds the stepper from actualStockNumber, or
 * from stockNumber while none is set. It then attaches listeners that compare each new value with
 * the item's stored count, report +1 or -1 through OnItemValueChangeListener, and write the value
 * back to actualStockNumber. Typed values go to OnItemValueInputListener instead. The adapter
 * keeps the caller's list reference and changes its items in place, so the caller reads the counts
 * from its own objects.
 */
package com.tallavan.miposboss.widget.shoptagdialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.manager.LocalAuthManager;
import com.tallavan.miposboss.widget.adderEdtDoubleView;
import com.tallavan.miposboss.widget.adderView;

import java.util.List;
import java.util.Locale;

public class ShopTagDialogAdapter extends RecyclerView.Adapter<ShopTagDialogAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Rows map one-to-one onto this list, and getItemCount returns its size, so it must not be
     * null.
     */
    private List<MenuUnitPrice> list;
    /**
     * Receives +1 when a stepper value exceeds the item's stored count, and -1 otherwise,
     * including when the value is equal.
     */
    private OnItemValueChangeListener onItemValueChangeListener;
    private OnItemValueInputListener onItemValueInputListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemValueChangeListener(OnItemValueChangeListener onItemValueChangeListener) {
        this.onItemValueChangeListener = onItemValueChangeListener;
    }
    public void setOnItemValueInputListener(OnItemValueInputListener onItemValueInputListener) {
        this.onItemValueInputListener = onItemValueInputListener;
    }
    private String goodsType;
    public ShopTagDialogAdapter(List<MenuUnitPrice> list,String goodsType) {
        this.list = list;
        this.goodsType = goodsType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_dialog_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MenuUnitPrice item = list.get(position);
        // tab4 is hidden and tab4_edt shown on every bind, so a recycled row always starts from
        // the same layout.
        holder.tab4.setVisibility(View.GONE);
        holder.tab4_edt.setVisibility(View.VISIBLE);

        //单位
        if (item.getMenuUnit2() != null && !"".equals(item.getMenuUnit2())) {
            holder.tab1.setText(item.getMenuUnit2());
        } else {
            holder.tab1.setText(item.getMenuUnit());
        }
        holder.tab2.setText(item.getStockNumber());
        holder.tab3.setText(item.getMenuPrice0());
        // Seeds the stepper with the counted stock if one was recorded, otherwise with
        // stockNumber; e.g. stockNumber "5" and no actualStockNumber shows 5.0.
        if (item.getActualStockNumber()!=null&&!item.getActualStockNumber().equals("")){
            holder.adderEdtDoubleView.setValue(Double.valueOf(item.getActualStockNumber()));
        }else {
            holder.adderEdtDoubleView.setValue(Double.valueOf(item.getStockNumber()));
        }


        holder.adderView.setOnValueChangeListene(new adderView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                //上一个数值
                float preValue = 0;
                if (item.getActualStockNumber()!=null&&!item.getActualStockNumber().equals("")){
                    // The previous count is rounded to two decimals to match the float stepper;
                    // Locale.US keeps a dot as the separator so Float.valueOf can parse the
                    // formatted text, e.g. "2.456" becomes 2.46.
                    preValue = Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getActualStockNumber()))); //当前商品数量
                }else {
                    preValue = Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getStockNumber()))); //当前商品数量
                }
                // The listener runs before the new value is stored, so inside onItemValueChange
                // the item still holds the previous count.
                if (onItemValueChangeListener != null){
                    // Only a strictly greater value reports +1; e.g. stored "3.0" with new 4.0
                    // gives +1, while new 3.0 or 2.0 gives -1.
                    if (value > preValue){
                        onItemValueChangeListener.onItemValueChange(item,1);
                    }
                    else{
                        onItemValueChangeListener.onItemValueChange(item,-1);
                    }
                }
                //更新商品数量
                item.setActualStockNumber(String.valueOf(value));
            }
        });

        // Same comparison as the float stepper, but in double precision and without rounding the
        // previous value, so stored "2.456" against 2.46 reports +1.
        holder.adderEdtDoubleView.setOnValueChangeListene(new adderEdtDoubleView.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                //上一个数值
                double preValue = 0;
                if (item.getActualStockNumber()!=null&&!item.getActualStockNumber().equals("")){
                    preValue = Double.valueOf(item.getActualStockNumber());
                }else {
                    preValue = Double.valueOf(item.getStockNumber());
                }
                if (onItemValueChangeListener != null){
                    if (value > preValue){
                        onItemValueChangeListener.onItemValueChange(item,1);
                    }
                    else{
                        onItemValueChangeListener.onItemValueChange(item,-1);
                    }
                }
                //更新商品数量
                item.setActualStockNumber(String.valueOf(value));
            }
        });

        holder.adderEdtDoubleView.setOnValueInputListene(new adderEdtDoubleView.OnValueInputListener() {
            @Override
            public void onValueInput(double value) {
                // Typed input goes to the input listener and is stored; it raises no
                // increase/decrease callback.
                if (onItemValueInputListener != null) {
                    onItemValueInputListener.onItemValueInput(item,value);
                }
                item.setActualStockNumber(String.valueOf(value));
            }
        });
        //item监听
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows items that moved after binding.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // Runs after tab3 was filled, so the mask overwrites the price; moving it above that
        // setText would leave the cost price visible.
        if (!LocalAuthManager.getInstance().isCostPriceAuth()){
            holder.tab3.setText("***");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tab1,tab2,tab3;
        LinearLayout tab4, tab4_edt;
        adderView adderView;
        adderEdtDoubleView adderEdtDoubleView;
        public ViewHolder(View itemView) {
            super(itemView);
            tab1 = itemView.findViewById(R.id.tab1);
            tab2 = itemView.findViewById(R.id.tab2);
            tab3 = itemView.findViewById(R.id.tab3);
            tab4 = itemView.findViewById(R.id.tab4);
            tab4_edt = itemView.findViewById(R.id.tab4_edt);
            adderView = itemView.findViewById(R.id.adderview);
            adderEdtDoubleView = itemView.findViewById(R.id.adderEdtDoubleView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * isIncrease is an int, not a boolean; this adapter passes 1 or -1.
     */
    public interface OnItemValueChangeListener {
        void onItemValueChange(MenuUnitPrice item, int isIncrease);
    }
    public interface OnItemValueInputListener {
        void onItemValueInput(MenuUnitPrice item, double value);
    }
}
