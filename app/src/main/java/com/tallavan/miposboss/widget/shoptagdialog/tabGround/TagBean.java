package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import java.util.List;

/**
 * One tag of the goods tag dialogs: a unit (or colour) title with its price and stock amount.
 * A tag of the first row may hold the tags of the second row (sizes); without them the dialog
 * shows one row. Two tags are equal when their titles are, so a unit is listed once.
 */
public class TagBean {

    private String title;
    private double price;
    private int amount;
    private List<TagBean> tagBean;

    public TagBean(String title, double price, int amount) {
        this.title = title;
        this.price = price;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * The second-row tags under this one, or null for a one-row dialog.
     */
    public List<TagBean> getTagBean() {
        return tagBean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TagBean)) return false;
        TagBean other = (TagBean) o;
        return title == null ? other.title == null : title.equals(other.title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
