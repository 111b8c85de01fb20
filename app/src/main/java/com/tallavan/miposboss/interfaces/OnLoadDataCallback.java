/*
 * Load result callback: onResponse gets the typed data, and onFail gets a code and a message.
 */
package com.tallavan.miposboss.interfaces;

public interface OnLoadDataCallback<T> {
    void onResponse(T data);

    void onFail(String code, String message);
}
