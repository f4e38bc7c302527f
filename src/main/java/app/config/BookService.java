package app.config;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.CategoryItem;
import com.pelverix.model.DiscussPage;
import com.pelverix.model.ErrorReport;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResourceItem;
import com.pelverix.model.ResponseModel;
import com.pelverix.model.ShelfStatus;
import com.pelverix.model.UserAccount;
import com.pelverix.model.VipInfo;
import com.pelverix.model.recharge.DataRecConfig;
import com.pelverix.util.ConfigCache;

import app.event.StatEvent;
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

    public ResourceItem getResource(String resourceId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetResource");
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", resourceId);
        ResponseModel<ResourceItem> responseModel = (ResponseModel<ResourceItem>) autoStart(c, params,
                new TypeToken<ResponseModel<ResourceItem>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public CategoryItem getCategory(int categoryId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetCategory");
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", categoryId);
        ResponseModel<CategoryItem> responseModel = (ResponseModel<CategoryItem>) autoStart(c, params,
                new TypeToken<ResponseModel<CategoryItem>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public String getText(String text) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetText");
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        ResponseModel<String> responseModel = (ResponseModel<String>) autoStart(c, params,
                new TypeToken<ResponseModel<String>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public ShelfStatus getShelfStatus(String bookId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetShelfStatus");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        ResponseModel<ShelfStatus> responseModel = (ResponseModel<ShelfStatus>) autoStart(c, params,
                new TypeToken<ResponseModel<ShelfStatus>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    /** The signed-in user's account. */
    public UserAccount getUserAccount() throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetUserAccount");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", ConfigCache.getUserInfo().getUserID());
        ResponseModel<UserAccount> responseModel = (ResponseModel<UserAccount>) autoStart(c, params,
                new TypeToken<ResponseModel<UserAccount>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    /** The signed-in user's balance. */
    public AccountInfo getAccountInfo() throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetAccountInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", ConfigCache.getUserInfo().getUserID());
        ResponseModel<AccountInfo> responseModel = (ResponseModel<AccountInfo>) autoStart(c, params,
                new TypeToken<ResponseModel<AccountInfo>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public DiscussPage getDiscussPage(String discussId, int page, int pageSize) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetDiscussPage");
        Map<String, Object> params = new HashMap<>();
        params.put("discussId", discussId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        ResponseModel<DiscussPage> responseModel = (ResponseModel<DiscussPage>) autoStart(c, params,
                new TypeToken<ResponseModel<DiscussPage>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }
}
