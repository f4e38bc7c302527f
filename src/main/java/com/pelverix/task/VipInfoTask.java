/*
 * Fetches VIP info through BookService and stores it with ConfigCache.saveVipInfo.
 */
package com.pelverix.task;

import app.config.BookService;
import com.pelverix.util.ConfigCache;

/**
 * Brings the user's VIP info from the server into ConfigCache.
 */
public class VipInfoTask {

    /** Asks the server unless VIP info is cached and force is false; failures keep what is cached. */
    public static void refresh(String userId, boolean force) {
        if (!force && ConfigCache.getVipInfo() != null) {
            return;
        }
        try {
            // Whatever getVipInfo returns, null included, is saved; an exception skips the save
            // and is only printed.
            ConfigCache.saveVipInfo(BookService.getInstance().getVipInfo(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
