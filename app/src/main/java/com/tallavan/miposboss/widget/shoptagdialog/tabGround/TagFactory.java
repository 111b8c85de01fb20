package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import java.util.List;

/**
 * Decides what a click on a tag of the first row (colour or unit) or the second row (size) does,
 * and paints the tags for it: CLICK when the tag is now chosen, UNCLICK when it no longer is,
 * BAN when it cannot be chosen and nothing changed.
 */
public abstract class TagFactory {

    public enum ClickStatus {
        CLICK, UNCLICK, BAN
    }

    protected final List<TagBean> tagBeans;
    protected final TagContainerLayout.ViewColor banViewColor;
    protected final TagContainerLayout.ViewColor defaultViewColor;
    protected final TagContainerLayout.ViewColor clickViewColor;

    protected TagFactory(List<TagBean> tagBeans, TagContainerLayout.ViewColor banViewColor,
                         TagContainerLayout.ViewColor defaultViewColor, TagContainerLayout.ViewColor clickViewColor) {
        this.tagBeans = tagBeans;
        this.banViewColor = banViewColor;
        this.defaultViewColor = defaultViewColor;
        this.clickViewColor = clickViewColor;
    }

    public abstract ClickStatus onColorTagClick(int position);

    public abstract ClickStatus onSizeTagClick(int position);

    /**
     * Paints tag selected in the click colour and every other tag of the row in the default one.
     */
    protected void paintRow(List<TagView> row, int selected) {
        for (int i = 0; i < row.size(); i++) {
            row.get(i).setViewColor(i == selected ? clickViewColor : defaultViewColor);
        }
    }
}
