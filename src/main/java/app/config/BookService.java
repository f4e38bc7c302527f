package app.config;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.CategoryItem;
import com.pelverix.model.DiscussPage;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResourceItem;
import com.pelverix.model.ResponseModel;
import com.pelverix.model.ShelfStatus;
import com.pelverix.model.UserAccount;
import com.pelverix.util.ConfigCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The bookshop server's account, shop, text and stat calls.
 */
public class BookService extends BaseService {

    private static final BookService instance = new BookService();

    public static BookService getInstance() {
        return instance;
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
