/*
 * Binds FirstCategory rows into a RecyclerView and shows each row's department name. The row at
 * selectPos is drawn white with blue text, and every other row gets the background and text
 * colors. A click only reports the row's position to the optional listener. The highlight moves
 * only when the owner calls setSelectPos and refreshes the rows.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.FirstCategory;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.util.List;

/**
 * The left menu of the inventory screens: one row per department (or category), the selected one
 * highlighted.
 */
public class FirstCategoryListAdapter extends RecyclerView.Adapter<FirstCategoryListAdapter.Viewholder> {

    private List<FirstCategory> list;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any click. A value past the end of the
     * list highlights no row.
     */
    private int selectPos = 0;

    public FirstCategoryListAdapter(List<FirstCategory> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Marks the row at pos as selected; the caller notifies the change.
     */
    public void setSelectPos(int pos) {
        selectPos = pos;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_first_category, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        holder.tvName.setText(list.get(position).getDepartTypeName());
        boolean selected = position == selectPos;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.backGroundColor));
        holder.tvName.setTextColor(ContextCompat.getColor(context, selected ? R.color.blue_4d94fd : R.color.textColor));
        // The listener is read at bind time, so setOnItemClickListener has to come before rows are
        // bound. Rows bound earlier stay without a click handler until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens rather than taking position
                    // at bind time, so the reported index stays current after rows move without a
                    // rebind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before data arrives, and
        // onBindViewHolder is then never called.
        return list == null ? 0 : list.size();
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvName;

        public Viewholder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
