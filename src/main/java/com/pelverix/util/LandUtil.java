/*
 * handLand brackets its work with startHand and endHand. The finally block calls endHand even
 * after onFail, or when startActivity throws.
 */
package com.pelverix.util;

import android.app.Activity;

import com.pelverix.activity.BarHasSharedWebActivity;
import com.pelverix.model.MsgLandModel;

import tools.StringUtil;

/**
 * Opens where a card leads: its page in the web screen.
 */
public class LandUtil {

    public interface LandCallback {
        void startHand();

        void onFail(String resultMsg);

        void endHand();
    }

    public static void handLand(Activity activity, MsgLandModel model, LandCallback callback) {
        callback.startHand();
        try {
            // A null model or an empty URL reports onFail and opens nothing; endHand still
            // follows.
            if (model == null || StringUtil.isEmpty(model.getUrl())) {
                callback.onFail("暂不支持该内容");
                return;
            }
            activity.startActivity(BarHasSharedWebActivity.createIntent(activity, model.getTitle(), model.getUrl(), true));
        } finally {
            callback.endHand();
        }
    }
}
