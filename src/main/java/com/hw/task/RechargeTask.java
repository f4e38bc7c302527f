/*
 * Builds a pay request for a recharge level off the main thread: run asks HwService for the order
 * by the level's id and converts the answer's field map into a PayReq.
 */
package com.hw.task;

import android.app.Activity;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.hw.http.HwService;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.recharge.RecItem;

import tools.GsonHolder;

import java.util.Map;

/**
 * Asks the pay server for an order for a recharge level; the answer's fields make the pay request.
 */
public class RechargeTask extends BaseRoboAsyncTask<PayReq> {

    private final RecItem recItem;

    public RechargeTask(Activity activity, RecItem recItem) {
        super(activity);
        this.recItem = recItem;
    }

    @Override
    protected PayReq run() throws Exception {
        return toPayReq(new HwService().getRechargeInfo(recItem.getId()));
    }

    /** The pay request whose fields the server's answer names. */
    static PayReq toPayReq(Map<String, String> fields) {
        // Round-trips through JSON, so the map's keys must match PayReq's field names as Gson sees
        // them; keys with no matching field are dropped, and fields with no key keep their default
        // values.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(fields), PayReq.class);
    }
}
