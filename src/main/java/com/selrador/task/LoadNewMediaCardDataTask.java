/*
 * Loads one page of new-media cards in the background through the injected MService and returns
 * its result. It keeps the page index it was built with and exposes that index through
 * getPageIndex.
 */
package com.selrador.task;

import android.content.Context;

import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.selrador.http.MService;
import com.selrador.model.NewMediaCardItemResult;

public class LoadNewMediaCardDataTask extends BaseRoboAsyncTask<NewMediaCardItemResult> {

    @Inject
    MService service;

    private int pageIndex;

    public LoadNewMediaCardDataTask(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
    }

    @Override
    protected NewMediaCardItemResult run() throws Exception {
        return service.loadNewMediaCard(pageIndex);
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
