/*
 * Wraps the server's stat, recharge, VIP, resource, shelf, account and discussion calls through
 * one shared instance. Each method passes the inherited call a server action name, a TypeToken for
 * the wrapped result and alternating key and value arguments, and returns the result. The upload
 * methods turn a Boolean result into a plain boolean, and the two account methods take the user id
 * from ConfigCache instead of from the caller.
 */
package app.config;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.CategoryItem;
import com.pelverix.model.DiscussPage;
import com.pelverix.model.ErrorReport;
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

import java.util.List;

/**
 * The bookshop server's account, shop, text and stat calls.
 */
public class BookService extends BaseService {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final BookService instance = new BookService();

    public static BookService getInstance() {
        return instance;
    }

    /** Sends a batch of stat events; true when the server kept them. */
    public boolean uploadStatRecords(List<StatEvent> records) throws Exception {
        // Boolean.TRUE.equals makes a null result count as false instead of failing on unboxing.
        return Boolean.TRUE.equals(call("UploadStatRecords", new TypeToken<ResponseModel<Boolean>>() {
        }, "records", records));
    }

    public boolean uploadStatRecord(StatEvent record) throws Exception {
        return Boolean.TRUE.equals(call("UploadStatRecord", new TypeToken<ResponseModel<Boolean>>() {
        }, "record", record));
    }

    public boolean uploadErrorReport(ErrorReport report, String fromAction) throws Exception {
        return Boolean.TRUE.equals(call("UploadErrorReport", new TypeToken<ResponseModel<Boolean>>() {
        }, "report", report, "fromAction", fromAction));
    }

    /** The recharge levels the server offers. */
    public DataRecConfig getRechargeConfig() throws Exception {
        // GetRechargeConfig sends no parameters beyond what call adds itself.
        return call("GetRechargeConfig", new TypeToken<ResponseModel<DataRecConfig>>() {
        });
    }

    /** The ways to pay the server offers the user. */
    public PayConfigList getPayConfigs(String uid) throws Exception {
        return call("GetPayConfigs", new TypeToken<ResponseModel<PayConfigList>>() {
        }, "userId", uid);
    }

    /** The user's VIP info. */
    public VipInfo getVipInfo(String userId) throws Exception {
        return call("GetVipInfo", new TypeToken<ResponseModel<VipInfo>>() {
        }, "userId", userId);
    }

    public ResourceItem getResource(String resourceId) throws Exception {
        return call("GetResource", new TypeToken<ResponseModel<ResourceItem>>() {
        }, "resourceId", resourceId);
    }

    public CategoryItem getCategory(int categoryId) throws Exception {
        return call("GetCategory", new TypeToken<ResponseModel<CategoryItem>>() {
        }, "categoryId", categoryId);
    }

    public String getText(String text) throws Exception {
        return call("GetText", new TypeToken<ResponseModel<String>>() {
        }, "text", text);
    }

    public ShelfStatus getShelfStatus(String bookId) throws Exception {
        return call("GetShelfStatus", new TypeToken<ResponseModel<ShelfStatus>>() {
        }, "bookId", bookId);
    }

    /** The signed-in user's account. */
    public UserAccount getUserAccount() throws Exception {
        // If ConfigCache holds no user info, getUserInfo().getUserID() throws NullPointerException
        // before any request is sent.
        return call("GetUserAccount", new TypeToken<ResponseModel<UserAccount>>() {
        }, "userId", ConfigCache.getUserInfo().getUserID());
    }

    /** The signed-in user's balance. */
    public AccountInfo getAccountInfo() throws Exception {
        // Same user lookup as getUserAccount, so the same null rule applies.
        return call("GetAccountInfo", new TypeToken<ResponseModel<AccountInfo>>() {
        }, "userId", ConfigCache.getUserInfo().getUserID());
    }

    /**
     * Sends the page number and page size as given; paging is left to the server.
     */
    public DiscussPage getDiscussPage(String discussId, int page, int pageSize) throws Exception {
        return call("GetDiscussPage", new TypeToken<ResponseModel<DiscussPage>>() {
        }, "discussId", discussId, "page", page, "pageSize", pageSize);
    }
}
