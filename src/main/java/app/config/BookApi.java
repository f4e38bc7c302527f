/*
 * Wraps the server's book, chapter and recommendation calls. Most methods pass the inherited call
 * a server action name, a TypeToken for the ResponseModel that wraps the result, and alternating
 * key and value arguments, and return the result object. buyChapters builds its request by hand so
 * it can look at the response code before the usual check. Callers get the data object or an
 * exception.
 */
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
        // The overload that also takes a page asks for one ChapterList page instead of the whole
        // list.
        return call("GetChapterInfoList", new TypeToken<ResponseModel<List<ChapterInfo>>>() {
        }, "bookId", bookId);
    }

    /** A free (or already bought) chapter's text. */
    public ChapterContent getChapterContent(String bookId, String userId, String chapterId, String commonParams,
            String bookFormat) throws Exception {
        return call("GetChapterContent", new TypeToken<ResponseModel<ChapterContent>>() {
        }, "bookId", bookId, "userId", userId, "chapterId", chapterId, "commonParams", commonParams,
                "bookFormat", bookFormat);
    }

    /** A chapter's text unlocked by an advert. */
    public ChapterContent getAdvChapterContent(String bookId, String chapterId) throws Exception {
        return call("GetAdvChapterContent", new TypeToken<ResponseModel<ChapterContent>>() {
        }, "bookId", bookId, "chapterId", chapterId);
    }

    /**
     * Buys the chapters with the user's coins and coupons and answers their text; isVipBook asks
     * for the VIP reading of a VIP book. A short balance throws NotEnoughCoinException. The last
     * flag is not sent: the app always passes false.
     */
    public ChapterBuyResult buyChapters(Book book, String userId, List<String> chapterIds, String commonParams,
            boolean isVipBook, boolean buyAll) throws Exception {
        // Built here, not through call, so the raw response code can be read before checkResult.
        RequestParamImplC c = new RequestParamImplC("BuyChapters");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", book.getBookID());
        params.put("userId", userId);
        params.put("chapterIds", chapterIds);
        params.put("commonParams", commonParams);
        params.put("isVipBook", isVipBook);
        // The anonymous TypeToken subclass keeps the generic type for Gson; the cast back to
        // ResponseModel<ChapterBuyResult> is unchecked.
        ResponseModel<ChapterBuyResult> model = (ResponseModel<ChapterBuyResult>) autoStart(c, params,
                new TypeToken<ResponseModel<ChapterBuyResult>>() {
                }.getType());
        // Tested before checkResult so a short balance reaches callers as its own exception type,
        // which they can tell apart from other failures; a null model goes on to checkResult.
        if (model != null && model.getCode() == CODE_NOT_ENOUGH_COIN) {
            throw new NotEnoughCoinException(model.getMessage());
        }
        checkResult(model, c);
        return model.getData();
    }

    /**
     * One page of the chapter list; the single-argument overload returns every chapter at once.
     */
    public ChapterList getChapterList(String bookId, int page) throws Exception {
        return call("GetChapterPage", new TypeToken<ResponseModel<ChapterList>>() {
        }, "bookId", bookId, "page", page);
    }

    /**
     * Differs from getBookDetailAlt by also sending sourceType and by the server action it names.
     */
    public BookDetail getBookDetail(int sourceType, int bookId, int ext) throws Exception {
        return call("GetBookDetail", new TypeToken<ResponseModel<BookDetail>>() {
        }, "sourceType", sourceType, "bookId", bookId, "ext", ext);
    }

    public BookDetail getBookDetailAlt(int bookId, int ext) throws Exception {
        return call("GetBookInfo", new TypeToken<ResponseModel<BookDetail>>() {
        }, "bookId", bookId, "ext", ext);
    }

    public PrimaryTitleList getPrimaryTitles(String key) throws Exception {
        return call("GetPrimaryTitles", new TypeToken<ResponseModel<PrimaryTitleList>>() {
        }, "key", key);
    }

    public BookDetail getRecommendDetail(String bookId, String extra) throws Exception {
        return call("GetRecommendDetail", new TypeToken<ResponseModel<BookDetail>>() {
        }, "bookId", bookId, "extra", extra);
    }

    public BookList getRelatedBooks(String bookId) throws Exception {
        return call("GetRelatedBooks", new TypeToken<ResponseModel<BookList>>() {
        }, "bookId", bookId);
    }

    /** The chapters' texts, transport-encoded (see codec.ContentDecoder). */
    public List<ChapterContent> getChapterContents(List<String> chapterIds) throws Exception {
        // The id list is sent whole as one parameter, and the answer gives one ChapterContent per
        // chapter.
        return call("GetChapterContents", new TypeToken<ResponseModel<List<ChapterContent>>>() {
        }, "chapterIds", chapterIds);
    }
}
