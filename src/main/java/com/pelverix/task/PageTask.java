/*
 * Background task that fetches the comment page information for one book from the injected comment
 * API.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.CommentApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.PageItem;

/**
 * 评论页面信息
 * 
 */
public class PageTask extends BaseRoboAsyncTask {

	@Inject
	CommentApi commentApi;
	private final String bookId;

	public PageTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	@Override
	protected Object run() throws Exception {
		return loadPage();
	}

	protected PageItem loadPage() throws Exception {
		return commentApi.getPageItem(bookId);
	}
}
