/*
 * Binds SecondCategoryGoods to RecyclerView rows, each with a title, a Glide-loaded image, a count
 * line and a nested RecyclerView that InventorySecondListAdapter fills from the goods'
 * MenuUnitPrice list. The tag passed to the constructor selects the mode: it picks the quantity
 * label, the nested adapter's mode and the rule getCount uses to count changed entries. Clicks and
 * delete taps go to listeners with the holder's position at tap time. Handlers are attached only
 * when a listener exists at bind time, so listeners must be set before rows are bound.
 */
package com.tallavan.miposboss.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class InventoryListAdapter extends RecyclerView.Adapter<InventoryListAdapter.Viewholder> {

    private List<SecondCategoryGoods> list;
    private Context context;
    /**
     * Matched against the strings InventoryActivity, InventoryOutActivity and
     * InventoryPutActivity. Any other value leaves changeName as it is and makes getCount return
     * 0.
     */
    private String tag;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private InventoryListAdapter.OnItemDeleteListener onItemDeleteListener;

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public InventoryListAdapter(List<SecondCategoryGoods> list, Context context,String tag) {
        this.list = list;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inventory_list_item, parent, false);
        Viewholder holder = new Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, int position) {
        final SecondCategoryGoods goods = list.get(position);
        // Only the out and put modes set this label, so in the other modes the text stays as the
        // layout or an earlier bind left it.
        if ("InventoryOutActivity".equals(tag)){
            holder.changeName.setText("出库数量");
        }else if ("InventoryPutActivity".equals(tag)){
            holder.changeName.setText("入库数量");
        }
        holder.tv_title.setText(goods.getMenuName());
        if (goods.getMenuUnitPriceList() != null){
            // Skipped when the price list is null, and tv_stock then keeps its previous text.
            holder.tv_stock.setText("小计：" + getCount(goods.getMenuUnitPriceList()));
        }
        // The image is loaded only for a non-empty path, prefixed with Config.URL_IMAGE;
        // default_bg is shown if loading fails, and without a path.
        if (goods.getPicSmallUrl() != null && !goods.getPicSmallUrl().equals("")){
            Glide.with(context).load(Config.URL_IMAGE + goods.getPicSmallUrl())
                    .error(R.drawable.default_bg).into(holder.iv_image);
        }else {
            // Clearing cancels any pending Glide request on this recycled ImageView, so a late
            // image from an earlier row cannot overwrite the default.
            Glide.clear(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.default_bg);
        }
        // A new child adapter is built on each bind with the same tag, so the nested list follows
        // the row's mode.
        InventorySecondListAdapter adapter = new InventorySecondListAdapter(goods.getMenuUnitPriceList(),context,tag);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setAdapter(adapter);
        //解决子项滑动与父view的点击事件冲突
        holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP turns a touch on the nested list into a row click. Returning
                // false leaves the event to the nested RecyclerView, so it can still scroll.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    holder.itemView.performClick();
                }
                return false;
            }
        });

        if (onItemDeleteListener != null) {
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens rather than captured at bind,
                    // so the index follows later inserts and removals.
                    onItemDeleteListener.onItemDelete(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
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

    /**
     * Counts the entries of one goods item that the current mode treats as changed, and only reads
     * the given list. In InventoryActivity mode an entry counts when its actual stock is set and
     * differs from its stock number. Out mode needs an out-stock number that is neither empty nor
     * "0". Put mode counts those entries too, then adds entries whose modified price differs from
     * menuPrice0 and whose menuID is not among them. Example in put mode: A with out "2", B with
     * out "0" and a changed price, C with out "" and no price change gives 2. Any other tag gives
     * 0.
     */
    public int getCount(List<MenuUnitPrice> list) {
        List<MenuUnitPrice> keptList = new ArrayList<>();
        if ("InventoryActivity".equals(tag)){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getActualStockNumber() != null && !list.get(i).getActualStockNumber().equals("") && !list.get(i).getActualStockNumber().equals(list.get(i).getStockNumber())){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
        }else if ("InventoryOutActivity".equals(tag)){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOutStockNumber() != null && !list.get(i).getOutStockNumber().equals("") && !list.get(i).getOutStockNumber().equals("0")){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
        }else if ("InventoryPutActivity".equals(tag)){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOutStockNumber() != null && !list.get(i).getOutStockNumber().equals("") && !list.get(i).getOutStockNumber().equals("0")){
                    keptList.add((MenuUnitPrice) list.get(i).clone());
                }
            }
            // A snapshot of the out-stock matches taken before the price pass. The duplicate check
            // looks only at these, not at entries added by price.
            List<MenuUnitPrice> countedList = new ArrayList<>();
            countedList.addAll(keptList);
            boolean is_exist = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getModifyMenuPrice0() != null && !list.get(i).getModifyMenuPrice0().equals("") && !list.get(i).getModifyMenuPrice0().equals(list.get(i).getMenuPrice0())){
                    for (int j = 0; j < countedList.size(); j++) {
                        if (countedList.get(j).getMenuID().equals(list.get(i).getMenuID())){
                            is_exist = true;
                            break;
                        }
                    }
                    if (!is_exist){
                        keptList.add((MenuUnitPrice) list.get(i).clone());
                    }
                    // Reset for the next entry, or one match would stop every later price-changed
                    // entry from being counted.
                    is_exist = false;
                }
            }
        }
        return keptList.size();
    }

    public List<SecondCategoryGoods> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }



    /**
     * Holds the row's child views, looked up once when the row is created so that binding does no
     * view searches.
     */
    class Viewholder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_stock;
        ImageView iv_image;
        ImageView iv_delete;
        RecyclerView recyclerView;
        RelativeLayout ll_click;
        TextView costPriceText;
        TextView changeName;
        public Viewholder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_stock = view.findViewById(R.id.tv_stock);
            changeName = view.findViewById(R.id.changeName);
            iv_image = view.findViewById(R.id.iv_image);
            iv_delete = view.findViewById(R.id.iv_delete);
            recyclerView = view.findViewById(R.id.recyclerView);
            ll_click = view.findViewById(R.id.ll_click);
            costPriceText = view.findViewById(R.id.costPriceText);
        }
    }
}
