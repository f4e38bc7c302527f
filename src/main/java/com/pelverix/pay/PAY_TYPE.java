package com.pelverix.pay;

/**
 * The way a purchase was paid, as reports name it.
 */
public enum PAY_TYPE {
    hw_pay
}
