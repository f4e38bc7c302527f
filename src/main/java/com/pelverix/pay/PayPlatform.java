/*
 * The codes 1 and 2 are separate bits, so a flags value of 3 holds both platforms.
 */
package com.pelverix.pay;

/**
 * Pay platforms, each one bit of a pay config's platform flags.
 */
public enum PayPlatform {
    hw_pay(1), yun_pay(2);

    public final int code;

    PayPlatform(int code) {
        this.code = code;
    }
}
