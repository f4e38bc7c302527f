package app.config;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.CommentPage;
import com.pelverix.model.PostPage;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The bookshop server's post and comment thread calls.
 */
public class DiscussApi extends BaseService {

    public PostPage getPostPage(String discussId, int page) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetPostPage");
        Map<String, Object> params = new HashMap<>();
        params.put("discussId", discussId);
        params.put("page", page);
        ResponseModel<PostPage> responseModel = (ResponseModel<PostPage>) autoStart(c, params,
                new TypeToken<ResponseModel<PostPage>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }

    public CommentPage getCommentPage(String discussId, int page) throws Exception {
        RequestParamImplC c = new RequestParamImplC("GetCommentPage");
        Map<String, Object> params = new HashMap<>();
        params.put("discussId", discussId);
        params.put("page", page);
        ResponseModel<CommentPage> responseModel = (ResponseModel<CommentPage>) autoStart(c, params,
                new TypeToken<ResponseModel<CommentPage>>() {
                }.getType());
        checkResult(responseModel, c);
        return responseModel.getData();
    }
}
