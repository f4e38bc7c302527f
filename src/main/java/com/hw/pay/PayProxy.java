/*
 * Drives a Huawei HMS payment for either a coin recharge or a VIP purchase. initPaySdk builds and
 * connects a HuaweiApiClient. startPay and startVipPay run a background task that yields a PayReq,
 * and toPay submits it and launches the checkout with request code 999. The host activity must
 * forward its activity results to onActiveResult, which verifies the signed result and reports
 * success. mPaying blocks overlapping purchases, while rechargeMode and the cached items tell
 * onActiveResult what was bought; connection errors are resolved with request code 998, whose
 * result also returns through onActiveResult.
 */
package com.hw.pay;

import listener.LoginResultListener;
import listener.TaskStatusListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.core.sdk.core.BaseApplication;
import com.core.sdk.core.Location;
import com.core.sdk.utils.ToastUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.hw.HwConstant;
import com.hw.task.OpenVipTask;
import com.hw.task.RechargeTask;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.OpenVipActivity;
import com.pelverix.activity.R1Activity;
import com.pelverix.model.UserInfo;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.model.recharge.RecItem;
import com.pelverix.pay.PayPlatform;
import com.pelverix.task.VipInfoTask;
import com.pelverix.util.ConfigCache;

import tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PayProxy implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    private static final int RECHARGE_COIN = 0;
    private static final int RECHARGE_VIP = 1;
    /**
     * Request codes passed to startResolutionForResult and resolveError; onActiveResult switches
     * on them to tell a checkout result from a connection-repair result.
     */
    private static final int PAY_REQ_ERROR_CODE = 998;
    private static final int PAY_REQ_SUCCESS_CODE = 999;
    private Activity mActivity;
    private HuaweiApiClient mClient;
    private RecItem mRecItem;
    /**
     * Set by startPay or startVipPay before the order task runs, and read later in onActiveResult
     * to pick the toast wording and the success action.
     */
    private int rechargeMode = RECHARGE_COIN;
    /**
     * True from the order task's onPreExecute until toPay finishes or the task fails; while true,
     * both start methods return at once.
     */
    private boolean mPaying = false;

    private TaskStatusListener mTaskStatus;
    private LoginResultListener mCallback;

    public void setTaskStatus(TaskStatusListener mTaskStatus) {
        this.mTaskStatus = mTaskStatus;
    }

    /**
     * Set only by destroy and checked by onConnectionSuspended and onConnectionFailed so they stop
     * reconnecting or showing repair screens.
     */
    private boolean isDestroy=false;

    /**
     * Connects immediately; the no-argument constructor leaves the client null until initPaySdk is
     * called.
     */
    public PayProxy(Activity mActivity) {
        initPaySdk(mActivity);
    }

    public PayProxy() {

    }

    public void setCallback(LoginResultListener mCallback) {
        this.mCallback = mCallback;
    }

    public void initPaySdk(Activity mActivity) {
        initPaySdk(mActivity, null);
    }

    /**
     * A null activity makes this a no-op. An existing client is disconnected before a new one is
     * built, so only one connection is live at a time.
     */
    public void initPaySdk(Activity mActivity, LoginResultListener mCallback) {
        if (mActivity != null) {
            if (this.mActivity != mActivity) {
                this.mActivity = mActivity;
            }
            if (this.mClient != null) {
                this.mClient.disconnect();
            }
            this.mClient = new HuaweiApiClient.Builder(this.mActivity)
                    .addApi(HuaweiPay.PAY_API)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .build();
            mClient.connect();
            // mCallback is replaced only when non-null, so initPaySdk(activity) keeps a callback
            // set earlier through setCallback.
            if (mCallback != null) {
                this.mCallback = mCallback;
            }
        }
    }

    private String fromUrl;

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    private LoginResultListener mVipCallback;

    public void setVipCallback(LoginResultListener mVipCallback) {
        this.mVipCallback = mVipCallback;
    }

    /**
     * Does nothing unless an activity is attached and resultCode is RESULT_OK, so a checkout
     * closed with any other result shows no message.
     */
    public void onActiveResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null) {
            String hint_txt;
            switch (rechargeMode) {
                case RECHARGE_COIN:
                    hint_txt = "支付";
                    break;
                case RECHARGE_VIP:
                    hint_txt = "开通";
                    break;
                default:
                    hint_txt = "支付";
                    break;
            }
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PAY_REQ_SUCCESS_CODE:
                        PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                        if (payResultInfo != null) {
                            switch (payResultInfo.getReturnCode()) {
                                //支付成功
                                case 0:
                                    int returnCode = payResultInfo.getReturnCode();
                                    String userName = payResultInfo.getUserName();
                                    String requestId = payResultInfo.getRequestId();
                                    String amount = payResultInfo.getAmount();
                                    String time = payResultInfo.getTime();
                                    // The result fields go into a map, with orderID, withholdID
                                    // and errMsg added only when non-empty. The map is turned into
                                    // a string by HwConstant.getNoSign and checked against
                                    // getSign() using the key for this package.
                                    Map<String, Object> paramsMap = new HashMap<>();
                                    paramsMap.put("returnCode", returnCode);
                                    paramsMap.put("userName", userName);
                                    paramsMap.put("requestId", requestId);
                                    paramsMap.put("amount", amount);
                                    paramsMap.put("time", time);
                                    String orderID = payResultInfo.getOrderID();
                                    if (!TextUtils.isEmpty(orderID)) {
                                        paramsMap.put("orderID", orderID);
                                    }
                                    String withholdID = payResultInfo.getWithholdID();
                                    if (!TextUtils.isEmpty(withholdID)) {
                                        paramsMap.put("withholdID", withholdID);
                                    }
                                    String errMsg = payResultInfo.getErrMsg();
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        paramsMap.put("errMsg", errMsg);
                                    }
                                    boolean verify = HwConstant.doCheck(HwConstant.getNoSign(paramsMap), payResultInfo.getSign(), HwConstant.getPublicKey(mActivity.getPackageName()));
                                    if (verify) {
                                        ToastUtil.show(mActivity, hint_txt + "成功");
                                    } else {
                                        ToastUtil.show(mActivity, hint_txt + "失败：" + "-1");
                                        // A failed signature check leaves the return-code switch
                                        // here, so nothing is reported or refreshed.
                                        break;
                                    }
                                    switch (rechargeMode) {
                                        case RECHARGE_COIN:
                                            // getRecItem normally returns the item stored by
                                            // startPay; only when none is cached is one rebuilt
                                            // from the paid amount.
                                            RecItem recItem = getRecItem(Float.valueOf(amount));
                                            R1Activity.reportRechargeSuccess(recItem.getMoney(), recItem.getCoin(), PayPlatform.hw_pay,fromUrl, R1Activity.getSourceFromIntent(mActivity.getIntent()));
                                             MainActivity.sendRechargeSuccessMessage(BaseApplication.getDefaultMessageSender(), new Location(mActivity.getClass().getName()), Location.any, requestId);
                                            break;
                                        case RECHARGE_VIP:
                                            // refreshVIPInfo works on its own thread, so the
                                            // purchase is reported before the refreshed VIP info
                                            // arrives.
                                            refreshVIPInfo();
                                            OpenVipActivity.reportVipOpened(Float.valueOf(amount),PayPlatform.hw_pay);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                //取消支付
                                case 30000:
                                    ToastUtil.show(mActivity, "取消" + hint_txt);
                                    break;
                                default:
                                    ToastUtil.show(mActivity, hint_txt +"失败：" + payResultInfo.getReturnCode());
                                    break;
                            }
                        } else {
                            ToastUtil.show(mActivity, hint_txt + "失败，请重试");
                        }
                        break;
                    case PAY_REQ_ERROR_CODE:
                        // A missing extra reads as 0, which only reconnects the client if it is
                        // neither connecting nor connected. Code 13 is ignored silently and 8 gets
                        // a network message.
                        int statusCode = data.getIntExtra("intent.extra.RESULT", 0);
                        switch (statusCode) {
                            case 0:
                                if (!mClient.isConnecting() && !mClient.isConnected()) {
                                    mClient.connect();
                                }
                                break;
                            case 8:
                                ToastUtil.show(mActivity, "网络连接失败，请检测");
                                break;
                            case 13:
                                break;
                            default:
                                ToastUtil.show(mActivity, hint_txt +"失败：" + statusCode);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 刷新VIP信息
     */
    private void refreshVIPInfo() {
        // The refresh runs off the calling thread, and mVipCallback is invoked on that same
        // background thread with ConfigCache.getVipInfo() after VipInfoTask.refresh returns.
        new Thread() {
            @Override
            public void run() {
                UserInfo user = ConfigCache.getUserInfo();
                if (user != null && !StringUtil.isEmpty(user.getUserID())) {
                    VipInfoTask.refresh(user.getUserID(), true);
                    if (mVipCallback != null) {
                        mVipCallback.onResult(ConfigCache.getVipInfo());
                    }
                }
            }
        }.start();
    }


    /**
     * Every path clears mPaying and calls onEnd, matching the onStart issued in the task's
     * onPreExecute. When the client is not connected, the request is dropped and a new connection
     * is started so the user can retry.
     */
    private void toPay(PayReq req) {
        if (mActivity == null) {
            mPaying = false;
            if (mTaskStatus != null) mTaskStatus.onEnd();
            return;
        }
        if (mClient != null && mClient.isConnected()) {
            HuaweiPay.HuaweiPayApi.pay(mClient, req).setResultCallback(new ResultCallback<PayResult>() {
                @Override
                public void onResult(PayResult result) {
                    final Status status = result.getStatus();
                    // Only a status code of 0 leads to startResolutionForResult; the checkout's
                    // outcome then comes back through onActiveResult with PAY_REQ_SUCCESS_CODE.
                    if (status.getStatusCode() == 0) {
                        try {
                            status.startResolutionForResult(mActivity, PAY_REQ_SUCCESS_CODE);
                        } catch (Exception e) {
                            ToastUtil.show(mActivity, "支付失败：" + e.getMessage());
                        }
                    } else {
                        ToastUtil.show(mActivity, "华为服务连接失败：" + status.getStatusCode());
                    }
                    // The busy flag is cleared once the checkout has been launched or has failed
                    // to launch, not when its result arrives.
                    mPaying = false;
                    if (mTaskStatus != null) mTaskStatus.onEnd();

                }
            });
        } else {
            mPaying = false;
            if (mTaskStatus != null) mTaskStatus.onEnd();
            ToastUtil.show(mActivity, "连接服务器失败，请重试");
            initPaySdk(mActivity);
        }
    }

    /**
     * The item is built only when none is cached, from the paid amount: "6.00" gives money 6.0 and
     * coin (int)(6.0*100) = 600.
     */
    private  RecItem getRecItem(float amount) {
        if (mRecItem == null) {
            mRecItem = new RecItem();
            mRecItem.setMoney(amount);
            mRecItem.setCoin((int) (amount * 100));
        }
        return mRecItem;
    }

    /**
     * 充值金币
     */
    public void startPay(final RecItem recItem) {
        // Repeated taps are ignored while a purchase is in flight. The mode and item are stored
        // before the activity check, so onActiveResult sees them even if the task never runs.
        if (mPaying) {
            return;
        }
        rechargeMode = RECHARGE_COIN;
        this.mRecItem = recItem;
        if (mActivity == null) {
            // Without an activity, onEnd is reported although onStart was never sent.
            if (mTaskStatus != null) mTaskStatus.onEnd();
            return;
        }
        new RechargeTask(mActivity, recItem) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (mTaskStatus != null) mTaskStatus.onStart();
                mPaying = true;
            }

            @Override
            protected void onSuccess(PayReq payReq) throws Exception {
                super.onSuccess(payReq);
                toPay(payReq);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(mActivity, "支付失败，请重试");
                mPaying = false;
                if (mTaskStatus != null) mTaskStatus.onEnd();
            }
        }.execute();

    }

    private VipRechargeItem mVipRecItem;

    /**
     * The item is built only when none is cached: month 12, 25, 50 or 98 selects the matching
     * item, and any other value, for example 7, falls back to the same item as 98.
     */
    private VipRechargeItem getVipRecItem(int month) {
        if (mVipRecItem == null) {
            switch (month) {
                case 12:
                    mVipRecItem = new VipRechargeItem("vip30", 30, 1200,12,50);
                    break;
                case 25:
                    mVipRecItem = new VipRechargeItem("vip90", 90, 2500,25,150);
                    break;
                case 50:
                    mVipRecItem = new VipRechargeItem("vip180", 180, 5000,50,300);
                    break;
                case 98:
                    mVipRecItem = new VipRechargeItem("vip360", 360, 9800,98,600);
                    break;
                default:
                    mVipRecItem = new VipRechargeItem("vip360", 360, 9800,98,600);
                    break;
            }
        }
        return mVipRecItem;
    }

    /**
     * 开通vip
     */
    public void startVipPay(VipRechargeItem vipRecItem) {
        // Same flow as startPay, but it records RECHARGE_VIP and the VIP item and creates the
        // order through OpenVipTask.
        if (mPaying) {
            return;
        }
        rechargeMode = RECHARGE_VIP;
        this.mVipRecItem = vipRecItem;
        if (mActivity == null) {
            if (mTaskStatus != null) mTaskStatus.onEnd();
            return;
        }
        new OpenVipTask(mActivity, vipRecItem) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (mTaskStatus != null) mTaskStatus.onStart();
                mPaying = true;
            }

            @Override
            protected void onSuccess(PayReq payReq) throws Exception {
                super.onSuccess(payReq);
                toPay(payReq);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtil.show(mActivity, "支付失败，请重试");
                mPaying = false;
                if (mTaskStatus != null) mTaskStatus.onEnd();
            }
        }.execute();
    }

    /**
     * Clearing mActivity makes onActiveResult and both start methods no-ops from now on, and
     * isDestroy keeps the connection callbacks from reconnecting.
     */
    public void destroy() {
        if (mClient != null) {
            mClient.disconnect();
        }
        mClient = null;
        mActivity = null;
        this.isDestroy=true;
    }

    /**
     * Hands this proxy to mCallback once the client is connected, signalling that payments can be
     * started.
     */
    @Override
    public void onConnected() {
        if (mCallback != null) {
            mCallback.onResult(this);
        }
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        // Reconnects after a suspension, unless the proxy has been destroyed or has no activity.
        if (mActivity != null&&!isDestroy) {
            if (mClient != null) {
                if (!mClient.isConnected()) {
                    mClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        if (mActivity != null&&!isDestroy) {
            final int err = connectionResult.getErrorCode();
            // The error is resolved on the activity's main looper. mActivity is checked again
            // inside the Runnable because destroy may clear it before the post runs; the repair
            // screen's result returns to onActiveResult with PAY_REQ_ERROR_CODE.
            Handler mHandler = new Handler(mActivity.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        HuaweiApiAvailability.getInstance().resolveError(mActivity, err, PAY_REQ_ERROR_CODE);
                    }
                }
            });
        }
    }
}
