/*
 * Fetches a book's recommendation detail. When the detail carries a recommend-book group with at
 * least one book, that group is wrapped as a BookTag and inserted at the front of the detail's tag
 * list, with the group title as its name and layout and id set from 1234. A failure while building
 * the tag is swallowed, and the detail is returned without it.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.BookDetail;
import com.pelverix.model.BookTag;
import com.pelverix.model.RecommendBook;
import com.pelverix.model.RecommendBookGroup;

import java.util.List;

/**
 * 类描述：推荐书籍
 */
public class RecommendBooksTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;
    private final String bookId, extra;

    public RecommendBooksTask(Context context, String bookId, String extra) {
        super(context);
        this.bookId = bookId;
        this.extra = extra;
    }

    @Override
    protected Object run() throws Exception {
        return loadRecommend();
    }

    protected BookDetail loadRecommend() throws Exception {
        BookDetail detail = bookApi.getRecommendDetail(bookId, extra);
        if (detail != null) {
            try {
                RecommendBookGroup group = detail.getRecommendBooks();
                if (group != null) {
                    List<RecommendBook> recommendBooks = group.getBooks();
                    if (recommendBooks != null && recommendBooks.size() > 0) {
                        BookTag recommendTag = new BookTag();
                        recommendTag.setBooks(recommendBooks);
                        recommendTag.setName(group.getTitle());
                        recommendTag.setLayout(1234);
                        recommendTag.setId(String.valueOf(1234));
                        List<BookTag> bookTags = detail.getBookTags();
                        // The tag is inserted only when the detail already has at least one tag;
                        // with a null or empty tag list the group is dropped.
                        if(bookTags!=null && bookTags.size()>0)
                        {
                            // Index 0 places the recommend tag before every existing tag.
                            bookTags.add(0, recommendTag);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return detail;

    }
}
