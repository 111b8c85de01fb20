package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import java.util.List;

/**
 * Two rows of tags, colours and sizes: one of each may be chosen, and clicking the chosen tag
 * clears it. The sizes of a colour are that colour's TagBean.getTagBean(), in the order of the
 * size row; a size whose amount is 0 under the chosen colour (and a colour whose amount is 0
 * under the chosen size) is banned.
 */
public class TwoTagLabel extends TagFactory {

    private final List<TagView> colorViews;
    private final List<TagView> sizeViews;
    private int colorPosition = -1;
    private int sizePosition = -1;

    public TwoTagLabel(List<TagBean> tagBeans, List<TagView> colorViews, List<TagView> sizeViews,
                       TagContainerLayout.ViewColor banViewColor, TagContainerLayout.ViewColor defaultViewColor,
                       TagContainerLayout.ViewColor clickViewColor) {
        super(tagBeans, banViewColor, defaultViewColor, clickViewColor);
        this.colorViews = colorViews;
        this.sizeViews = sizeViews;
        paint();
    }

    @Override
    public ClickStatus onColorTagClick(int position) {
        if (isBanned(position, sizePosition)) {
            return ClickStatus.BAN;
        }
        colorPosition = colorPosition == position ? -1 : position;
        paint();
        return colorPosition == -1 ? ClickStatus.UNCLICK : ClickStatus.CLICK;
    }

    @Override
    public ClickStatus onSizeTagClick(int position) {
        if (isBanned(colorPosition, position)) {
            return ClickStatus.BAN;
        }
        sizePosition = sizePosition == position ? -1 : position;
        paint();
        return sizePosition == -1 ? ClickStatus.UNCLICK : ClickStatus.CLICK;
    }

    private boolean isBanned(int color, int size) {
        if (color == -1 || size == -1) {
            return false;
        }
        List<TagBean> sizes = tagBeans.get(color).getTagBean();
        return sizes == null || size >= sizes.size() || sizes.get(size).getAmount() <= 0;
    }

    private void paint() {
        paintRow(colorViews, colorPosition);
        paintRow(sizeViews, sizePosition);
        for (int i = 0; i < colorViews.size(); i++) {
            if (isBanned(i, sizePosition)) colorViews.get(i).setViewColor(banViewColor);
        }
        for (int i = 0; i < sizeViews.size(); i++) {
            if (isBanned(colorPosition, i)) sizeViews.get(i).setViewColor(banViewColor);
        }
    }
}
