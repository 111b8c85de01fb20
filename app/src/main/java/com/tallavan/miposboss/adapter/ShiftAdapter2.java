/*
 * Renders Shift2 records as RecyclerView rows: the person and time exactly as given, plus five
 * amount fields. Each amount is converted with Double.valueOf and printed with two decimals
 * through one DecimalFormat shared by all binds. Row taps go to an optional OnItemClickListener
 * with the holder's position at tap time. A listener must be set before a row is bound for that
 * row to respond.
 */
package com.tallavan.miposboss.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.Shift2;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

public class ShiftAdapter2 extends RecyclerView.Adapter<ShiftAdapter2.Viewholder>{
    private List<Shift2> list;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public ShiftAdapter2(List<Shift2> list) {
        this.list = list;
    }
    /**
     * Pattern 0.00 has no grouping separator, so 1234.5 prints as 1234.50 and 3 as 3.00. Every
     * bind reuses this one instance.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shift2, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        Shift2 shift = list.get(position);
        // Person and time are written as they come, with no formatting.
        holder.tvShiftPerson.setText(shift.getShiftPerson());
        holder.tvShiftTime.setText(shift.getShiftTime());
        // All five amounts share one conversion, so a change to the pattern changes every amount
        // column at once.
        holder.tv_shift_SumInCash.setText(df.format(Double.valueOf(shift.getSumInCash())));
        holder.tv_shift_SumOfConsume.setText(df.format(Double.valueOf(shift.getSumOfConsume())));
        holder.tv_shift_SumForDiscount.setText(df.format(Double.valueOf(shift.getSumForDiscount())));
        holder.tv_shift_TotalBackAmount.setText(df.format(Double.valueOf(shift.getTotalBackAmount())));
        holder.tv_shift_SumPaid.setText(df.format(Double.valueOf(shift.getSumPaid())));

        //设置点击事件
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens, not when the row is bound,
                    // so the index stays right after the list shifts.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the seven text views of one row, found once in the constructor so binding does no
     * lookups.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvShiftPerson;
        TextView tvShiftTime;
        TextView tv_shift_SumInCash;
        TextView tv_shift_SumOfConsume;
        TextView tv_shift_SumForDiscount;
        TextView tv_shift_TotalBackAmount;
        TextView tv_shift_SumPaid;

        public Viewholder(View view) {
            super(view);
            tvShiftPerson = view.findViewById(R.id.tv_shift_person);
            tvShiftTime = view.findViewById(R.id.tv_shift_time);
            tv_shift_SumInCash = view.findViewById(R.id.tv_shift_SumInCash);
            tv_shift_SumOfConsume = view.findViewById(R.id.tv_shift_SumOfConsume);
            tv_shift_SumForDiscount = view.findViewById(R.id.tv_shift_SumForDiscount);
            tv_shift_TotalBackAmount = view.findViewById(R.id.tv_shift_TotalBackAmount);
            tv_shift_SumPaid = view.findViewById(R.id.tv_shift_SumPaid);
        }
    }
}
