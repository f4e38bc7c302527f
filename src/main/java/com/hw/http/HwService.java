/*
 * Asks the payment server to create a Huawei order and returns the server's returnJSON map. It
 * handles either a coin recharge, built from the cached user's generic parameters plus
 * RechargeConfigId, or a VIP purchase whose parameters the caller supplies. Both methods rethrow
 * any failure as a plain Exception whose message is prefixed "huawei pay:", and throw
 * IllegalStateException when post returns null.
 */
package com.hw.http;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.Result;
import com.pelverix.util.ConfigCache;

import java.util.Map;

public class HwService extends BaseService {

    /**
     * 华为充值金币
     */
    public Map<String,String> getRechargeInfo(String rechargeConfigId) throws Exception {
        try {
            // Parameters start from getGenericParamsByRecharge for the current user; a null cached
            // user makes getUserID() throw, which surfaces as the wrapped Exception.
            Map<String,String> params=getGenericParamsByRecharge (ConfigCache.getUserInfo().getUserID());
            params.put("RechargeConfigId",rechargeConfigId);
            Result<Map<String,String>> result= (Result<Map<String,String>>) post("https://pay.bookshop.example/webapi/Order/CreateHuaWeiOrder",params,new TypeToken<Result<Map<String,String>>>(){
            }.getType());
            if(result!=null) {
                return result.getReturnJSON();
            }
        } catch (Exception e) {
            throw new Exception("huawei pay:"+e.getMessage());
        }
        throw new IllegalStateException("huawei pay req failed.");
    }

    /**
     * 华为开通vip
     */
    public Map<String,String> getOpenVipInfo (Map<String,String> params) throws Exception {
        try {
            Result<Map<String,String>> result=(Result<Map<String,String>>) post("https://pay.bookshop.example/Api/Order/CreateHuaWeiPayVipOrder",params,new TypeToken<Result<Map<String,String>>>(){
            }.getType());
            if(result!=null){
                return  result.getReturnJSON();
            }
        } catch (Exception e) {
            throw new Exception("huawei pay:"+e.getMessage());
        }
        throw new IllegalStateException("huawei pay req failed.");
    }
}
