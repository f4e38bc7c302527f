/*
 * Loads one chapter's text, first from a cached file under the book directory and, if that file is
 * missing or empty, from the book API. The API result is decoded and written back to the same
 * file. isFromCache tells a caller which path produced the result.
 */
package com.pelverix.task;

import app.config.BookApi;
import com.core.sdk.task.BaseTask;
import com.pelverix.model.ChapterContent;
import com.pelverix.util.BookDirUtil;

import java.util.ArrayList;
import java.util.List;

import tools.StringUtil;
import tools.FileUtil;
import codec.ContentDecoder;

/**
 * 获取章节内容，优先读取本地缓存文件
 */
public class ChapterContentTask extends BaseTask {

	final String chapterId;
	/**
	 * Volatile so that a write made while loading is visible to a reader on another thread.
	 */
	private volatile  boolean fromCache=false;
	public ChapterContentTask(String chapterId) {
		super();
		this.chapterId = chapterId;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return loadContent();
	}
 
	protected String loadContent() throws Exception {
		BookApi bookApi = new BookApi();
		String content=null; 
		// For chapterId "12" the path is the book directory followed by "preview/12.pre".
		String fileName = BookDirUtil.getBookDir() + "preview/" + chapterId + ".pre";
		try {
			content = FileUtil.getFileForText(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtil.isNotEmpty(content)){
		    fromCache=true;
		    return content;
		}
		List<String> ids=new ArrayList<String>();
		ids.add(chapterId);
		List<ChapterContent> list = bookApi.getChapterContents(ids);
		// A null or empty list fails the task instead of returning null content.
		if (list == null|| list.size()==0) {
			throw new Exception("章节内容获取失败");
		}
		content = list.get(0).getContent();
		// If decoding fails the raw content is returned; if saving fails the decoded content is.
		// Either way fromCache is set false.
		try {
		    content = ContentDecoder.decode(content);
			FileUtil.saveFileForText(fileName, content); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		fromCache=false;
		return content;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public String getChapterId() {
		return chapterId;
	}
	
	
}
