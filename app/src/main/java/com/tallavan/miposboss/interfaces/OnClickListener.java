/*
 * Callback that reports a clicked item by its position only.
 */
package com.tallavan.miposboss.interfaces;

public interface OnClickListener {
    void onItemClick(int position);
}
