/*
 * Filters one goods item's unit price rows by the screen tag and shows each kept row in four text
 * columns: unit, price, book stock and a quantity that depends on the tag. The constructor filters
 * once, cloning each kept row, and this filter must match InventoryListAdapter.getCount so that
 * the parent's subtotal equals this list's row count. Binding reads the tag again to choose the
 * price and quantity to show, then hides the price when LocalAuthManager reports no cost price
 * rights.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.interfaces.OnItemClickListener;
import com.tallavan.miposboss.manager.LocalAuthManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unit rows of one goods item, kept only when they pass the same tag filter used by
 * InventoryListAdapter.getCount.
 */
public class InventorySecondListAdapter extends RecyclerView.Adapter<InventorySecondListAdapter.Viewholder> {
    private List<MenuUnitPrice> list;
    private Context context;
    private String tag;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list must not be null. It is filtered into a new list of clones; an unknown tag leaves
     * the adapter empty.
     */
    public InventorySecondListAdapter(List<MenuUnitPrice> list, Context context,String tag) {
        List<MenuUnitPrice> keptList = new ArrayList<>();
        // Stock taking keeps a row whose actual stock is entered and differs as text from the book
        // stock; for example, actual "4" against book "5" is kept, while "5" against "5" is
        // dropped.
        if ("InventoryActivity".equals(tag)){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getActualStockNumber() != null && !list.get(i).getActualStockNumber().equals("") && !list.get(i).getActualStockNumber().equals(list.get(i).getStockNumber())){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
        }else if ("InventoryOutActivity".equals(tag)){
            for (int i = 0; i < list.size(); i++) {
                // The check is on text, so "0.0" is kept while "0" is dropped.
                if (list.get(i).getOutStockNumber() != null && !list.get(i).getOutStockNumber().equals("") && !list.get(i).getOutStockNumber().equals("0")){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
        }else if ("InventoryPutActivity".equals(tag)){
            // Put in stock reads the entered quantity from the same outStockNumber field that
            // stock out uses.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOutStockNumber() != null && !list.get(i).getOutStockNumber().equals("") && !list.get(i).getOutStockNumber().equals("0")){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
            // Rows kept by quantity are copied here so the price loop checks only against them and
            // never against price-only rows it adds itself.
            List<MenuUnitPrice> countedList = new ArrayList<>();
            countedList.addAll(keptList);
            boolean is_exist = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getModifyMenuPrice0() != null && !list.get(i).getModifyMenuPrice0().equals("") && !list.get(i).getModifyMenuPrice0().equals(list.get(i).getMenuPrice0())){
                    for (int j = 0; j < countedList.size(); j++) {
                        // The match uses MenuID alone, so a price-only row is skipped whenever any
                        // counted row has the same MenuID; a counted row with a null MenuID would
                        // throw here.
                        if (countedList.get(j).getMenuID().equals(list.get(i).getMenuID())){
                            is_exist = true;
                            break;
                        }
                    }
                    if (!is_exist){
                        keptList.add((MenuUnitPrice) list.get(i).clone());
                    }
                    // Resetting the flag for each changed-price row keeps one match from
                    // suppressing the rows after it.
                    is_exist = false;
                }
            }
        }
        // The filtered list replaces the one passed in, so getItemCount matches the parent's
        // subtotal for the same tag.
        this.list = keptList;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inventory_second_list_item, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder viewholder, int position) {
        MenuUnitPrice menuUnitPrice = list.get(position);
        // The two unit strings are joined with no separator, and a null part shows as the text
        // "null".
        viewholder.tab_1.setText(menuUnitPrice.getMenuUnit()+menuUnitPrice.getMenuUnit2());
        // Put in stock shows the modified price when one is set, and the original price otherwise.
        if ("InventoryPutActivity".equals(tag)){
            // Only null falls back to the original price, so an empty modified price shows blank,
            // though the filter treats it as not set.
            if (menuUnitPrice.getModifyMenuPrice0() != null){
                viewholder.tab_2.setText(menuUnitPrice.getModifyMenuPrice0());
            }else {
                viewholder.tab_2.setText(menuUnitPrice.getMenuPrice0());
            }
        }else {
            viewholder.tab_2.setText(menuUnitPrice.getMenuPrice0());
        }
        viewholder.tab_3.setText(menuUnitPrice.getStockNumber());
        if ("InventoryActivity".equals(tag)){
            viewholder.tab_4.setText(menuUnitPrice.getActualStockNumber());
        }else if ("InventoryOutActivity".equals(tag)){
            viewholder.tab_4.setText(menuUnitPrice.getOutStockNumber());
        }else if ("InventoryPutActivity".equals(tag)){
            // Put in stock shows "0" when no quantity is entered, instead of blank text.
            if (menuUnitPrice.getOutStockNumber() != null && !menuUnitPrice.getOutStockNumber().equals("")){
                viewholder.tab_4.setText(menuUnitPrice.getOutStockNumber());
            }else {
                viewholder.tab_4.setText("0");
            }
        }
        // This runs last so the mask overrides any price written above whenever the user lacks
        // cost price rights.
        if (!LocalAuthManager.getInstance().isCostPriceAuth()) {
            viewholder.tab_2.setText("***");
        }
    }

    @Override
    public int getItemCount() {
        // The constructor always assigns a new list, so this returns the filtered row count.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the four columns so that binding does no view lookups.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        TextView tab_1;
        TextView tab_2;
        TextView tab_3;
        TextView tab_4;

        public Viewholder(View view) {
            super(view);
            tab_1 = view.findViewById(R.id.tab_1);
            tab_2 = view.findViewById(R.id.tab_2);
            tab_3 = view.findViewById(R.id.tab_3);
            tab_4 = view.findViewById(R.id.tab_4);

        }
    }
}
