/*
 * Background task that fetches one page of a book's comment list from the injected comment API.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.CommentApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.CommentList;

/**
 * 书籍评论列表
 * 
 */
public class CommentListTask extends BaseRoboAsyncTask {

	@Inject
	CommentApi commentApi;
	private final String bookId;
	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private int page = 1;

	public CommentListTask(Context context, String bookId, int page) {
		super(context);
		this.bookId = bookId;
		this.page = page;
	}

	@Override
	protected Object run() throws Exception {
		return loadComments();
	}

	protected CommentList loadComments() throws Exception {
		return commentApi.getCommentList(bookId, page);
	}

	public int getPage() {
		return page;
	}
}
