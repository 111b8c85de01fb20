package com.tallavan.miposboss.bean;

import java.io.Serializable;

/**
 * The user who opened the wallet, saved as "walletUserJson".
 */
public class WalletUser implements Serializable {
}
