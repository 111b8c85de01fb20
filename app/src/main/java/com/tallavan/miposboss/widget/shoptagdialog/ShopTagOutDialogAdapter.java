/*
 * Shows MenuUnitPrice rows, each with its unit, stock, price and a stepper for a quantity kept in
 * outStockNumber with a floor of 0. onBindViewHolder seeds the stepper from outStockNumber,
 * writing "0" into the item when none is set. It then attaches listeners that report each step as
 * 1, 0 or -1, and typed values as floats, before storing the new quantity back in outStockNumber.
 * The caller reads the chosen quantities from the same MenuUnitPrice objects it passed in. The
 * price is masked without cost-price permission.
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
import com.tallavan.miposboss.widget.adderEdtView;

import java.util.List;
import java.util.Locale;

public class ShopTagOutDialogAdapter extends RecyclerView.Adapter<ShopTagOutDialogAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<MenuUnitPrice> list;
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
    public ShopTagOutDialogAdapter(List<MenuUnitPrice> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_input_dialog_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MenuUnitPrice item = list.get(position);

        //单位
        if (item.getMenuUnit2() != null && !"".equals(item.getMenuUnit2())) {
            holder.tab1.setText(item.getMenuUnit2());
        } else {
            holder.tab1.setText(item.getMenuUnit());
        }
        holder.tab2.setText(item.getStockNumber());
        holder.tab3.setText(item.getMenuPrice0());
        holder.adderView.setMinValue(0);
        // The stored quantity is rounded to two decimals with Locale.US so the dot separator
        // parses back, e.g. "1.456" shows as 1.46.
        if (item.getOutStockNumber()!=null&&!item.getOutStockNumber().equals("")){
            holder.adderView.setValue(Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getOutStockNumber()))));
        }else {
            holder.adderView.setValue(0);
            // Writing "0" back means later reads of outStockNumber find a number, and the change
            // listener compares against 0.
            item.setOutStockNumber("0");
        }

        holder.adderView.setOnValueInputListene(new adderEdtView.OnValueInputListener() {
            @Override
            public void onValueInput(float value) {
                if (onItemValueInputListener != null) {
                    onItemValueInputListener.onItemValueInput(item,value);
                }
                // Typed quantities are reported before being stored, and raise no 1/0/-1 callback.
                item.setOutStockNumber(String.valueOf(value));
            }
        });
        holder.adderView.setOnValueChangeListene(new adderEdtView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                //上一个数值
                float preValue = 0;
                // With no stored quantity, preValue stays 0, which sends any step that is not an
                // increase to the 0 case below.
                if (item.getOutStockNumber()!=null&&!item.getOutStockNumber().equals("")){
                   preValue = Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getOutStockNumber()))); //当前商品数量
                }
                if (onItemValueChangeListener != null){
                    // E.g. stored "2.00" with new 3 gives 1, stored "0" with new 0 gives 0, and
                    // stored "2.00" with new 1 gives -1; the callback runs before the value is
                    // stored.
                    if (value > preValue){
                        onItemValueChangeListener.onItemValueChange(item,1);
                    }
                    else if (preValue == 0){
                        onItemValueChangeListener.onItemValueChange(item,0);
                    }
                    else{
                        onItemValueChangeListener.onItemValueChange(item,-1);
                    }
                }
                //更新商品数量
                item.setOutStockNumber(String.valueOf(value));
            }
        });
        //item监听
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, not when bound, so it follows items moved
                    // since binding.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // Must stay after tab3 is filled, or the real cost price would remain visible.
        if (!LocalAuthManager.getInstance().isCostPriceAuth()){
            holder.tab3.setText("***");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tab1,tab2,tab3;
        LinearLayout tab4;
        adderEdtView adderView;
        public ViewHolder(View itemView) {
            super(itemView);
            tab1 = itemView.findViewById(R.id.tab1);
            tab2 = itemView.findViewById(R.id.tab2);
            tab3 = itemView.findViewById(R.id.tab3);
            tab4 = itemView.findViewById(R.id.tab4);
            adderView = itemView.findViewById(R.id.adderview);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * isIncrease is 1, 0 or -1 here: 0 marks a step that is not an increase from an empty
     * quantity.
     */
    public interface OnItemValueChangeListener {
        void onItemValueChange(MenuUnitPrice item, int isIncrease);
    }
    public interface OnItemValueInputListener {
        void onItemValueInput(MenuUnitPrice item, float value);
    }
}
