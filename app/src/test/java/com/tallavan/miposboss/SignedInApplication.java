package com.tallavan.miposboss;

import android.content.Context;

import com.tallavan.miposboss.util.Utils;

/**
 * The app as it starts after a sign-in. Sign-in is not in this tree: before the app starts, this
 * saves what sign-in saves (the user, the store, the chain's stores and the token), which
 * BossHelperApplication.onCreate then reads. Use it with @Config(application = SignedInApplication.class).
 */
public class SignedInApplication extends BossHelperApplication {

    public static final String TOKEN = "token-1001";

    @Override
    public void onCreate() {
        getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("userRequestJson", "{\"userName\":\"boss\"}")
                .putString("storeRequestJson", "{\"storeId\":\"1001\",\"storeName\":\"Store 1001\",\"businessType\":\"1\"}")
                .putString("storeListJson", "[{\"storeId\":\"1001\",\"storeName\":\"Store 1001\"},"
                        + "{\"storeId\":\"1002\",\"storeName\":\"Store 1002\"}]")
                .putString("JSON_TOKEN", TOKEN)
                .commit();
        super.onCreate();
    }
}
