/*
 * Shows a bottom-anchored dialog for entering stock-in quantities of one goods item, grouped by
 * its unit tags, and then passes the chosen goods on to the inventory list screen. Builder fills
 * the fields, and create() runs init(), which sets the layout in initDialog() and then calls
 * initTag(), initOneTag() or initTwoTag(), depending on whether mTagBean is empty, flat or nested.
 * The adapter works on clones of the goods' MenuUnitPrice entries. Only the two tab buttons copy
 * the edited out-stock numbers and modified prices back into the goods, by index, so closing the
 * dialog any other way leaves the goods as they were. In flat-tag mode, adapterList holds the rows
 * of the selected tag, and redCircleNum keeps their running total for that tag's badge. The
 * adapter's input and +/- callbacks update that total.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.MenuUnitPrice;
import com.tallavan.miposboss.bean.SecondCategoryGoods;
import com.tallavan.miposboss.config.Config;
import com.tallavan.miposboss.ui.InventoryPutActivity;
import com.tallavan.miposboss.ui.InventoryPutListActivity;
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
 * Dialog that also handles its own two tab buttons through onClick. It is meant to be built
 * through Builder, whose create() runs init() once.
 */
public class ShopTagPutDiglog extends Dialog implements View.OnClickListener {

    /**
     * The three color sets are handed to the tag factory built in initOneTag() or initTwoTag().
     * Builder may replace them, but only a call made before create() reaches the factory.
     */
    private TagContainerLayout.ViewColor mBanViewColor = new TagContainerLayout.ViewColor();

    private TagContainerLayout.ViewColor mDefaultViewColor = new TagContainerLayout.ViewColor();

    private TagContainerLayout.ViewColor mClickViewColor = new TagContainerLayout.ViewColor();

    private TagFactory tagFactory;

    private TextView chooseTextView;

    private TextView nameTextView;

    private TextView amountTextView;

    private TextView priceTextView;

    private TextView costPriceText;

    private TextView tab_1, tab_2;

    private TextView changeName;

    private RoundedImageView roundImageView;

    private ScrollView scrollView;

    private TextView colorLabel;
    private TagContainerLayout colorTagContainer;
    private TextView sizeLabel;
    private TagContainerLayout sizeTagContainer;
    /**
     * Created once in initDialog() and, in flat-tag mode, replaced by a new adapter each time
     * another tag is selected. Every instance is bound to the same adapterList object.
     */
    private ShopTagPutDialogAdapter shopTagDialogAdapter;

    /**
     * Tag tree that decides the mode: an empty list means no tags, a first entry without children
     * means one level, and otherwise two levels (color, then size). Tag views are indexed in the
     * same order as this list.
     */
    private List<TagBean> mTagBean = null;
    /**
     * Goods whose price rows are edited. Its own MenuUnitPrice list is written only from onClick.
     */
    private SecondCategoryGoods secondCategoryGoods = null;
    /**
     * Shared list of goods already chosen, owned by the caller. Its size labels tab_1, and tab_2
     * may append secondCategoryGoods to it.
     */
    private List<SecondCategoryGoods> inventoryGoodsList = null;

    /**
     * Index of the selected color or size tag in two-level mode, or -1 when that row has nothing
     * selected.
     */
    private int colorPosition = -1;
    private int sizePosition = -1;
    /**
     * Empty title list used only by initTag(), which hides the color row.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Rows currently shown by the adapter. In flat-tag mode it is cleared and refilled with the
     * clones whose menu unit equals the selected tag's title.
     */
    private List<MenuUnitPrice> adapterList = new ArrayList<>();
    /**
     * Rows of the first tag, collected only to choose the layout height in initDialog().
     */
    private List<MenuUnitPrice> heightList = new ArrayList<>();

    /**
     * One clone per MenuUnitPrice of the goods, in the same order. The same index therefore
     * addresses a clone and its original when edits are copied back.
     */
    private List<MenuUnitPrice> menuUnitPriceListClone = new ArrayList<>();

    private RecyclerView recycler;
    private Activity activity;

    /**
     * Index of the tag whose badge redCircleNum belongs to. It starts at 0 because initOneTag()
     * preselects the first tag.
     */
    private int currentPos = 0;
    /**
     * Running total of the out-stock numbers of the rows in adapterList, kept to two decimals and
     * shown on the badge of the tag at currentPos.
     */
    private float redCircleNum = 0;

    /**
     * When true, tab_2 reads "修改商品" (modify goods), and both tabs only write edits back and
     * dismiss, without opening the list screen.
     */
    private boolean isModify = false;

    /**
     * Builder's constructor. The context is cast to Activity because Glide and
     * startActivityForResult use it, so any other Context type throws ClassCastException here.
     */
    private ShopTagPutDiglog(Context context) {
        super(context, R.style.ShopTabDialog);
        activity = (Activity) context;
    }

    /**
     * These take the theme or cancel settings from the caller and do not set activity. Builder
     * uses only the Context constructor.
     */
    protected ShopTagPutDiglog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShopTagPutDiglog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * initDialog() must run first, because the branches below use the views it looks up.
     */
    private void init() {
        initDialog();
        if (mTagBean.size() == 0) {
            initTag();
        } else {
            if (mTagBean == null) throw new RuntimeException("NullPointer exception!");
            if (mTagBean.get(0).getTagBean() == null) {
                initOneTag();
            } else {
                sizeLabel.setVisibility(View.VISIBLE);
                sizeTagContainer.setVisibility(View.VISIBLE);
                initTwoTag();
            }
        }
    }

    /**
     * No-tag mode: the color row is hidden and every cloned price row goes into the adapter at
     * once. No badge total is kept here.
     */
    private void initTag() {
        colorLabel.setVisibility(View.GONE);
        colorTagContainer.setVisibility(View.GONE);
        colorTagContainer.setTitles(titles);

        nameTextView.setText(secondCategoryGoods.getMenuName());
        // The style number ("款号") line is hidden when the article number is an empty string.
        if ("".equals(secondCategoryGoods.getArticleNumber())) {
            amountTextView.setVisibility(View.GONE);
        } else {
            amountTextView.setText("款号：" + secondCategoryGoods.getArticleNumber());
        }

        // The image loads only for a non-empty path, which is appended to Config.URL_IMAGE. A
        // failed load shows default_bg.
        if (secondCategoryGoods.getPicSmallUrl() != null && !secondCategoryGoods.getPicSmallUrl().equals("")) {
            Glide.with(activity).load(Config.URL_IMAGE + secondCategoryGoods.getPicSmallUrl()).asBitmap().error(R.drawable.default_bg).into(roundImageView);
        }

        for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
            adapterList.add(menuUnitPriceListClone.get(i));
        }
        shopTagDialogAdapter.notifyDataSetChanged();
    }

    /**
     * Flat-tag mode: one row of tags filters the price rows. The first tag is preselected, and
     * each tag's badge shows the total out-stock number of its rows.
     */
    private void initOneTag() {

        System.out.println("::::::::::::::::::::::secondCategoryGoods:" + secondCategoryGoods.toString());

        chooseTextView.setText("请选择 颜色分类");

        List<String> titles = new ArrayList<>();
        for (TagBean bean : mTagBean) {
            titles.add(bean.getTitle());
        }
        // When the first clone has an empty second unit, the tag row is labelled "规格"
        // (specification) instead of its layout text. This reads index 0, so the goods need at
        // least one price row.
        if ("".equals(menuUnitPriceListClone.get(0).getMenuUnit2())) {
            colorLabel.setText("规格");
        }
        colorTagContainer.setTitles(titles);

        nameTextView.setText(secondCategoryGoods.getMenuName());
        if ("".equals(secondCategoryGoods.getArticleNumber())) {
            amountTextView.setVisibility(View.GONE);
        } else {
            amountTextView.setText("款号：" + secondCategoryGoods.getArticleNumber());
        }

        if (secondCategoryGoods.getPicSmallUrl() != null && !secondCategoryGoods.getPicSmallUrl().equals("")) {
            Glide.with(activity).load(Config.URL_IMAGE + secondCategoryGoods.getPicSmallUrl()).asBitmap().error(R.drawable.default_bg).into(roundImageView);
        }

        // The factory receives the tag views just created by setTitles, so setTitles must come
        // before this line.
        tagFactory = new OneTagLabel(mTagBean, colorTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);


        // The size check short-circuits, so onColorTagClick(0) preselects the first tag only when
        // tags exist. Everything below this runs only if the factory reports that click as CLICK.
        if (colorTagContainer.getAllChildViews().size() > 0 && tagFactory.onColorTagClick(0) == TagFactory.ClickStatus.CLICK) {
            if (secondCategoryGoods == null) return;


            // Sets a badge on every tag from the sum of its rows' out-stock numbers, matching rows
            // where the tag title equals getMenuUnit().
            for (int i = 0; i < mTagBean.size(); i++) {
                int num = 0;
                for (int j = 0; j < menuUnitPriceListClone.size(); j++) {
                    if (mTagBean.get(i).getTitle().equals(menuUnitPriceListClone.get(j).getMenuUnit())) {
                        if (menuUnitPriceListClone.get(j).getOutStockNumber() != null) {
                            // num is an int, so the compound += narrows each step to a whole
                            // number. For example, adding 1.5 and then 2.25 gives 1 and then 3.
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


            // Recomputes the first tag's total as a float and refills adapterList with its rows.
            // This overwrites the whole-number badge set for tag 0 in the loop above.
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
            // Formatting with "%.2f" and parsing back rounds the sum to two decimals. Locale.US
            // keeps a dot as the separator, which Float.valueOf can parse.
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


        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int pos, String content) {
                TagFactory.ClickStatus status = tagFactory.onColorTagClick(pos);
                if (status == TagFactory.ClickStatus.CLICK) {
                    // Clicking the tag that is already current changes nothing, so its badge total
                    // is not recomputed.
                    if (currentPos != pos) {
                        if (secondCategoryGoods == null) return;
                        redCircleNum = 0;
                        currentPos = pos;
                        adapterList.clear();
                        for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                            if (mTagBean.get(pos).getTitle().equals(menuUnitPriceListClone.get(i).getMenuUnit())) {
                                adapterList.add(menuUnitPriceListClone.get(i));
                                if (menuUnitPriceListClone.get(i).getOutStockNumber() != null) {
                                    redCircleNum += Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPriceListClone.get(i).getOutStockNumber())));
                                }
                            }
                        }
                        redCircleNum = Float.valueOf(String.format(Locale.US, "%.2f", redCircleNum));
                        if (redCircleNum > 0) {
                            tagView.setEnableRedCircle(true);
                            tagView.setRedCircleText(String.valueOf(redCircleNum));
                        } else {
                            tagView.setEnableRedCircle(false);
                            tagView.setRedCircleText(String.valueOf(redCircleNum));
                        }

                        // A new adapter is bound to the refilled adapterList, so the input and +/-
                        // listeners are registered again. They mirror the ones set in
                        // initDialog().
                        shopTagDialogAdapter = new ShopTagPutDialogAdapter(adapterList);
                        recycler.setAdapter(shopTagDialogAdapter);
                        shopTagDialogAdapter.setOnItemValueInputListener(new ShopTagPutDialogAdapter.OnItemValueInputListener() {
                            @Override
                            public void onItemValueInput(MenuUnitPrice menuUnitPrice, float num) {
                                if (colorTagContainer.getChildCount() > 0) {
                                    // Treats the item's current out-stock number as the value
                                    // being replaced. For example, a total of 5, an item at 2 and
                                    // an input of 3 give 5 - 2 + 3 = 6.
                                    redCircleNum = redCircleNum - Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPrice.getOutStockNumber()))) + num;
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

                        shopTagDialogAdapter.setOnItemValueChangeListener(new ShopTagPutDialogAdapter.OnItemValueChangeListener() {
                            @Override
                            public void onItemValueChange(MenuUnitPrice menuUnitPrice, int isIncrease) {
                                if (colorTagContainer.getChildCount() > 0) {
                                    // isIncrease is added to the running total as the change in count,
                                    // then the sum is rounded to two decimals.
                                    redCircleNum += isIncrease;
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

                        shopTagDialogAdapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

    }

    /**
     * Two-level mode: a color row and a size row. Selecting both shows that combination's price
     * and stock, and selecting only one shows a prompt for the other.
     */
    private void initTwoTag() {
        chooseTextView.setText("请选择 颜色分类 尺码");

        List<String> colorTitles = new ArrayList<>();
        List<String> sizeTitles = new ArrayList<>();
        for (TagBean bean : mTagBean) {
            colorTitles.add(bean.getTitle());
        }
        // Size titles come from the first color's children, so every color is expected to list the
        // same sizes in the same order.
        for (TagBean bean : mTagBean.get(0).getTagBean()) {
            sizeTitles.add(bean.getTitle());
        }

        colorTagContainer.setTitles(colorTitles);
        sizeTagContainer.setTitles(sizeTitles);

        // Both rows' tag views go to one factory, which returns CLICK or UNCLICK for each click.
        tagFactory = new TwoTagLabel(mTagBean, colorTagContainer.getAllChildViews(), sizeTagContainer.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);
        colorTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int pos, String content) {
                TagFactory.ClickStatus status = tagFactory.onColorTagClick(pos);
                if (status == TagFactory.ClickStatus.CLICK) {
                    colorPosition = pos;

                    // With no size chosen yet, the prompt names the color and asks for a size.
                    if (sizePosition == -1) {
                        chooseTextView.setText("已选择 " + mTagBean.get(pos).getTitle() + " 请选择尺码");
                    } else {
                        // Both rows are chosen, so price, stock ("库存…件") and the prompt come from
                        // mTagBean[color].children[size].
                        priceTextView.setText(mTagBean.get(pos).getTagBean().get(sizePosition).getPrice() + "");
                        amountTextView.setText("库存" + mTagBean.get(pos).getTagBean().get(sizePosition).getAmount() + "件");
                        chooseTextView.setText("已选择 " + mTagBean.get(pos).getTitle() + " " + mTagBean.get(pos).getTagBean().get(sizePosition).getTitle());
                    }

                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    colorPosition = -1;
                    if (sizePosition == -1) {
                        chooseTextView.setText("请选择 颜色分类 尺码");
                    } else {
                        // Reads the size title through the color that was just deselected. The
                        // size index means the same size under every color.
                        chooseTextView.setText("已选择 " + mTagBean.get(pos).getTagBean().get(sizePosition).getTitle() + " 请选择颜色分类");
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
        // Size clicks mirror the color handler with the roles swapped.
        sizeTagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, int pos, String content) {
                TagFactory.ClickStatus status = tagFactory.onSizeTagClick(pos);
                if (status == TagFactory.ClickStatus.CLICK) {
                    sizePosition = pos;

                    if (colorPosition == -1) {
                        // No color is chosen, so the size title is read from the first color's
                        // children.
                        chooseTextView.setText("已选择 " + mTagBean.get(0).getTagBean().get(pos).getTitle() + " 请选择颜色分类");
                    } else {
                        priceTextView.setText(mTagBean.get(colorPosition).getTagBean().get(pos).getPrice() + "");
                        amountTextView.setText("库存" + mTagBean.get(colorPosition).getTagBean().get(pos).getAmount() + "件");
                        chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " " + mTagBean.get(colorPosition).getTagBean().get(pos).getTitle());
                    }

                } else if (status == TagFactory.ClickStatus.UNCLICK) {
                    // Deselecting a size clears sizePosition, and the prompt falls back to asking
                    // for whatever is still missing.
                    sizePosition = -1;
                    if (colorPosition == -1) {
                        chooseTextView.setText("请选择 颜色分类 尺码");
                    } else {
                        chooseTextView.setText("已选择 " + mTagBean.get(colorPosition).getTitle() + " 请选择尺码");
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    /**
     * Picks one of four layouts by screen height and by how many price rows the first tag has. It
     * then looks up the views, wires the buttons and creates the first adapter.
     */
    private void initDialog() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        System.out.println(":::::::::::::::::::::::height:" + height);

        // Counts the price rows of the first tag. With no tags, heightList stays empty, so the
        // short layouts are used.
        for (int i = 0; i < secondCategoryGoods.getMenuUnitPriceList().size(); i++) {
            if (mTagBean.size() > 0 && mTagBean.get(0).getTitle().equals(secondCategoryGoods.getMenuUnitPriceList().get(i).getMenuUnit())) {
                heightList.add(secondCategoryGoods.getMenuUnitPriceList().get(i));
            }
        }

        // For example, on a 2160-pixel-high screen, 3 rows choose shop_tab_dialog_fs and 4 or more
        // choose shop_tab_dialog. On a screen up to 1920 pixels, 3 or more rows always choose
        // shop_tab_dialog.
        if (heightList.size() >= 3) {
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
        // Anchored to the bottom at full width. SOFT_INPUT_ADJUST_PAN pans the window so the
        // quantity inputs are not resized when the keyboard opens.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // These lookups depend on whichever layout was set above, so setContentView must run
        // first.
        nameTextView = findViewById(R.id.name);
        priceTextView = findViewById(R.id.price);
        amountTextView = findViewById(R.id.amount);
        chooseTextView = findViewById(R.id.choose);
        costPriceText = findViewById(R.id.costPriceText);
        changeName = findViewById(R.id.changeName);

        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);

        roundImageView = findViewById(R.id.image);

        scrollView = findViewById(R.id.scrollView);

        colorTagContainer = findViewById(R.id.color_tag_container);
        sizeTagContainer = findViewById(R.id.size_tag_container);
        sizeLabel = findViewById(R.id.size_label);
        colorLabel = findViewById(R.id.color_label);

        inCostPriceText = findViewById(R.id.inCostPriceText);

        // Relabels the quantity heading "入库数量" (stock-in quantity) and shows the cost-price field
        // for this stock-in dialog.
        changeName.setText("入库数量");
        inCostPriceText.setVisibility(View.VISIBLE);

        if (isModify) {
            tab_2.setText("修改商品");
        }

        // inventoryGoodsList must be set through Builder before create(), since its size is read
        // here.
        tab_1.setText("已选：" + inventoryGoodsList.size());

        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);

        recycler = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recycler.setItemAnimator(itemAnimator);

        // The close button only dismisses. Edits stay in the clones and are not copied into the
        // goods.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the first call finds the adapter null. Later adapters are created in initOneTag()'s
        // tag listener.
        if (shopTagDialogAdapter == null) {
            shopTagDialogAdapter = new ShopTagPutDialogAdapter(adapterList);
            recycler.setAdapter(shopTagDialogAdapter);
            shopTagDialogAdapter.setOnItemClickListener(new ShopTagPutDialogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });

            shopTagDialogAdapter.setOnItemValueInputListener(new ShopTagPutDialogAdapter.OnItemValueInputListener() {
                @Override
                public void onItemValueInput(MenuUnitPrice menuUnitPrice, float num) {
                    // 再次输入，更改已选数量
                    if (colorTagContainer.getChildCount() > 0) {
                        float previous = Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(menuUnitPrice.getOutStockNumber())));
                        // Swaps the item's old rounded value for the new input in the badge total.
                        // For example, 4.5 - 1.25 + 2 = 5.25.
                        redCircleNum = redCircleNum - previous + num;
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

            shopTagDialogAdapter.setOnItemValueChangeListener(new ShopTagPutDialogAdapter.OnItemValueChangeListener() {
                @Override
                public void onItemValueChange(MenuUnitPrice menuUnitPrice, int isIncrease) {
                    // 点击+ -号，更改已选数量
                    if (colorTagContainer.getChildCount() > 0) {
                        // isIncrease is added as the step of a + or - press. For example, +1 on a
                        // total of 2.5 gives 3.5, and a total of 0 or less hides the badge.
                        redCircleNum += isIncrease;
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
        switch (view.getId()) {
            case R.id.tab_1:
                //查看商品
                if (isModify) {
                    // Copies each clone's out-stock number and modified price back into the
                    // original at the same index. This is the point where edits reach the goods.
                    for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setOutStockNumber(menuUnitPriceListClone.get(i).getOutStockNumber());
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setModifyMenuPrice0(menuUnitPriceListClone.get(i).getModifyMenuPrice0());
                    }

                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                } else {
                    // In normal mode, tab_1 opens the list of chosen goods without writing this
                    // dialog's edits back.
                    Intent intent = new Intent(getContext(), InventoryPutListActivity.class);
                    // The list must really be an ArrayList of Parcelable items, or this cast
                    // fails. The result comes back to the activity with REQUEST_B.
                    intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                    activity.startActivityForResult(intent, InventoryPutActivity.REQUEST_B);

                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                }
                break;
            case R.id.tab_2:
                //进货单
                if (isModify) {
                    for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setOutStockNumber(menuUnitPriceListClone.get(i).getOutStockNumber());
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setModifyMenuPrice0(menuUnitPriceListClone.get(i).getModifyMenuPrice0());
                    }
                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                } else {
                    // Writes edits back before the list is inspected, so the goods carry the new
                    // numbers whether or not they are added below.
                    for (int i = 0; i < menuUnitPriceListClone.size(); i++) {
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setOutStockNumber(menuUnitPriceListClone.get(i).getOutStockNumber());
                        secondCategoryGoods.getMenuUnitPriceList().get(i).setModifyMenuPrice0(menuUnitPriceListClone.get(i).getModifyMenuPrice0());
                    }

                    // Goods are matched by menu ID. If an entry with the same ID exists, nothing
                    // is added, the list screen opens and the method returns.
                    for (int i = 0; i < inventoryGoodsList.size(); i++) {
                        if (inventoryGoodsList.get(i).getMenuID().equals(secondCategoryGoods.getMenuID())) {
                            tab_1.setText("已选：" + inventoryGoodsList.size());
                            Intent intent = new Intent(getContext(), InventoryPutListActivity.class);
                            intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                            activity.startActivityForResult(intent, InventoryPutActivity.REQUEST_B);

                            dismiss();
                            if (onDismissClickListener != null) {
                                onDismissClickListener.onItemClick();
                            }
                            return;
                        }
                    }
                    // Appends to the caller's list, so the caller sees the new entry as well.
                    // tab_1 is relabelled with the new count.
                    inventoryGoodsList.add(secondCategoryGoods);
                    tab_1.setText("已选：" + inventoryGoodsList.size());
                    Intent intent = new Intent(getContext(), InventoryPutListActivity.class);
                    intent.putParcelableArrayListExtra("inventoryGoodsList", (ArrayList<? extends Parcelable>) inventoryGoodsList);
                    activity.startActivityForResult(intent, InventoryPutActivity.REQUEST_B);

                    dismiss();
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onItemClick();
                    }
                }

                break;
        }
    }

    /**
     * Every setter writes straight into one dialog instance. Tag list, goods, inventory list,
     * modify flag and colors must be set before create(), which reads them in init().
     */
    public static class Builder {

        private ShopTagPutDiglog shopTagDiglog;

        public Builder(Context context) {
            this.shopTagDiglog = new ShopTagPutDiglog(context);
        }

        public Builder setBanViewColor(TagContainerLayout.ViewColor banViewColor) {
            shopTagDiglog.mBanViewColor = banViewColor;
            return this;
        }

        public Builder setDefaultViewColor(TagContainerLayout.ViewColor defaultViewColor) {
            shopTagDiglog.mDefaultViewColor = defaultViewColor;
            return this;
        }

        public Builder setClickViewColor(TagContainerLayout.ViewColor clickViewColor) {
            shopTagDiglog.mClickViewColor = clickViewColor;
            return this;
        }

        public Builder setTagBean(List<TagBean> tagBean) {
            shopTagDiglog.mTagBean = tagBean;
            return this;
        }

        /**
         * Clones each price row into menuUnitPriceListClone in list order. Calling this twice
         * appends a second set of clones.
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

        public Builder setModify(boolean modify) {
            shopTagDiglog.isModify = modify;
            return this;
        }

        public Builder setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
            shopTagDiglog.onDismissClickListener = onDismissClickListener;
            return this;
        }

        /**
         * Runs init() and returns the same instance each time, so create() is meant to be called
         * once.
         */
        public ShopTagPutDiglog create() {
            shopTagDiglog.init();
            return shopTagDiglog;
        }
    }

    /**
     * Called after either tab button has dismissed the dialog. The close button and cancelling do
     * not call it.
     */
    private OnDismissClickListener onDismissClickListener;

    public interface OnDismissClickListener {
        void onItemClick();
    }

    /**
     * Cost-price field, looked up and made visible in initDialog().
     */
    private TextView inCostPriceText;

}
