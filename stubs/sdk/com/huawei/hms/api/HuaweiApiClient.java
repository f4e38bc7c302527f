/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int errorCode);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Activity activity;
        private ConnectionCallbacks callbacks;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The listener is dropped and never called, whereas the SDK calls it when a connection
         * fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(activity, callbacks);
        }
    }

    private final Activity activity;
    private final ConnectionCallbacks callbacks;
    private boolean connecting;
    private boolean connected;

    private HuaweiApiClient(Activity activity, ConnectionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Connects on the next turn of the main looper and tells the callbacks. */
    public void connect() {
        connecting = true;
        // The connection always succeeds and onConnectionSuspended is never called, while with the
        // SDK a connection can fail or be suspended.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                if (callbacks != null) {
                    callbacks.onConnected();
                }
            }
        });
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }
}
