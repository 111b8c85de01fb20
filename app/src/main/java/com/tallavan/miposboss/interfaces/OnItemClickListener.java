/*
 * Callback that reports a clicked item with both its view and its position.
 */
package com.tallavan.miposboss.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
