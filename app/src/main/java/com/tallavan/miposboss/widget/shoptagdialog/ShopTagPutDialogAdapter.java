/*
 * Shows MenuUnitPrice rows with a unit, stock, price, an editable price field and a stepper for
 * the quantity kept in outStockNumber. Each bind first detaches the holder's old price watcher and
 * fills the row. When empty, modifyMenuPrice0 is seeded from defaultMenuPrice0 and outStockNumber
 * with "0". A fresh watcher is then attached that copies non-empty price text into the item.
 * Stepper steps are reported as 1, 0 or -1 and typed quantities as floats, each stored into
 * outStockNumber after its callback. Without cost-price permission both price views show "***" and
 * the editor is disabled.
 */
package com.tallavan.miposboss.widget.shoptagdialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.manager.LocalAuthManager;
import com.tallavan.miposboss.widget.adderEdtView;

import java.util.List;
import java.util.Locale;

public class ShopTagPutDialogAdapter extends RecyclerView.Adapter<ShopTagPutDialogAdapter.ViewHolder> {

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
    public ShopTagPutDialogAdapter(List<MenuUnitPrice> list) {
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
        // A recycled holder still carries the price watcher of the item it showed before; it is
        // removed first, so the setText calls below do not write into that item.
        if (holder.priceWatcher != null) {
            holder.tab3_edt.removeTextChangedListener(holder.priceWatcher);
        }
        // Both price views are made visible on every bind, so a recycled row never shows a hidden
        // state left over from another item.
        holder.tab3.setVisibility(View.VISIBLE);
        holder.tab3_edt.setVisibility(View.VISIBLE);

        //单位
        if (item.getMenuUnit2() != null && !"".equals(item.getMenuUnit2())) {
            holder.tab1.setText(item.getMenuUnit2());
        } else {
            holder.tab1.setText(item.getMenuUnit());
        }
        holder.tab2.setText(item.getStockNumber());
        holder.tab3.setText(item.getMenuPrice0());

        // An already edited price wins; otherwise the default is shown and copied into
        // modifyMenuPrice0, so the item carries a price even if never edited. No watcher is
        // attached yet, so these setText calls do not write back.
        if (item.getModifyMenuPrice0()!=null&&!item.getModifyMenuPrice0().equals("")){
            holder.tab3_edt.setText(item.getModifyMenuPrice0());
            System.out.print(":::::::::::::::::0000000000002:"+item.getModifyMenuPrice0());
        }
        else{
            holder.tab3_edt.setText(item.getDefaultMenuPrice0());
            item.setModifyMenuPrice0(item.getDefaultMenuPrice0());
            System.out.print(":::::::::::::::::0000000000001:"+item.getMenuPrice0());
        }

        holder.adderView.setMinValue(0);
        // Same seeding as the out adapter: the stored quantity rounded to two decimals, or 0 with
        // "0" written into the item.
        if (item.getOutStockNumber()!=null&&!item.getOutStockNumber().equals("")){
            holder.adderView.setValue(Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getOutStockNumber()))));
        }else {
            holder.adderView.setValue(0);
            item.setOutStockNumber("0");
        }
        holder.tab3_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//获取焦点监听
                // A lone "0" is cleared on focus so typing replaces it, e.g. typing 5 gives "5",
                // not "05"; the watcher ignores the empty text, so modifyMenuPrice0 keeps "0"
                // until digits are typed.
                if (hasFocus){
                    if ("0".equals(holder.tab3_edt.getText().toString().trim())){
                        holder.tab3_edt.setText("");
                    }
                }
            }
        });
        // Kept on the holder so the next bind of this holder can remove it; it captures this
        // bind's item.
        holder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves the last non-empty price in
                // modifyMenuPrice0.
                if (!"".equals(s.toString())){
                    item.setModifyMenuPrice0(s.toString());
                }
            }
        };
        // Attached only after the field holds its seeded price, so seeding does not pass through
        // the watcher.
        holder.tab3_edt.addTextChangedListener(holder.priceWatcher);
        holder.adderView.setOnValueInputListene(new adderEdtView.OnValueInputListener() {
            @Override
            public void onValueInput(float value) {
                if (onItemValueInputListener != null) {
                    onItemValueInputListener.onItemValueInput(item,value);
                }
                // Typed quantities raise no 1/0/-1 callback; they are reported first and then
                // stored.
                item.setOutStockNumber(String.valueOf(value));
            }
        });
        holder.adderView.setOnValueChangeListene(new adderEdtView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                //上一个数值
                float preValue = 0;
                // Same rule as the out adapter: e.g. stored "2.00" with new 3 gives 1, stored "0"
                // with new 0 gives 0, and stored "2.00" with new 1 gives -1.
                if (item.getOutStockNumber()!=null&&!item.getOutStockNumber().equals("")){
                    preValue = Float.valueOf( String.format(Locale.US, "%.2f",Float.valueOf( item.getOutStockNumber()))); //当前商品数量
                }
                if (onItemValueChangeListener != null){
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
                    // The position is read at click time, so it follows items moved after binding.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // Re-enabled on every bind, because a recycled holder may have been disabled by the
        // masking branch below.
        holder.tab3_edt.setEnabled(true);
        if (!LocalAuthManager.getInstance().isCostPriceAuth()){
            holder.tab3.setText("***");
            // The watcher is removed before "***" is written, so the mask is not saved as this
            // item's modifyMenuPrice0.
            holder.tab3_edt.removeTextChangedListener(holder.priceWatcher);
            holder.tab3_edt.setText("***");
            holder.tab3_edt.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tab1,tab2,tab3;
        LinearLayout tab4;
        EditText tab3_edt;
        adderEdtView adderView;
        /**
         * The watcher most recently attached to tab3_edt, which may since have been removed; it is
         * null until the first bind.
         */
        TextWatcher priceWatcher;
        public ViewHolder(View itemView) {
            super(itemView);
            tab1 = itemView.findViewById(R.id.tab1);
            tab2 = itemView.findViewById(R.id.tab2);
            tab3 = itemView.findViewById(R.id.tab3);
            tab3_edt = itemView.findViewById(R.id.tab3_edt);
            tab4 = itemView.findViewById(R.id.tab4);
            adderView = itemView.findViewById(R.id.adderview);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemValueChangeListener {
        void onItemValueChange(MenuUnitPrice item, int isIncrease);
    }
    public interface OnItemValueInputListener {
        /**
         * The value is the typed float quantity, reported before the item's outStockNumber is
         * updated.
         */
        void onItemValueInput(MenuUnitPrice item, float value);
    }
}
