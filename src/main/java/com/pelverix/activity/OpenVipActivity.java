/*
 * Records VIP purchases as stat events: the amount and the pay platform's enum name go into a map,
 * which R1Activity.report turns into a JSON event for the open_vip page.
 */
package com.pelverix.activity;

import com.pelverix.model.tj.StatPageType;
import com.pelverix.pay.PayPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * The VIP screen's reports.
 */
public class OpenVipActivity {

    /** Records an opened VIP plan as a stat event. */
    public static void reportVipOpened(Float amount, PayPlatform payType) {
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        // payType must not be null, since its name() is taken.
        params.put("payType", payType.name());
        R1Activity.report(StatPageType.open_vip.name(), "vip_opened", params);
    }
}
