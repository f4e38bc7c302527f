package app.config;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.CommentList;
import com.pelverix.model.PageItem;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The bookshop server's book comment calls.
 */
public class CommentApi extends BaseService {

    public PageItem getPageItem(String bookId) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetCommentPageInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        ResponseModel<PageItem> responseModel = (ResponseModel<PageItem>) autoStart(c, params,
                new TypeToken<ResponseModel<PageItem>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public CommentList getCommentList(String bookId, int page) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetCommentList");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("page", page);
        ResponseModel<CommentList> responseModel = (ResponseModel<CommentList>) autoStart(c, params,
                new TypeToken<ResponseModel<CommentList>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }
}
