/*
 * Loads the payment configurations for the current user, or PayConfigList.getDefault() when the
 * request fails or returns no configurations. A loaded list may then be altered. On the Huawei
 * channel with pay type "04", every config gains the hw_pay platform bit. When a discount is
 * present, each config loses its savings label unless the label is 首充. In debug mode, yun_pay is
 * added as well. The loaded list is stored in the static payTypeCache, and the discount state is
 * saved or cleared in ConfigCache.
 */
package com.pelverix.task;

import android.content.Context;
import android.os.Bundle;

import app.config.BookService;
import payment.PayConfig;
import payment.PayConfigList;
import com.core.sdk.core.Logger;
import com.google.inject.Inject;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.model.AppFlags;
import com.pelverix.model.UserInfo;
import com.pelverix.pay.PayPlatform;
import com.pelverix.service.SettingService;
import com.pelverix.util.ConfigCache;
import com.pelverix.util.EventTracker;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import tools.StringUtil;

/**
 * 获取支持的支付方式
 */
public class LoadPayTypeTask extends BaseRoboAsyncTask {
	
	private final String TAG = LoadPayTypeTask.class.getSimpleName();
	@Inject
	BookService bookService;
	private final String fromPage;
	private String payType;
	volatile Bundle extras;
	/**
	 * Shared by every instance; holds the most recent non-default list loaded.
	 */
	public static volatile AtomicReference<PayConfigList> payTypeCache=new AtomicReference<PayConfigList>();
	@Override
	protected Object run() throws Exception {
		return loadPayConfigs();
	}
	public LoadPayTypeTask(Context context, String fromPage) {
		super(context);
		this.fromPage = fromPage;
		Logger.e(TAG, "LoadPayTypeTask(),from="+fromPage);
	}
	
	public Bundle getExtras() {
		return extras;
	}
	public LoadPayTypeTask setExtras(Bundle extras) {
		this.extras = extras;
		return this;
	}

	protected PayConfigList loadPayConfigs() throws Exception {
		UserInfo user = ConfigCache.getUserInfo();
		String uid = null;
		// The uid comes from the cached user info when it has a non-empty ID, otherwise from
		// settings.
		if (user != null && !StringUtil.isEmpty(user.getUserID())) {
			uid = user.getUserID();
		} else {
			uid = SettingService.getUserId();
		}
		PayConfigList payList = null;
		try {
			payList = bookService.getPayConfigs(uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default is returned before the cache or discount state is touched, so both keep
		// their earlier values.
		if (payList == null || payList.getConfigs() == null || payList.getConfigs().size() == 0) {
			return PayConfigList.getDefault();
		}
		//华为
		try {
			// payType is null unless setPayType was called before the task ran, in which case this
			// step is skipped.
			if (EventTracker.isHuaweiChannel() && "04".equals(payType)) {
				for (PayConfig pc : payList.getConfigs()) {
					// OR sets the hw_pay bit and keeps the existing bits; for example 0b0011 OR
					// 0b0100 gives 0b0111.
					pc.setPlatform(pc.getPlatform() | PayPlatform.hw_pay.code);
				}
				payList.getPlatforms().add(PayPlatform.hw_pay.code);
			}
			// The stored object is the same list, so the label changes below are visible through
			// the cache too.
			LoadPayTypeTask.payTypeCache.set(payList);
			if(payList.getDiscount()!=null){ 
				ConfigCache.saveDiscount(payList.getDiscount());
				ConfigCache.setHasDiscount(true);
				for(PayConfig pc:payList.getConfigs()){
					if("首充".equals(pc.getSaveMoneyLabel())){//首充
						continue;
					}
					pc.setSaveMoneyLabel("");
				}
			}else{
				ConfigCache.clearDiscount();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// yun_pay is appended to the platform list only if it is absent, but the bit is OR-ed into
		// every config either way.
		if (AppFlags.isDebugModel()) {
			List<Integer> mList = payList.getPlatforms();
			boolean hasYunPay = false;
			for (Integer flag : mList) {
				if (flag == PayPlatform.yun_pay.code) {
					hasYunPay = true;
					break;
				}
			}
			if (!hasYunPay) {
				mList.add(PayPlatform.yun_pay.code);
			}
			for (PayConfig pc : payList.getConfigs()) {
				pc.setPlatform(pc.getPlatform() | PayPlatform.yun_pay.code);
			}
			return payList;
		} else {
			return payList;
		}
	}

	public LoadPayTypeTask setPayType(String payType) {
		this.payType = payType;
		return this;
	}
}
