/*
 * Fetches the top-level category titles for a key, fails when none come back, and removes the
 * first title named "vip" (ignoring case) before returning the list.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookApi;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.PrimaryTitleItem;
import com.pelverix.model.PrimaryTitleList;

import java.util.List;

/**
 * 
 * 首级类目
 * 
 */
public class PrimaryTitleTask extends BaseRoboAsyncTask {
	private static final String TAG = PrimaryTitleTask.class.getSimpleName();
	@Inject
	BookApi bookApi;
	private final String key;


	public PrimaryTitleTask(Context context, String key) {
		super(context);
		this.key = key;
	}

	@Override
	protected Object run() throws Exception {
		return loadPrimaryTitles();
	}
	protected List<PrimaryTitleItem> loadPrimaryTitles() throws Exception {
		PrimaryTitleList list = bookApi
				.getPrimaryTitles(key); 
		// A null result, null titles or an empty list throw, so the caller sees a failure instead
		// of an empty result.
		if(list==null || list.getPrimaryTitle()==null  || list.getPrimaryTitle().size()==0){
			throw new Exception("loadPrimayTitle() result is empty");
		}
		List<PrimaryTitleItem> titleItems = list.getPrimaryTitle();
		if(titleItems!=null && titleItems.size()>0){
			try {
				// Only the first match is removed, and it is removed from the API result's own
				// list. For example, [Hot, VIP, vip] becomes [Hot, vip].
				int removeItemIndex=-1;
				for(int i=0;i<titleItems.size();i++){
					if("vip".equalsIgnoreCase(titleItems.get(i).getName())){
						removeItemIndex=i;
						break;
					}
				}
				if(removeItemIndex!=-1){
					titleItems.remove(removeItemIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return titleItems;
	}

}
