/*
 * Background task that loads the category for one category ID from the injected book service and
 * returns it as the task result.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.CategoryItem;

import javax.inject.Inject;

/**
 * 二级分类显示任务
 * 
 */
public class CategoryTask extends BaseRoboAsyncTask {
	@Inject
	BookService bookService;
 
	private int categoryId;
	public CategoryTask(Context context, int categoryId) {
		super(context);
		this.categoryId = categoryId;
	}
	@Override
	protected Object run() throws Exception {
		return loadCategory();
	}
	protected CategoryItem loadCategory() throws Exception { 
		return bookService.getCategory(categoryId);
	}
	/**
	 * Lets a result handler tell which category ID this task requested.
	 */
	public int getCategoryId() {
		return categoryId;
	}
}
