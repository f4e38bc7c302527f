/*
 * Fetches books related to bookId and filters them. The book itself is always dropped, and outside
 * debug mode so is any book whose ID is a key in the local book table's ID map. A failed request
 * yields an empty list instead of an error.
 */
package com.pelverix.task;

import app.config.BookApi;
import com.core.sdk.core.Logger;
import com.core.sdk.task.BaseTask;
import com.pelverix.db.DbManager;
import com.pelverix.model.AppFlags;
import com.pelverix.model.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**相关书籍
 */
public class RelatedBooksTask extends BaseTask<List<Book>> {

	private final String TAG = RelatedBooksTask.class.getSimpleName();
	
	final String bookId;

	public RelatedBooksTask(String bookId) {
		super();
		this.bookId = bookId;
	}

	@Override
	protected List<Book> doInBackground() throws Exception {
	    List<Book> bookList = null;
	    try {
            bookList = new BookApi().getRelatedBooks(bookId).getBooks();
        } catch (Exception e) {
            e.printStackTrace();
        }
	    List<Book> result=new ArrayList<Book>();
	    if(bookList!=null && bookList.size()>0){
	      // The ID map is read only when there is at least one related book to filter.
	      Map mp =  DbManager.getBookDao().getAllBookIdMap();
	      Logger.e(TAG, "doInBackground(),bookList.size()="+bookList.size()+",mp.size()="+mp.size());
	      boolean isDebug=AppFlags.isDebugModel();
	      for(int i=0;i<bookList.size();i++){
	            Book b=bookList.get(i);
	            // The self check ignores case, while the map check below is exact.
	            if(bookId.equalsIgnoreCase(b.getBookID())){
	                continue;
	            }
	            if(!isDebug && mp.containsKey(b.getBookID())){//如果不调试模式，只显示不在书架上的
	                continue;
	            }
	            result.add(b);
	        }
	    }
	    return result;
	}

}
