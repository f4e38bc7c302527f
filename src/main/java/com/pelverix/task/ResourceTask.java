/*
 * Background task that loads one resource by its ID from the injected book service and returns it
 * as the task result.
 */
package com.pelverix.task;

import android.content.Context;

import app.config.BookService;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.ResourceItem;

import javax.inject.Inject;

/**
 * 资源获取任务
 * 
 */
public class ResourceTask extends BaseRoboAsyncTask {

    @Inject
    BookService bookService;
    private String resourceId;

    public ResourceTask(Context context, String resourceId) {
        super(context);
        this.resourceId = resourceId;
    }

    @Override
    protected Object run() throws Exception {
        return loadResource();
    }

    protected ResourceItem loadResource() throws Exception {
        return bookService.getResource(resourceId);
    }
}
