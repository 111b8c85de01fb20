/*
 * Shows a bottom-anchored dialog for entering stock-out quantities for one goods item across its
 * unit and price entries, built only through the nested Builder, whose setters fill the fields and
 * whose create() runs init(). init() first calls initDialog() to pick a layout, bind views and
 * create the list adapter, then sets up the unit tags in one of three ways depending on the shape
 * of the tag list. Quantities are edited on cloned MenuUnitPrice entries, while a red-circle badge
 * on the selected unit tag tracks their running total through adapter callbacks. The two bottom
 * tabs copy the edited numbers back onto the goods, may append it to the shared selection list,
 * open the stock-out list screen for a result, dismiss, and notify the listener.
 */
package com.tallavan.miposboss.widget.shoptagdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.ui.InventoryOutActivity;
import com.tallavan.miposboss.ui.InventoryOutListActivity;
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
 * 多规格的dialog
 */
public class ShopTagOutDiglog extends Dialog implements View.OnClickListener {

    /**
     * Colour sets handed to the tag label factory for the banned, default and clicked tag states;
     * the Builder may replace each before create().
     */
    private TagContainerLayout.ViewColor mBanViewColor = new TagContainerLayout.ViewColor();
    private TagContainerLayout.ViewColor mDefaultViewColor = new TagContainerLayout.ViewColor();
    private TagContainerLayout.ViewColor mClickViewColor = new TagContainerLayout.ViewColor();

    /**
     * Unit tags for the goods; init() dereferences this list, so setTagBean must be called before
     * create().
     */
    private List<TagBean> mTagBean = null;
    /**
     * Goods being edited; initDialog reads its unit price list, so setGoodsBean must be called
     * before create().
     */
    private SecondCategoryGoods secondCategoryGoods = null;
    /**
     * Selection list held by reference from the caller; tab_2 can append the current goods to it,
     * and tab_1's label shows its size.
     */
    private List<SecondCategoryGoods> inventoryGoodsList = null;

    /**
     * In the two-level mode these hold the selected colour and size indexes, with -1 meaning
     * nothing is selected.
     */
    private int colorPosition = -1;
    private int sizePosition = -1;

    private TagFactory tagFactory;

    private TextView nameTextView;
    private TextView priceTextView;
    private TextView amountTextView;
    private TextView chooseTextView;
    private TextView sizeLabel;
    private TextView colorLabel;
    private TagContainerLayout colorTagContainer;
    private TagContainerLayout sizeTagContainer;
    private RoundedImageView roundImageView;

    private TextView changeName;
    private TextView tab_1;
    private TextView tab_2;
    private ShopTagOutDialogAdapter shopTagDialogAdapter;
    private Activity activity;
    private RecyclerView recycler;
    private ScrollView scrollView;

    private OnDismissClickListener onDismissClickListener;

    private List<String> titles = new ArrayList<>();
    /**
     * Backing list handed to the adapter at construction, so it is always cleared and refilled in
     * place and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<MenuUnitPrice> adapterList = new ArrayList<>();
    /**
     * Entries whose unit matches the first tag; used only to count rows when choosing a layout.
     */
    private List<MenuUnitPrice> heightList = new ArrayList<>();
    /**
     * Clones of the goods' entries made in setGoodsBean, in the same order; all edits land here
     * until a tab copies them back index by index.
     */
    private List<MenuUnitPrice> menuUnitPriceListClone = new ArrayList<>();
    /**
     * Index of the unit tag whose badge the adapter callbacks update.
     */
    private int currentPos = 0;
    /**
     * Running out-stock total for the tag at currentPos, kept rounded to two decimals.
     */
    private float redCircleNum = 0f;

    private boolean isModify = false;

    /**
     * The Builder's only constructor; the context must be an Activity because it is used for image
     * loading and startActivityForResult.
     */
    private ShopTagOutDiglog(Context context) {
        super(context, R.style.ShopTabDialog);
        activity = (Activity) context;
    }

    /**
     * Pass-through constructors that leave the activity field unset; the Builder does not use
     * them.
     */
    protected ShopTagOutDiglog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShopTagOutDiglog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * initDialog must come first because it inflates the layout and binds the views the tag setups
     * use. An empty tag list means no categories, a first tag without nested tags means a single
     * unit level, and anything else means a colour level with nested sizes.
     */
    private void init() {
        initDialog();
        if (mTagBean.size() == 0) {
            // 木有颜色分类和尺码分类
            initTag();
        } else if (mTagBean == null) {
            throw new RuntimeException("NullPointer exception!");
        } else if (mTagBean.get(0).getTagBean() == null) {
            // 只有一个分类
            initOneTag();
        } else {
            // 有颜色分类和尺码分类
            sizeLabel.setVisibility(View.VISIBLE);
            // Only the two-level case makes the size row visible here.
            sizeTagContainer.setVisibility(View.VISIBLE);
            initTwoTag();
        }
    }

    /**
     * 菜品无单位方法
     */
    private void initTag() {
        // With no unit tags the colour row is hidden and given the titles field, which nothing in
        // this class fills.
        colorLabel.setVisibility(View.GONE);
        colorTagContainer.setVisibility(View.GONE);
        colorTagContainer.setTitles(titles);
        nameTextView.setText(secondCategoryGoods.getMenuName());
        // An empty article number hides the amount view; otherwise it is shown after a localized
        // prefix.
        if ("".equals(secondCategoryGoods.getArticleNumber())) {
            amountTextView.setVisibility(View.GONE);
        } else {
            amountTextView.setText(ResUtils.getString(R.string.article_number_index) + secondCategoryGoods.getArticleNumber());
        }
        // The image is requested only for a non-null, non-empty path, prefixed with
        // Config.URL_IMAGE, with default_bg shown if loading fails.
        if (secondCategoryGoods.getPicSmallUrl() != null && !secondCategoryGoods.getPicSmallUrl().equals("")) {
            Glide.with(activity).load(Config.URL_IMAGE + secondCategoryGoods.getPicSmallUrl()).asBitmap().error(R.drawable.default_bg).into(roundImageView);
        }

        // Every cloned entry is listed at once; redCircleNum and currentPos stay at 0 and no badge
        // exists to update.
        for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
            adapterList.add(menuUnitPriceListClone.get(i));
        }
        shopTagDialogAdapter.notifyDataSetChanged();

    }

    /**
     * 菜品有单个单位方法
     */
    private void initOneTag() {
        System.out.println("::::::::::::::::::::::secondCategoryGoods:" + secondCategoryGoods.toString());
        // Single-level mode: the colour row lists one tag per unit title.
        chooseTextView.setText(R.string.select_color_category);
        List<String> list = new ArrayList<>();
        for (TagBean tagBean : mTagBean) {
            list.add(tagBean.getTitle());
        }
        // When the first entry has an empty second unit, the row is relabelled as a unit row.
        if ("".equals(menuUnitPriceListClone.get(0).getMenuUnit2())) {
            colorLabel.setText(R.string.unit);
        }
        colorTagContainer.setTitles(list);
        nameTextView.setText(secondCategoryGoods.getMenuName());

        if ("".equals(secondCategoryGoods.getArticleNumber())) {
            amountTextView.setVisibility(View.GONE);
        } else {
            amountTextView.setText(ResUtils.getString(R.string.article_number_index) + secondCategoryGoods.getArticleNumber());
        }
        if (secondCategoryGoods.getPicSmallUrl() != null && !secondCategoryGoods.getPicSmallUrl().equals("")) {
            Glide.with(activity).load(Config.URL_IMAGE + secondCategoryGoods.getPicSmallUrl()).asBitmap().error(R.drawable.default_bg).into(roundImageView);
        }

        // The factory receives the tag views created by setTitles just above, so setTitles must
        // run before it.
        tagFactory = new OneTagLabel(mTagBean, colorTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);

        // Preselects the first tag by simulating a click on index 0, then fills badges and the
        // list only if the factory reports CLICK.
        if (colorTagContainer.getAllChildViews().size() > 0 && tagFactory.onColorTagClick(0) == TagFactory.ClickStatus.CLICK) {
            if (secondCategoryGoods == null) return;
            // Sets a badge on every tag from the sum of the clones whose unit equals its title.
            // Because num is an int, each compound add truncates: 1.5 then 2.25 gives 1 and then
            // 3, so these badges show whole numbers.
            for (int i = 0; i < mTagBean.size(); i++) {
                int num = 0;
                for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
                    if (mTagBean.get(i).getTitle().equals(menuUnitPriceListClone.get(j).getMenuUnit())) {
                        if (menuUnitPriceListClone.get(j).getOutStockNumber() != null) {
                            // Out-stock numbers are strings; formatting with Locale.US keeps a dot
                            // as decimal separator so Float.valueOf can parse the two-decimal
                            // result on any device locale.
                            num += Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPriceListClone.get(j).getOutStockNumber())));
                        }
                    }
                }
                if (num > 0) {
                    ((TagView) colorTagContainer.getChildAt(i)).setEnableRedCircle(true);
                    ((TagView) colorTagContainer.getChildAt(i)).setRedCircleText(String.valueOf(num));
                } else {
                    ((TagView) colorTagContainer.getChildAt(i)).setEnableRedCircle(false);
                    ((TagView) colorTagContainer.getChildAt(i)).setRedCircleText(String.valueOf(num));
                }
            }

            // Recomputes tag 0 as a float total, which overwrites its badge with the decimal value
            // and seeds redCircleNum for the adapter callbacks.
            redCircleNum = 0;
            currentPos = 0;
            adapterList.clear();
            for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                if (mTagBean.get(0).getTitle().equals(menuUnitPriceListClone.get(i).getMenuUnit())) {
                    adapterList.add(menuUnitPriceListClone.get(i));
                    if (menuUnitPriceListClone.get(i).getOutStockNumber() != null) {
                        redCircleNum += Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPriceListClone.get(i).getOutStockNumber())));
                    }
                }
            }

            // Rounding again removes float drift from the sum, so a total of 0.1 and 0.2 shows as
            // 0.3.
            redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum));
            if (redCircleNum > 0) {
                ((TagView) colorTagContainer.getChildAt(0)).setEnableRedCircle(true);
                ((TagView) colorTagContainer.getChildAt(0)).setRedCircleText(String.valueOf(redCircleNum));
            } else {
                ((TagView) colorTagContainer.getChildAt(0)).setEnableRedCircle(false);
                ((TagView) colorTagContainer.getChildAt(0)).setRedCircleText(String.valueOf(redCircleNum));
            }

            shopTagDialogAdapter.notifyDataSetChanged();
        }

        // A CLICK on a different tag rebuilds the list and total for that tag and moves
        // currentPos; clicking the current tag, or any non-CLICK status, changes nothing.
        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tagString) {
                TagFactory.ClickStatus status = tagFactory.onColorTagClick(position);
                if (status == TagFactory.ClickStatus.CLICK) {

                    if (currentPos == position) {

                    } else {
                        if (secondCategoryGoods == null) return;
                        redCircleNum = 0;
                        currentPos = position;
                        adapterList.clear();
                        for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                            if (mTagBean.get(position).getTitle().equals(menuUnitPriceListClone.get(i).getMenuUnit())) {
                                adapterList.add(menuUnitPriceListClone.get(i));
                                if (menuUnitPriceListClone.get(i).getOutStockNumber() != null) {
                                    redCircleNum += Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPriceListClone.get(i).getOutStockNumber())));
                                }
                            }
                        }
                        redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum));
                        if (redCircleNum > 0) {
                            // The badge is set on the tapped view, which is the tag at the new
                            // currentPos.
                            tagView.setEnableRedCircle(true);
                            tagView.setRedCircleText(String.valueOf(redCircleNum));
                        } else {
                            tagView.setEnableRedCircle(false);
                            tagView.setRedCircleText(String.valueOf(redCircleNum));
                        }


                        shopTagDialogAdapter.notifyDataSetChanged();
                    }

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
        // Two-level mode: colours come from the top tags and sizes from the nested tags.
        chooseTextView.setText(R.string.select_color_category2);

        List<String> colorTitles = new ArrayList<>();
        List<String> sizeTitles = new ArrayList<>();

        for (TagBean tagBean : mTagBean) {
            colorTitles.add(tagBean.getTitle());
        }

        // Size titles come from the first colour only, while lookups use each colour's own nested
        // list at sizePosition, so every colour needs its sizes in the same order.
        for (TagBean tagBean : mTagBean.get(0).getTagBean()) {
            sizeTitles.add(tagBean.getTitle());
        }

        colorTagContainer.setTitles(colorTitles);
        sizeTagContainer.setTitles(sizeTitles);
        // Built after both setTitles calls so it receives the created tag views.
        tagFactory = new TwoTagLabel(mTagBean, colorTagContainer.getAllChildViews(), sizeTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);

        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tagString) {
                // CLICK records the colour; once a size is also chosen, price, stock and the
                // selected pair are shown, otherwise the prompt asks for a size.
                TagFactory.ClickStatus status = tagFactory.onColorTagClick(position);
                if (status == TagFactory.ClickStatus.CLICK) {
                    colorPosition = position;

                    if (sizePosition == -1) {
                        chooseTextView.setText("已选择 " + mTagBean.get(position).getTitle() + " 请选择尺码");
                    } else {
                        priceTextView.setText(mTagBean.get(position).getTagBean().get(sizePosition).getPrice() + "");
                        amountTextView.setText("库存" + mTagBean.get(position).getTagBean().get(sizePosition).getAmount() + "件");
                        chooseTextView.setText("已选择 " + mTagBean.get(position).getTitle() + " " + mTagBean.get(position).getTagBean().get(sizePosition).getTitle());
                    }

                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    // UNCLICK clears the colour and reverts the prompt to either the generic text
                    // or the chosen size plus a request for a colour.
                    colorPosition = -1;

                    if (sizePosition == -1) {
                        chooseTextView.setText(R.string.select_color_category2);
                    } else {
                        chooseTextView.setText("已选择 " + mTagBean.get(position).getTagBean().get(sizePosition).getTitle() + " 请选择颜色分类");
                    }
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
                // Mirror of the colour handler: the size index is combined with colorPosition to
                // look up price and stock in the selected colour's nested list.
                TagFactory.ClickStatus status = tagFactory.onSizeTagClick(position);
                if (status == TagFactory.ClickStatus.CLICK) {
                    sizePosition = position;

                    if (colorPosition == -1) {
                        chooseTextView.setText("已选择 " + mTagBean.get(0).getTagBean().get(position).getTitle() + " 请选择颜色分类");
                    } else {
                        priceTextView.setText(mTagBean.get(colorPosition).getTagBean().get(position).getPrice() + "");
                        amountTextView.setText("库存" + mTagBean.get(colorPosition).getTagBean().get(position).getAmount() + "件");
                        chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " " + mTagBean.get(colorPosition).getTagBean().get(position).getTitle());
                    }
                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    // Deselecting a size clears sizePosition and leaves any chosen colour in the
                    // prompt.
                    sizePosition = -1;

                    if (colorPosition == -1) {
                        chooseTextView.setText(R.string.select_color_category2);
                    } else {
                        chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " 请选择尺码");
                    }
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
     * Chooses and inflates the layout, binds every view, and creates the adapter with its quantity
     * callbacks; init() relies on it having run before any tag setup.
     */
    private void initDialog() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;       // 屏幕高度（像素）
        System.out.println(":::::::::::::::::::::::height:" + height);
        // With an empty tag list heightList stays empty, which selects a short layout.
        for (int i = 0; i < secondCategoryGoods.getMenuUnitPriceList().size(); i++) {
            if (mTagBean.size() > 0) {
                if (mTagBean.get(0).getTitle().equals(secondCategoryGoods.getMenuUnitPriceList().get(i).getMenuUnit())) {
                    heightList.add(secondCategoryGoods.getMenuUnitPriceList().get(i));
                }
            }
        }
        // 按条目数和屏幕高度选择布局
        if (heightList.size() >= 3) {
            // Example: three matching entries on a 2340-pixel-tall screen give shop_tab_dialog_fs,
            // four give shop_tab_dialog, and three on a 1920-pixel screen also give
            // shop_tab_dialog.
            if (height > 1920) {
                if (heightList.size() >= 4) {
                    setContentView(R.layout.shop_tab_dialog);
                } else {
                    setContentView(R.layout.shop_tab_dialog_fs);
                }
            } else {
                setContentView(R.layout.shop_tab_dialog);
            }
        } else {
            if (height > 1920) {
                setContentView(R.layout.shop_tab_dialog2_fs);
            } else {
                setContentView(R.layout.shop_tab_dialog2);
            }
        }
        // Cancelable by back or outside touch, pinned full width at the bottom, and set to pan
        // rather than resize when the soft keyboard opens.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        nameTextView = findViewById(R.id.name);
        priceTextView = findViewById(R.id.price);
        amountTextView = findViewById(R.id.amount);
        chooseTextView = findViewById(R.id.choose);
        changeName = findViewById(R.id.changeName);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        roundImageView = findViewById(R.id.image);
        scrollView = findViewById(R.id.scrollView);
        colorTagContainer = findViewById(R.id.color_tag_container);
        sizeTagContainer = findViewById(R.id.size_tag_container);
        sizeLabel = findViewById(R.id.size_label);
        colorLabel = findViewById(R.id.color_label);

        changeName.setText(R.string.stock_out_number);
        // In modify mode tab_2 gets a different label.
        if (isModify) {
            tab_2.setText(R.string.change_menu);
        }
        // tab_1 shows the size of the selection list, so setInventoryGoodsList must be called
        // before create().
        tab_1.setText(ResUtils.getString(R.string.choose_index) + inventoryGoodsList.size());
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        recycler.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter is created once and bound to adapterList, which later tag switches refill.
        if (shopTagDialogAdapter == null) {
            shopTagDialogAdapter = new ShopTagOutDialogAdapter(adapterList);
            recycler.setAdapter(shopTagDialogAdapter);
            shopTagDialogAdapter.setOnItemClickListener(new ShopTagOutDialogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            // A typed value replaces the entry's previous number in the total: with a total of
            // 5.0, an entry holding 2 and 3.5 typed, the badge becomes 6.5. The entry's out-stock
            // number must be set when this fires, since it is parsed.
            shopTagDialogAdapter.setOnItemValueInputListener(new ShopTagOutDialogAdapter.OnItemValueInputListener() {
                @Override
                public void onItemValueInput(MenuUnitPrice menuUnitPrice, float number) {
                    // Skipped when there are no tag views, as in the no-unit layout.
                    if (colorTagContainer.getChildCount() > 0) {
                        redCircleNum = redCircleNum - Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPrice.getOutStockNumber()))) + number;
                        redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum));
                        if (redCircleNum > 0) {
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setEnableRedCircle(true);
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setRedCircleText(String.valueOf(redCircleNum));
                        } else {
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setEnableRedCircle(false);
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setRedCircleText(String.valueOf(redCircleNum));
                        }
                    }

                }
            });
            // A step change adds isIncrease to the total, so 2.5 with a step of 1 becomes 3.5,
            // then the total is re-rounded and the current badge refreshed.
            shopTagDialogAdapter.setOnItemValueChangeListener(new ShopTagOutDialogAdapter.OnItemValueChangeListener() {
                @Override
                public void onItemValueChange(MenuUnitPrice menuUnitPrice, int isIncrease) {
                    if (colorTagContainer.getChildCount() > 0) {
                        redCircleNum = redCircleNum + isIncrease;
                        redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum));
                        if (redCircleNum > 0) {
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setEnableRedCircle(true);
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setRedCircleText(String.valueOf(redCircleNum));
                        } else {
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setEnableRedCircle(false);
                            ((TagView) colorTagContainer.getChildAt(currentPos)).setRedCircleText(String.valueOf(redCircleNum));
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.tab_1: {
                // Modify mode copies each clone's number back onto the goods entry with the same
                // index, then dismisses and notifies.
                if (isModify) {
                    for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(j).setOutStockNumber(menuUnitPriceListClone.get(j).getOutStockNumber());
                    }
                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                } else {
                    // Otherwise it opens the list screen with the current selection without adding
                    // this goods or copying its edits back.
                    Intent intent = new Intent(getContext(), InventoryOutListActivity.class);
                    // The cast requires the list to be an ArrayList of Parcelable goods.
                    intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                    // REQUEST_B comes back to the hosting activity's onActivityResult.
                    activity.startActivityForResult(intent, InventoryOutActivity.REQUEST_B);
                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                }
                break;
            }

            // tab_2 always copies edits back; outside modify mode it also makes sure the goods is
            // in the selection list before opening the list screen.
            case R.id.tab_2: {
                if (isModify) {
                    for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(j).setOutStockNumber(menuUnitPriceListClone.get(j).getOutStockNumber());
                    }
                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                } else {
                    for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(j).setOutStockNumber(menuUnitPriceListClone.get(j).getOutStockNumber());
                    }
                    for (int i = 0; i < inventoryGoodsList.size(); i++) {
                        // Goods already present, matched by menu ID, are not appended again;
                        // return skips the append below.
                        if (inventoryGoodsList.get(i).getMenuID().equals(secondCategoryGoods.getMenuID())) {
                            tab_1.setText("已选：" + inventoryGoodsList.size());
                            Intent intent = new Intent(getContext(), InventoryOutListActivity.class);
                            intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                            activity.startActivityForResult(intent, InventoryOutActivity.REQUEST_B);
                            dismiss();
                            if (onDismissClickListener != null) {
                                onDismissClickListener.onItemClick();
                            }
                            return;
                        }
                    }

                    // New goods are appended to the caller's list, so the caller sees the change.
                    inventoryGoodsList.add(secondCategoryGoods);
                    tab_1.setText("已选：" + inventoryGoodsList.size());
                    Intent intent = new Intent(getContext(), InventoryOutListActivity.class);
                    intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                    activity.startActivityForResult(intent, InventoryOutActivity.REQUEST_B);

                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each setter writes straight into the dialog's fields, and create() runs init(), so every
     * setter must be called before create().
     */
    public static class Builder {
        private ShopTagOutDiglog shopTagDiglog;

        public Builder(Context context) {
            shopTagDiglog = new ShopTagOutDiglog(context);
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

        /**
         * Clones each unit price entry so that edits stay off the goods until a tab copies them
         * back; the cast is needed because clone() returns Object.
         */
        public Builder setGoodsBean(SecondCategoryGoods secondCategoryGoods) {
            shopTagDiglog.secondCategoryGoods = secondCategoryGoods;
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
         * Runs the full setup and returns the dialog without showing it.
         */
        public ShopTagOutDiglog create() {
            shopTagDiglog.init();
            return shopTagDiglog;
        }

    }

    /**
     * 对话框按钮处理完成并关闭后回调
     */
    public interface OnDismissClickListener {
        /**
         * 回调
         */
        void onItemClick();
    }
}
