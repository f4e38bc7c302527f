/*
 * Fetches one page of new-media cards with a "GetNewMediaCard" request. The page index comes from
 * the caller and the page size is fixed at 10. The data part of the response is returned after
 * checkResult has examined it, and exceptions from the request are rethrown unchanged.
 */
package com.selrador.http;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;
import com.selrador.model.NewMediaCardItemResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MService extends BaseService {

    public NewMediaCardItemResult loadNewMediaCard(int pageIndex) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetNewMediaCard");
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        ResponseModel<NewMediaCardItemResult> responseModel = null;
        try {
            // The anonymous TypeToken subclass keeps the full generic type, so autoStart gets
            // ResponseModel<NewMediaCardItemResult> rather than an erased class.
            Type type = new TypeToken<ResponseModel<NewMediaCardItemResult>>() {
            }.getType();
            responseModel = (ResponseModel<NewMediaCardItemResult>) autoStart(c, params, type);
        } catch (Exception e) {
            throw e;
        }
        checkResult(responseModel, c);
        NewMediaCardItemResult model = responseModel.getData();
        return model;
    }
}
