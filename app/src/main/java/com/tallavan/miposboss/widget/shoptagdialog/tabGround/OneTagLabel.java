package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import java.util.List;

/**
 * One row of tags (e.g. the units of a goods): exactly one is chosen at a time, and clicking the
 * chosen one keeps it chosen.
 */
public class OneTagLabel extends TagFactory {

    private final List<TagView> colorViews;

    public OneTagLabel(List<TagBean> tagBeans, List<TagView> colorViews, TagContainerLayout.ViewColor banViewColor,
                       TagContainerLayout.ViewColor defaultViewColor, TagContainerLayout.ViewColor clickViewColor) {
        super(tagBeans, banViewColor, defaultViewColor, clickViewColor);
        this.colorViews = colorViews;
        paintRow(colorViews, -1);
    }

    @Override
    public ClickStatus onColorTagClick(int position) {
        paintRow(colorViews, position);
        return ClickStatus.CLICK;
    }

    /**
     * There is no second row here.
     */
    @Override
    public ClickStatus onSizeTagClick(int position) {
        return ClickStatus.BAN;
    }
}
