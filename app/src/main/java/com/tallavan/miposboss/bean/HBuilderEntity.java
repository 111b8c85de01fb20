package com.tallavan.miposboss.bean;

import java.io.Serializable;

/**
 * Data handed to the DCloud (HBuilder) pages.
 */
public class HBuilderEntity implements Serializable {
}
