/*
 * Shows StoreShiftPayment entries as RecyclerView rows of subject name and amount, with the amount
 * printed to two decimals. Row taps go to an optional OnItemClickListener with the holder's
 * position at tap time.
 */
package com.tallavan.miposboss.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.StoreShiftPayment;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

public class MainFinanceShiftPaymentListAdapter extends RecyclerView.Adapter<MainFinanceShiftPaymentListAdapter.Viewholder>{
    private List<StoreShiftPayment> list;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public MainFinanceShiftPaymentListAdapter(List<StoreShiftPayment> list) {
        this.list = list;
    }
    /**
     * Always prints two decimals and at least one integer digit. For example, 12.5 becomes 12.50
     * and 0.456 becomes 0.46 under DecimalFormat's default HALF_EVEN rounding.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shift_payment, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        StoreShiftPayment store = list.get(position);
        holder.mNameTv.setText(store.getSubjectName());
        holder.mContentTv.setText(df.format(Double.valueOf(store.getAmount())));

        //设置点击事件
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    class Viewholder extends RecyclerView.ViewHolder {
        TextView mNameTv;
        TextView mContentTv;

        public Viewholder(View view) {
            super(view);
            mNameTv = view.findViewById(R.id.mNameTv);
            mContentTv = view.findViewById(R.id.mContentTv);
        }
    }
    public void addAll(List<StoreShiftPayment> data) {
        // Appends to the caller's list in place without notifying, so the caller must call a
        // notify method afterwards for new rows to appear.
        list.addAll(data);
    }

}
