package com.tallavan.miposboss.bean;

import java.io.Serializable;

/**
 * The certification state of the signed-in user.
 */
public class CertificationEntity implements Serializable {
}
