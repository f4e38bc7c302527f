/*
 * Builds a pay request for a VIP plan off the main thread. run starts from HwService's generic
 * recharge parameters for the signed-in user, adds the plan id, days and price, asks HwService for
 * the order, and turns the answer into a PayReq with RechargeTask.toPayReq.
 */
package com.hw.task;

import android.app.Activity;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.hw.http.HwService;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.util.ConfigCache;

import java.util.Map;

/**
 * Asks the pay server for an order for a VIP plan; the answer's fields make the pay request.
 */
public class OpenVipTask extends BaseRoboAsyncTask<PayReq> {

    private final VipRechargeItem item;

    public OpenVipTask(Activity activity, VipRechargeItem item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected PayReq run() throws Exception {
        HwService service = new HwService();
        // The user id comes from ConfigCache, so a signed-in user is needed before this task runs.
        Map<String, String> params = service.getGenericParamsByRecharge(ConfigCache.getUserInfo().getUserID());
        params.put("VipConfigId", item.getId());
        params.put("Days", String.valueOf(item.getDays()));
        // The price goes in cents as a decimal string: a plan priced at 600 cents sends "600".
        params.put("Amount", String.valueOf(item.getPriceCent()));
        return RechargeTask.toPayReq(service.getOpenVipInfo(params));
    }
}
