/*
 * Builds and stores stat events for the recharge screen and, through report, for other screens in
 * the package such as the VIP screen. Each event gets a page, an action and a JSON string of its
 * parameters, and is then handed to SFHelper.addToDB. getSourceFromIntent reads the recharge
 * source that callers put in EXTRA_SOURCE.
 */
package com.pelverix.activity;

import android.content.Intent;

import app.event.StatEvent;
import com.pelverix.model.temp.SFHelper;
import com.pelverix.model.tj.StatPageType;
import com.pelverix.pay.PayPlatform;

import tools.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The recharge screen's reports.
 */
public class R1Activity {

    /** The extra that names where the user came to recharge from. */
    public static final String EXTRA_SOURCE = "source";

    public static String getSourceFromIntent(Intent intent) {
        // A null Intent, or one without the extra, gives null.
        return intent == null ? null : intent.getStringExtra(EXTRA_SOURCE);
    }

    /** Records a paid recharge as a stat event. */
    public static void reportRechargeSuccess(float money, int coin, PayPlatform payType, String fromUrl, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        params.put("coin", coin);
        params.put("payType", payType.name());
        params.put("fromUrl", fromUrl);
        params.put("source", source);
        report(StatPageType.recharge.name(), "recharge_success", params);
    }

    static void report(String page, String action, Map<String, Object> params) {
        StatEvent event = StatEvent.getNewInstance();
        event.setPage(page);
        event.setAction(action);
        // The target repeats the action, so for these events the action and target are always the
        // same string.
        event.setTarget(action);
        // The parameters travel as one JSON string made by the shared Gson instance.
        event.setActionParams(GsonHolder.getGson().toJson(params));
        SFHelper.addToDB(event);
    }
}
