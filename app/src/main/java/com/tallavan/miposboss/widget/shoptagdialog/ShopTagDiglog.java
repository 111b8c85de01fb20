/*
 * A bottom-anchored stocktake dialog assembled by its Builder: the setters fill fields, and create
 * runs init, which picks a layout, binds the views and adapter, then shows the goods in one of
 * three modes chosen by the shape of the tag list. With no tags every unit row is listed; with one
 * level each tag filters the rows to its unit and carries a badge of their counted total; with two
 * levels the colour and size tags only update the price, stock and choice text. The rows, the
 * badges and both tabs share the cloned unit list, currentPos and redCircleNum.
 */
package com.tallavan.miposboss.widget.shoptagdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.ui.InventoryActivity;
import com.tallavan.miposboss.ui.InventoryListActivity;
import com.tallavan.miposboss.util.ResUtils;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.OneTagLabel;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagBean;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagContainerLayout;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagFactory;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TagView;
import com.tallavan.miposboss.widget.shoptagdialog.tabGround.TwoTagLabel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 盘点的多规格dialog: the stocktake twin of ShopTagPutDiglog / ShopTagOutDiglog. The unit rows
 * (ShopTagDialogAdapter) edit the counted stock (actualStockNumber) of clones of the goods' units;
 * tab_2 copies the counts back, puts the goods in the stocktake list and opens
 * InventoryListActivity, tab_1 opens the list (in modify mode both only copy back and close).
 */
public class ShopTagDiglog extends Dialog implements View.OnClickListener {

    /**
     * Defaults that the Builder may replace; they reach the tag factory only while create runs, so
     * later changes have no effect.
     */
    private TagContainerLayout.ViewColor mBanViewColor = new TagContainerLayout.ViewColor();
    private TagContainerLayout.ViewColor mDefaultViewColor = new TagContainerLayout.ViewColor();
    private TagContainerLayout.ViewColor mClickViewColor = new TagContainerLayout.ViewColor();

    /**
     * Empty means no tags; a first tag with no children means one level; otherwise two levels,
     * with sizes read from the first colour. Must be set before create.
     */
    private List<TagBean> mTagBean = null;
    private SecondCategoryGoods secondCategoryGoods = null;
    /**
     * Shared with the caller: tab_2 adds to it and openList sends it on. openList casts it to
     * ArrayList, so any other List type fails there.
     */
    private List<SecondCategoryGoods> inventoryGoodsList = null;

    /**
     * Chosen colour and size in two-level mode, -1 when none is chosen.
     */
    private int colorPosition = -1;
    private int sizePosition = -1;

    private TagFactory tagFactory;
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView amountTextView;
    private TextView chooseTextView;
    private TextView sizeLabel;
    private TagContainerLayout sizeTagContainer;
    private TextView colorLabel;
    private TagContainerLayout colorTagContainer;
    private RoundedImageView roundImageView;
    private TextView changeName;
    private TextView tab_1;
    private TextView tab_2;
    private ShopTagDialogAdapter shopTagDialogAdapter;
    private Activity activity;
    private RecyclerView recycler;

    private OnDismissClickListener onDismissClickListener;

    /**
     * The rows shown, the units of the current tag; cleared and refilled, never replaced.
     */
    private List<MenuUnitPrice> adapterList = new ArrayList<>();
    /**
     * Rows of the first tag's unit; used only to choose the layout.
     */
    private List<MenuUnitPrice> heightList = new ArrayList<>();
    /**
     * Clones of the goods' units, in their order; the rows edit these, onClick copies them back.
     */
    private List<MenuUnitPrice> menuUnitPriceListClone = new ArrayList<>();

    /**
     * Index of the unit tag whose badge shows redCircleNum, the counted total of its rows.
     */
    private int currentPos = 0;
    private float redCircleNum = 0f;

    /**
     * In modify mode tab_2 reads change_menu, and neither tab adds to the list or opens it.
     */
    private boolean isModify = false;

    private ShopTagDiglog(Context context) {
        super(context, R.style.ShopTabDialog);
        // The context must be an Activity: it is cast here and later starts InventoryListActivity
        // for a result.
        activity = (Activity) context;
    }

    private void init() {
        // Runs first because every mode below uses the views and adapter it binds.
        initDialog();
        if (mTagBean.size() == 0) {
            // 木有颜色分类和尺码分类
            initTag();
        } else if (mTagBean.get(0).getTagBean() == null) {
            // 只有一个分类
            initOneTag();
        } else {
            // 有颜色分类和尺码分类
            sizeLabel.setVisibility(View.VISIBLE);
            // The size row is only made visible here; in the other modes it keeps the layout's
            // visibility.
            sizeTagContainer.setVisibility(View.VISIBLE);
            initTwoTag();
        }
    }

    private void initGoods() {
        nameTextView.setText(secondCategoryGoods.getMenuName());
        // Only an exact empty string hides the article number; any other value is shown after the
        // label.
        if ("".equals(secondCategoryGoods.getArticleNumber())) {
            amountTextView.setVisibility(View.GONE);
        } else {
            amountTextView.setText(ResUtils.getString(R.string.article_number_index) + secondCategoryGoods.getArticleNumber());
        }
        if (secondCategoryGoods.getPicSmallUrl() != null && !secondCategoryGoods.getPicSmallUrl().equals("")) {
            // No request is made without a URL, so the layout's own image stays; a failed load
            // shows default_bg.
            Glide.with(activity).load(Config.URL_IMAGE + secondCategoryGoods.getPicSmallUrl()).asBitmap().error(R.drawable.default_bg).into(roundImageView);
        }
    }

    /**
     * 菜品无单位方法: every unit row is listed, without tags.
     */
    private void initTag() {
        colorLabel.setVisibility(View.GONE);
        colorTagContainer.setVisibility(View.GONE);
        initGoods();
        // The adapter gets the clones themselves, so edits in the rows land on them.
        adapterList.addAll(menuUnitPriceListClone);
        shopTagDialogAdapter.notifyDataSetChanged();
    }

    /**
     * The counted total of the rows whose unit is the title of tag pos, at two decimals.
     */
    private float countOf(int pos) {
        // Example: for a tag titled "box", rows of unit "box" counted "2.5" and "1.25" plus a
        // third with an empty count give 3.75; rows with null or empty counts are skipped.
        float num = 0;
        for (MenuUnitPrice unit : menuUnitPriceListClone) {
            if (mTagBean.get(pos).getTitle().equals(unit.getMenuUnit()) && unit.getActualStockNumber() != null
                    && !"".equals(unit.getActualStockNumber())) {
                // Locale.US keeps the decimal point a dot so Float.valueOf can parse the formatted
                // text; each row is rounded before summing and the sum again after. A count that
                // is not a number throws here.
                num += Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(unit.getActualStockNumber())));
            }
        }
        return Float.valueOf(String.format(Locale.US, "%.2f", num));
    }

    private void showBadge(TagView tagView, float num) {
        // The badge hides at zero or below, but its text is still set; 3.0f reads "3.0".
        tagView.setEnableRedCircle(num > 0);
        tagView.setRedCircleText(String.valueOf(num));
    }

    /**
     * Shows the rows of tag pos and makes it the current one.
     */
    private void showUnit(int pos) {
        currentPos = pos;
        // Cleared and refilled because the adapter holds this same list.
        adapterList.clear();
        for (MenuUnitPrice unit : menuUnitPriceListClone) {
            if (mTagBean.get(pos).getTitle().equals(unit.getMenuUnit())) {
                adapterList.add(unit);
            }
        }
        // Recomputed from the clones, so the badge is set from the rows' actual counts each time a
        // unit is shown.
        redCircleNum = countOf(pos);
        showBadge((TagView) colorTagContainer.getChildAt(pos), redCircleNum);
        shopTagDialogAdapter.notifyDataSetChanged();
    }

    /**
     * 菜品有单个单位方法: one tag per unit, the first chosen.
     */
    private void initOneTag() {
        chooseTextView.setText(R.string.select_color_category);
        List<String> list = new ArrayList<>();
        for (TagBean tagBean : mTagBean) {
            list.add(tagBean.getTitle());
        }
        // Needs at least one clone; an empty menuUnit2 on the first unit relabels the colour row
        // as unit.
        if ("".equals(menuUnitPriceListClone.get(0).getMenuUnit2())) {
            colorLabel.setText(R.string.unit);
        }
        colorTagContainer.setTitles(list);
        initGoods();

        // Built after setTitles, since it takes the tag views that call creates.
        tagFactory = new OneTagLabel(mTagBean, colorTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);
        // Selects tag 0 up front; only if the factory reports CLICK are all badges drawn and the
        // first unit's rows shown, otherwise the list stays empty until a tag is picked.
        if (colorTagContainer.getAllChildViews().size() > 0 && tagFactory.onColorTagClick(0) == TagFactory.ClickStatus.CLICK) {
            for (int i = 0; i < mTagBean.size(); i++) {
                showBadge((TagView) colorTagContainer.getChildAt(i), countOf(i));
            }
            showUnit(0);
        }

        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tagString) {
                // Clicking the current tag again does not reload its rows; any status other than
                // CLICK is ignored.
                if (tagFactory.onColorTagClick(position) == TagFactory.ClickStatus.CLICK && currentPos != position) {
                    showUnit(position);
                }
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(int position, String tagString) {
            }
        });
    }

    /**
     * 菜品有颜色和尺码两个单位方法
     */
    private void initTwoTag() {
        chooseTextView.setText(R.string.select_color_category2);
        List<String> colorTitles = new ArrayList<>();
        List<String> sizeTitles = new ArrayList<>();
        for (TagBean tagBean : mTagBean) {
            colorTitles.add(tagBean.getTitle());
        }
        // Size titles come from the first colour only, and showChoice indexes each colour's sizes
        // by these positions.
        for (TagBean tagBean : mTagBean.get(0).getTagBean()) {
            sizeTitles.add(tagBean.getTitle());
        }
        colorTagContainer.setTitles(colorTitles);
        sizeTagContainer.setTitles(sizeTitles);
        tagFactory = new TwoTagLabel(mTagBean, colorTagContainer.getAllChildViews(), sizeTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);

        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tagString) {
                // CLICK selects, UNCLICK clears, and any other status keeps the previous choice
                // and text.
                TagFactory.ClickStatus status = tagFactory.onColorTagClick(position);
                if (status == TagFactory.ClickStatus.CLICK) {
                    colorPosition = position;
                    showChoice();
                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    colorPosition = -1;
                    showChoice();
                }
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(int position, String tagString) {
            }
        });
        sizeTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tagString) {
                TagFactory.ClickStatus status = tagFactory.onSizeTagClick(position);
                if (status == TagFactory.ClickStatus.CLICK) {
                    sizePosition = position;
                    showChoice();
                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    sizePosition = -1;
                    showChoice();
                }
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(int position, String tagString) {
            }
        });
    }

    /**
     * Tells what is chosen of colour and size; with both, their price and stock.
     */
    private void showChoice() {
        if (colorPosition == -1 && sizePosition == -1) {
            chooseTextView.setText(R.string.select_color_category2);
        } else if (sizePosition == -1) {
            chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " 请选择尺码");
        } else if (colorPosition == -1) {
            chooseTextView.setText("已选择 " + mTagBean.get(0).getTagBean().get(sizePosition).getTitle() + " 请选择颜色分类");
        } else {
            // Example: colour 1 and size 2 read child 2 of mTagBean[1], so each colour needs at
            // least as many sizes as the first. Price and stock are set only here and keep their
            // last values after a tag is cleared.
            TagBean size = mTagBean.get(colorPosition).getTagBean().get(sizePosition);
            priceTextView.setText(size.getPrice() + "");
            amountTextView.setText("库存" + size.getAmount() + "件");
            chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " " + size.getTitle());
        }
    }

    private void initDialog() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // The layout is picked as in the stock-in and stock-out dialogs, by the rows of the first
        // unit and the screen height.
        for (int i = 0; i < secondCategoryGoods.getMenuUnitPriceList().size(); i++) {
            // With no tags nothing is counted, which selects shop_tab_dialog2 or its _fs variant.
            if (mTagBean.size() > 0 && mTagBean.get(0).getTitle().equals(secondCategoryGoods.getMenuUnitPriceList().get(i).getMenuUnit())) {
                heightList.add(secondCategoryGoods.getMenuUnitPriceList().get(i));
            }
        }
        // Examples: 3 rows on a 2160-pixel screen use shop_tab_dialog_fs, 4 rows use
        // shop_tab_dialog, and 2 rows on a 1920-pixel screen use shop_tab_dialog2.
        if (heightList.size() >= 3) {
            if (height > 1920) {
                setContentView(heightList.size() >= 4 ? R.layout.shop_tab_dialog : R.layout.shop_tab_dialog_fs);
            } else {
                setContentView(R.layout.shop_tab_dialog);
            }
        } else {
            setContentView(height > 1920 ? R.layout.shop_tab_dialog2_fs : R.layout.shop_tab_dialog2);
        }
        // The back key and touches outside close it without copyBack, so the counts entered are
        // not written to the goods.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        nameTextView = findViewById(R.id.name);
        priceTextView = findViewById(R.id.price);
        amountTextView = findViewById(R.id.amount);
        chooseTextView = findViewById(R.id.choose);
        changeName = findViewById(R.id.changeName);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        roundImageView = findViewById(R.id.image);
        colorTagContainer = findViewById(R.id.color_tag_container);
        sizeTagContainer = findViewById(R.id.size_tag_container);
        sizeLabel = findViewById(R.id.size_label);
        colorLabel = findViewById(R.id.color_label);

        changeName.setText(R.string.actual_stock_number);
        if (isModify) {
            tab_2.setText(R.string.change_menu);
        }
        // Needs inventoryGoodsList set before create; shows the number of goods already listed.
        tab_1.setText(ResUtils.getString(R.string.choose_index) + inventoryGoodsList.size());
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter keeps this adapterList instance, which is why the mode methods refill it in
        // place.
        shopTagDialogAdapter = new ShopTagDialogAdapter(adapterList, secondCategoryGoods.getGoodsType());
        recycler.setAdapter(shopTagDialogAdapter);
        shopTagDialogAdapter.setOnItemValueChangeListener(new ShopTagDialogAdapter.OnItemValueChangeListener() {
            @Override
            public void onItemValueChange(MenuUnitPrice item, int isIncrease) {
                // + and - move the counted total of the current unit by one.
                if (colorTagContainer.getChildCount() > 0) {
                    redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum + isIncrease));
                    showBadge((TagView) colorTagContainer.getChildAt(currentPos), redCircleNum);
                }
            }
        });
    }

    /**
     * Writes the counted stock of the clones back to the goods' units, pairing them by index.
     */
    private void copyBack() {
        // Relies on the clones having been made from this same list, one per unit and in the same
        // order.
        for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
            secondCategoryGoods.getMenuUnitPriceList().get(j).setActualStockNumber(menuUnitPriceListClone.get(j).getActualStockNumber());
        }
    }

    private void openList() {
        Intent intent = new Intent(getContext(), InventoryListActivity.class);
        // The cast needs an ArrayList; its items go into the intent as Parcelables.
        intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
        // The result comes back to the host activity under REQUEST_B, not to this dialog.
        activity.startActivityForResult(intent, InventoryActivity.REQUEST_B);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_1:
                //查看盘点单
                if (isModify) {
                    // In modify mode tab_1 only saves the counts, then closes below.
                    copyBack();
                } else {
                    openList();
                }
                break;
            case R.id.tab_2:
                //加入盘点单
                copyBack();
                if (!isModify) {
                    boolean listed = false;
                    // Matches by menu ID over the whole list; goods whose ID is already listed are
                    // not added again.
                    for (SecondCategoryGoods goods : inventoryGoodsList) {
                        listed |= goods.getMenuID().equals(secondCategoryGoods.getMenuID());
                    }
                    if (!listed) {
                        inventoryGoodsList.add(secondCategoryGoods);
                    }
                    // The count is refreshed before the list opens and the dialog closes.
                    tab_1.setText(ResUtils.getString(R.string.choose_index) + inventoryGoodsList.size());
                    openList();
                }
                break;
            default:
                // Other views return here without closing or calling the listener.
                return;
        }
        // Both tabs end here: the dialog closes, then the listener runs.
        dismiss();
        if (onDismissClickListener != null) {
            onDismissClickListener.onItemClick();
        }
    }

    public static class Builder {

        /**
         * Each Builder wraps one dialog, and create returns that same instance.
         */
        private ShopTagDiglog shopTagDiglog;

        public Builder(Context context) {
            shopTagDiglog = new ShopTagDiglog(context);
        }

        public Builder setBanViewColor(TagContainerLayout.ViewColor viewColor) {
            shopTagDiglog.mBanViewColor = viewColor;
            return this;
        }

        public Builder setDefaultViewColor(TagContainerLayout.ViewColor viewColor) {
            shopTagDiglog.mDefaultViewColor = viewColor;
            return this;
        }

        public Builder setClickViewColor(TagContainerLayout.ViewColor viewColor) {
            shopTagDiglog.mClickViewColor = viewColor;
            return this;
        }

        public Builder setTagBean(List<TagBean> tagBean) {
            shopTagDiglog.mTagBean = tagBean;
            return this;
        }

        public Builder setGoodsBean(SecondCategoryGoods secondCategoryGoods) {
            shopTagDiglog.secondCategoryGoods = secondCategoryGoods;
            // One clone per unit, in the goods' order; the goods' own units get the counted stock
            // only through copyBack.
            for (int i = 0; i < secondCategoryGoods.getMenuUnitPriceList().size(); i++) {
                shopTagDiglog.menuUnitPriceListClone.add((MenuUnitPrice) secondCategoryGoods.getMenuUnitPriceList().get(i).clone());
            }
            return this;
        }

        public Builder setInventoryGoodsList(List<SecondCategoryGoods> inventoryGoodsList) {
            shopTagDiglog.inventoryGoodsList = inventoryGoodsList;
            return this;
        }

        public Builder setModify(boolean isModify) {
            shopTagDiglog.isModify = isModify;
            return this;
        }

        public Builder setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
            shopTagDiglog.onDismissClickListener = onDismissClickListener;
            return this;
        }

        /**
         * Builds the views from what the setters gave, so call it once, after them.
         */
        public ShopTagDiglog create() {
            // init reads the goods, the tags and the list, so setGoodsBean, setTagBean and
            // setInventoryGoodsList must all come first.
            shopTagDiglog.init();
            return shopTagDiglog;
        }
    }

    /**
     * 对话框按钮处理完成并关闭后回调
     */
    public interface OnDismissClickListener {
        /**
         * Runs after either tab has been handled and the dialog dismissed.
         */
        void onItemClick();
    }
}
