package app.config;

import app.event.StatEvent;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.ErrorReport;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;
import com.pelverix.model.VipInfo;
import com.pelverix.model.recharge.DataRecConfig;

import payment.PayConfigList;
import service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshop server's account, shop, text and stat calls.
 */
public class BookService extends BaseService {

    private static final BookService instance = new BookService();

    public static BookService getInstance() {
        return instance;
    }

    /** Sends a batch of stat events; true when the server kept them. */
    public boolean uploadStatRecords(List<StatEvent> records) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("records", records);
        return keep("UploadStatRecords", params);
    }

    public boolean uploadStatRecord(StatEvent record) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("record", record);
        return keep("UploadStatRecord", params);
    }

    public boolean uploadErrorReport(ErrorReport report, String fromAction) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("report", report);
        params.put("fromAction", fromAction);
        return keep("UploadErrorReport", params);
    }

    private boolean keep(String action, Map<String, Object> params) throws Exception {
        return Boolean.TRUE.equals(call(action, params, new TypeToken<ResponseModel<Boolean>>() {
        }));
    }

    private <T> T call(String action, Map<String, Object> params, TypeToken<ResponseModel<T>> type) throws Exception {
        RequestParamImplC c = new RequestParamImplC(action);
        ResponseModel<T> model = (ResponseModel<T>) autoStart(c, params, type.getType());
        checkResult(model, c);
        return model.getData();
    }

    /** The recharge levels the server offers. */
    public DataRecConfig getRechargeConfig() throws Exception {
        return call("GetRechargeConfig", new HashMap<String, Object>(), new TypeToken<ResponseModel<DataRecConfig>>() {
        });
    }

    /** The ways to pay the server offers the user. */
    public PayConfigList getPayConfigs(String uid) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", uid);
        return call("GetPayConfigs", params, new TypeToken<ResponseModel<PayConfigList>>() {
        });
    }

    /** The user's VIP info. */
    public VipInfo getVipInfo(String userId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return call("GetVipInfo", params, new TypeToken<ResponseModel<VipInfo>>() {
        });
    }
}
