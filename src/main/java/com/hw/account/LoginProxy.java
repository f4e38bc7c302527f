/*
 * Wraps Huawei ID sign-in from HMS. It builds a HuaweiApiClient for the sign-in API and connects
 * it, and once connected it asks for sign-in, with the result going to SignInCallback. Failures
 * that carry an intent start an activity with a request code; the host activity must pass its
 * results to onActiveForResult, which retries signIn or reads the result. mActivity, mClient,
 * isReLogin and isDestroy are shared by the connection callbacks and the sign-in path. mTaskStatus
 * gets onStart when sign-in begins and onEnd when it succeeds, fails or cannot connect.
 */
package com.hw.account;

import listener.LoginResultListener;
import listener.TaskStatusListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.core.sdk.utils.MD5Util;
import tools.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.pelverix.task.LoginTasks;

public class LoginProxy implements com.huawei.hms.api.HuaweiApiClient.ConnectionCallbacks, com.huawei.hms.api.HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Request codes given to startActivityForResult and resolveError; onActiveForResult matches
     * them to choose between retrying signIn, reading the result from the intent, or reconnecting.
     */
    private static final int LOGIN_REQ_SIGN_IN_AUTH = 1001;
    private static final int LOGIN_REQ_SIGN_IN_UNLOGIN = 1002;
    private static final int LOGIN_REQ_SIGN_IN_CHECK_PASSWORD = 1003;
    private static final int LOGIN_REQ_ERROR_CODE = 1000;

    private LoginResultListener mCallback;
    private LoginResultListener mSignInCallback;
    private Activity mActivity;
    private HuaweiApiClient mClient;
    /**
     * Set when signIn runs before the client is connected, so that onConnected calls signIn once
     * the connection completes; the connected path of signIn clears it, so the retry happens once.
     */
    private boolean isReLogin = false;
    /**
     * Set only by destroy; once true, onConnectionFailed and onConnectionSuspended do nothing.
     */
    private boolean isDestroy = false;
    private TaskStatusListener mTaskStatus;

    /**
     * Stores the activity without building a client; signIn later builds one through
     * initLoginSdk(activity, true).
     */
    public void initLoginSdk(Activity mActivity) {
        initLoginSdk(mActivity, false);
    }

    public void initLoginSdk(Activity mActivity, boolean forceInit) {
        if (forceInit) {
            initLoginSdk(mActivity, null);
        } else {
            this.mActivity = mActivity;
        }
    }

    /**
     * A null activity makes this a no-op. Each call builds and connects a new client in mClient.
     * The callback, which may be null, is told from onConnected on every successful connection,
     * not on sign-in.
     */
    public void initLoginSdk(Activity mActivity, LoginResultListener callback) {
        if (mActivity != null) {
            if (this.mActivity != mActivity) {
                this.mActivity = mActivity;
            }
            this.mCallback = callback;
            HuaweiIdSignInOptions signInOption = new HuaweiIdSignInOptions
                    .Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
                    .build();
            mClient = new HuaweiApiClient
                    .Builder(this.mActivity)
                    .addApi(HuaweiId.SIGN_IN_API, signInOption)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // connect returns at once; the outcome arrives later through onConnected or
            // onConnectionFailed.
            mClient.connect();
        }
    }

    /**
     * Three paths. If connected, sign-in is requested. If not connected but an activity is known,
     * the client reconnects or is built, and isReLogin makes onConnected retry. With no activity
     * nothing happens. The first two paths call onStart, whose matching onEnd comes from the
     * result handlers.
     */
    public void signIn() {
        if (mClient != null && mClient.isConnected()) {
            isReLogin = false;
            HuaweiId.HuaweiIdApi.signIn(mClient).setResultCallback(new SignInCallback());
            if (mTaskStatus != null) {
                mTaskStatus.onStart();
            }
        } else {
            if (mActivity != null) {
                if (mClient != null) {
                    mClient.connect();
                } else {
                    initLoginSdk(mActivity, true);
                }
                isReLogin = true;
                if (mTaskStatus != null) {
                    mTaskStatus.onStart();
                }
            } else {
                isReLogin = false;
            }
        }
    }

    public void setTaskStatus(TaskStatusListener taskStatus) {
        this.mTaskStatus = taskStatus;
    }

    public void setSignInCallback(LoginResultListener callback) {
        this.mSignInCallback = callback;
    }

    /**
     * Must be called from the host activity's onActivityResult. The status message is read first,
     * and any exception is swallowed, so errorMsg stays empty and showErrorMsg falls back to its
     * default text.
     */
    public void onActiveForResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null) {
            String errorMsg = "";
            try {
                errorMsg = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data).getStatus().getStatusMessage();
            } catch (Exception ex) {
            }
            // The user finished the sign-in screen (1002, RESULT_OK), so signIn runs again; a
            // cancel shows the error.
            if (requestCode == LOGIN_REQ_SIGN_IN_UNLOGIN) {
                if (resultCode == Activity.RESULT_OK) {
                    signIn();
                } else {
                    showErrorMsg(errorMsg);
                }
            } else if (requestCode == LOGIN_REQ_SIGN_IN_AUTH) {
                if (resultCode == Activity.RESULT_OK) {
                    // For the authorization screen the intent itself holds the sign-in result, so
                    // success is handled here without a second signIn.
                    SignInResult signResult = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
                    if (signResult.isSuccess()) {
                        handLoginSuccess(signResult.getSignInHuaweiId());
                    } else {
                        showErrorMsg(errorMsg);
                    }
                } else {
                    showErrorMsg(errorMsg);
                }
            } else if (requestCode == LOGIN_REQ_SIGN_IN_CHECK_PASSWORD) {
                if (resultCode == Activity.RESULT_OK) {
                    signIn();
                } else {
                    showErrorMsg(errorMsg);
                }
            } else if (requestCode == LOGIN_REQ_ERROR_CODE && resultCode == Activity.RESULT_OK) {
                // The connection error was resolved: connect again, and onConnected resumes sign-in.
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            } else {
                // Any other request code, including 1000 with a result other than RESULT_OK, ends
                // in an error toast and onEnd.
                showErrorMsg(errorMsg);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // onEnd closes the caller's progress first. resolveError is posted to the activity's main
        // looper so that it runs on the UI thread, and its result returns with request code 1000.
        if (mActivity != null && !isDestroy) {
            if (mTaskStatus != null) {
                mTaskStatus.onEnd();
            }
            final int err = result.getErrorCode();
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(mActivity, err, LOGIN_REQ_ERROR_CODE);
                }
            });
        }
    }

    @Override
    public void onConnected() {
        // Resumes a sign-in that was asked for while disconnected; mCallback is told on every
        // connection, whether or not sign-in is pending.
        if (isReLogin) {
            signIn();
        }
        if (mCallback != null) {
            mCallback.onResult(LoginProxy.this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects after a suspension unless destroy has run or the activity is gone.
        if (mActivity != null && !isDestroy) {
            if (mClient != null && !mClient.isConnected()) {
                mClient.connect();
            }
        }
    }

    /**
     * Handles the result of HuaweiIdApi.signIn. Status codes 2001, 2002 and 2004 come with an
     * intent from getData, which is started with the matching request code so onActiveForResult
     * can resume. If the intent or the activity is missing, the error message is shown instead.
     */
    private class SignInCallback implements ResultCallback<SignInResult> {
        @Override
        public void onResult(SignInResult result) {
            if (result.isSuccess()) {
                handLoginSuccess(result.getSignInHuaweiId());
            } else {
                int errorCode = result.getStatus().getStatusCode();
                String errorStatusMsg = result.getStatus().getStatusMessage();
                // user is not signed in
                if (errorCode == 2001) {
                    Intent signInIntent = result.getData();
                    if (signInIntent != null && mActivity != null) {
                        mActivity.startActivityForResult(signInIntent, LOGIN_REQ_SIGN_IN_UNLOGIN);
                    } else {
                        String errorMsg = result.getStatus().getStatusMessage();
                        showErrorMsg(errorStatusMsg);
                    }
                // authorization required
                } else if (errorCode == 2002) {
                    Intent signInIntent = result.getData();
                    if (signInIntent != null && mActivity != null) {
                        mActivity.startActivityForResult(signInIntent, LOGIN_REQ_SIGN_IN_AUTH);
                    } else {
                        showErrorMsg(errorStatusMsg);
                    }
                // password check required
                } else if (errorCode == 2004) {
                    Intent signInIntent = result.getData();
                    if (signInIntent != null && mActivity != null) {
                        mActivity.startActivityForResult(signInIntent, LOGIN_REQ_SIGN_IN_CHECK_PASSWORD);
                    } else {
                        showErrorMsg(errorStatusMsg);
                    }
                // network error
                } else if (errorCode == 2005) {
                    // A network error shows a fixed toast rather than the status message and still
                    // calls onEnd.
                    if (mActivity != null) {
                        ToastUtil.show(mActivity, "网络无法连接,请检测");
                    }
                    if (mTaskStatus != null) {
                        mTaskStatus.onEnd();
                    }
                } else {
                    showErrorMsg(errorStatusMsg);
                }
            }
        }
    }

    /**
     * A null or empty message, as judged by StringUtil.isEmpty, is replaced by a default failure
     * text; onEnd is called even when no activity is set.
     */
    private void showErrorMsg(String msg) {
        if (mActivity != null) {
            ToastUtil.show(mActivity, StringUtil.isEmpty(msg) ? "登录失败,稍后重试" : msg);
        }
        if (mTaskStatus != null) {
            mTaskStatus.onEnd();
        }
    }

    /**
     * userId is the MD5Util digest of the open id followed by the literal huawei, so the same
     * account maps to the same id. If no sign-in callback is set the result is dropped, but onEnd
     * still fires.
     */
    private void handLoginSuccess(SignInHuaweiId signInInfo) {
        if (mSignInCallback != null) {
            LoginTasks.LoginUserInfo itm = new LoginTasks.LoginUserInfo();
            itm.userId = MD5Util.toMd5(signInInfo.getOpenId()) + "huawei";
            itm.nickName = signInInfo.getDisplayName();
            itm.avatarUrl = signInInfo.getPhotoUrl();
            itm.platform = "huawei";
            mSignInCallback.onResult(itm);
        }
        if (mTaskStatus != null) {
            mTaskStatus.onEnd();
        }
    }

    /**
     * After this, signIn without a new activity does nothing, and isDestroy stays true even if
     * initLoginSdk is called again.
     */
    public void destroy() {
        if (mClient != null) {
            mClient.disconnect();
        }
        mClient = null;
        mActivity = null;
        isDestroy = true;
    }

}
