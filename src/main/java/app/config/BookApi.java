package app.config;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.Book;
import com.pelverix.model.BookDetail;
import com.pelverix.model.ChapterBuyResult;
import com.pelverix.model.ChapterContent;
import com.pelverix.model.ChapterInfo;
import com.pelverix.model.ChapterList;
import com.pelverix.model.PrimaryTitleList;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import app.promo.BookList;
import codec.ContentDecoder;
import exception.NotEnoughCoinException;
import service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshop server's book and chapter calls.
 */
public class BookApi extends BaseService {

    /** The server's code for a purchase that the user's coins and coupons don't cover. */
    public static final int CODE_NOT_ENOUGH_COIN = 1001;

    /** The book's whole chapter list. */
    public List<ChapterInfo> getChapterList(String bookId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetChapterInfoList");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        ResponseModel<List<ChapterInfo>> model = (ResponseModel<List<ChapterInfo>>) autoStart(c, params,
                new TypeToken<ResponseModel<List<ChapterInfo>>>() {
                }.getType());
        checkResult(model, c);
        return model.getData();
    }

    /** A free (or already bought) chapter's text. */
    public ChapterContent getChapterContent(String bookId, String userId, String chapterId, String commonParams,
            String bookFormat) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("userId", userId);
        params.put("chapterId", chapterId);
        params.put("commonParams", commonParams);
        params.put("bookFormat", bookFormat);
        return chapterContent("GetChapterContent", params);
    }

    /** A chapter's text unlocked by an advert. */
    public ChapterContent getAdvChapterContent(String bookId, String chapterId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        return chapterContent("GetAdvChapterContent", params);
    }

    private ChapterContent chapterContent(String action, Map<String, Object> params) throws Exception {
        RequestParamImplC c = new RequestParamImplC(action);
        ResponseModel<ChapterContent> model = (ResponseModel<ChapterContent>) autoStart(c, params,
                new TypeToken<ResponseModel<ChapterContent>>() {
                }.getType());
        checkResult(model, c);
        ChapterContent content = model.getData();
        content.setContent(ContentDecoder.decode(content.getContent()));
        return content;
    }

    /**
     * Buys the chapters with the user's coins and coupons and answers their text; isVipBook asks
     * for the VIP reading of a VIP book. A short balance throws NotEnoughCoinException. The last
     * flag is not sent: the app always passes false.
     */
    public ChapterBuyResult buyChapters(Book book, String userId, List<String> chapterIds, String commonParams,
            boolean isVipBook, boolean buyAll) throws Exception {
        RequestParamImplC c = new RequestParamImplC("BuyChapters");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", book.getBookID());
        params.put("userId", userId);
        params.put("chapterIds", chapterIds);
        params.put("commonParams", commonParams);
        params.put("isVipBook", isVipBook);
        ResponseModel<ChapterBuyResult> model = (ResponseModel<ChapterBuyResult>) autoStart(c, params,
                new TypeToken<ResponseModel<ChapterBuyResult>>() {
                }.getType());
        if (model != null && model.getCode() == CODE_NOT_ENOUGH_COIN) {
            throw new NotEnoughCoinException(model.getMessage());
        }
        checkResult(model, c);
        ChapterBuyResult result = model.getData();
        for (ChapterContent content : result.getContentlist()) {
            content.setContent(ContentDecoder.decode(content.getContent()));
        }
        return result;
    }

    public ChapterList getChapterList(String bookId, int page) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetChapterPage");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("page", page);
        ResponseModel<ChapterList> responseModel = (ResponseModel<ChapterList>) autoStart(c, params,
                new TypeToken<ResponseModel<ChapterList>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public BookDetail getBookDetail(int sourceType, int bookId, int ext) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetBookDetail");
        Map<String, Object> params = new HashMap<>();
        params.put("sourceType", sourceType);
        params.put("bookId", bookId);
        params.put("ext", ext);
        ResponseModel<BookDetail> responseModel = (ResponseModel<BookDetail>) autoStart(c, params,
                new TypeToken<ResponseModel<BookDetail>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public BookDetail getBookDetailAlt(int bookId, int ext) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetBookInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("ext", ext);
        ResponseModel<BookDetail> responseModel = (ResponseModel<BookDetail>) autoStart(c, params,
                new TypeToken<ResponseModel<BookDetail>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public PrimaryTitleList getPrimaryTitles(String key) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetPrimaryTitles");
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        ResponseModel<PrimaryTitleList> responseModel = (ResponseModel<PrimaryTitleList>) autoStart(c, params,
                new TypeToken<ResponseModel<PrimaryTitleList>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public BookDetail getRecommendDetail(String bookId, String extra) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetRecommendDetail");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("extra", extra);
        ResponseModel<BookDetail> responseModel = (ResponseModel<BookDetail>) autoStart(c, params,
                new TypeToken<ResponseModel<BookDetail>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public BookList getRelatedBooks(String bookId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetRelatedBooks");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        ResponseModel<BookList> responseModel = (ResponseModel<BookList>) autoStart(c, params,
                new TypeToken<ResponseModel<BookList>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    /** The chapters' texts, transport-encoded (see codec.ContentDecoder). */
    public List<ChapterContent> getChapterContents(List<String> chapterIds) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetChapterContents");
        Map<String, Object> params = new HashMap<>();
        params.put("chapterIds", chapterIds);
        ResponseModel<List<ChapterContent>> responseModel = (ResponseModel<List<ChapterContent>>) autoStart(c, params,
                new TypeToken<ResponseModel<List<ChapterContent>>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }
}
