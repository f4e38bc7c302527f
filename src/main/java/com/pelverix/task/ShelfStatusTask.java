/*
 * Background task that fetches a book's shelf status from the injected book service. isOpened
 * always returns false for this task, overriding the base task's answer.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.ShelfStatus;

/**
 * 书籍上下架任务
 * 
 */
public class ShelfStatusTask extends BaseRoboAsyncTask {

	@Inject
	BookService bookService;
	private String bookId;

	public ShelfStatusTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	@Override
	protected Object run() throws Exception {
		return loadShelfStatus();
	}

	protected ShelfStatus loadShelfStatus() throws Exception {
		return bookService.getShelfStatus(bookId);
	}

	/**
	 * 
	 * @return false
	 */
	@Override
	protected boolean isOpened() {
		return false;
	}
}
