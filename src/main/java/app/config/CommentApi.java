/*
 * Wraps the book comment calls: the comment page's header info and one page of comments, each sent
 * through the inherited call with the book id.
 */
package app.config;

import service.BaseService;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.CommentList;
import com.pelverix.model.PageItem;
import com.pelverix.model.ResponseModel;

/**
 * The bookshop server's book comment calls.
 */
public class CommentApi extends BaseService {

    public PageItem getPageItem(String bookId) throws Exception {
        return call("GetCommentPageInfo", new TypeToken<ResponseModel<PageItem>>() {
        }, "bookId", bookId);
    }

    public CommentList getCommentList(String bookId, int page) throws Exception {
        return call("GetCommentList", new TypeToken<ResponseModel<CommentList>>() {
        }, "bookId", bookId, "page", page);
    }
}
