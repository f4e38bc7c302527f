package app.config;

import service.BaseService;

import app.promo.BookList;
import com.google.gson.reflect.TypeToken;
import com.pelverix.model.BookDetail;
import com.pelverix.model.ChapterContent;
import com.pelverix.model.ChapterList;
import com.pelverix.model.PrimaryTitleList;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshop server's book and chapter calls.
 */
public class BookApi extends BaseService {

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
