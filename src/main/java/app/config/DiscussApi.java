/*
 * Wraps the discussion calls: one page of posts, or of comments, for a discussion id. Both go
 * through the inherited call, which returns the result as the type named by the TypeToken.
 */
package app.config;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.CommentPage;
import com.pelverix.model.PostPage;
import com.pelverix.model.ResponseModel;

/**
 * The bookshop server's post and comment thread calls.
 */
public class DiscussApi extends BaseService {

    public PostPage getPostPage(String discussId, int page) throws Exception {
        return call("GetPostPage", new TypeToken<ResponseModel<PostPage>>() {
        }, "discussId", discussId, "page", page);
    }

    public CommentPage getCommentPage(String discussId, int page) throws Exception {
        return call("GetCommentPage", new TypeToken<ResponseModel<CommentPage>>() {
        }, "discussId", discussId, "page", page);
    }
}
