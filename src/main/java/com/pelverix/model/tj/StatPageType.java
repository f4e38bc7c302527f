/*
 * Lists the two pages stat events can name: recharge and open_vip.
 */
package com.pelverix.model.tj;

/**
 * The pages that stat events name.
 */
public enum StatPageType {
    recharge,
    open_vip
}
