/*
 * Fetches the text for the given input through the BookService singleton and returns the input
 * unchanged if the call throws.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import com.pelverix.base.BaseRoboAsyncTask;

/**
 * 获取文本，失败时返回原文本
 * 
 */
public class TextTask extends BaseRoboAsyncTask {

	private String text;
	
	public TextTask(Context context,String text) {
		super(context);
		this.text=text;
	}

	@Override
	public Object run() throws Exception {
		return loadText();
	}

	public String loadText() throws Exception {
		// The result starts as the input so that a failure falls back to it; a null returned by
		// the service is passed through as is.
		String result=this.text;
		try {
			result=BookService.getInstance().getText(this.text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
