/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {

    public static final Api PAY_API = new Api();

    static final String EXTRA_PAY_REQ = "hms.pay.req";
    static final String EXTRA_PAY_RESULT = "hms.pay.result";

    private static PayResultInfo nextAnswer;

    /** For tests only: the answer the pay screen gives next (once); unset, it answers "cancelled". */
    public static void setNextAnswer(PayResultInfo answer) {
        nextAnswer = answer;
    }

    static PayResultInfo takeAnswer(PayReq req) {
        PayResultInfo answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            answer = new PayResultInfo();
            answer.returnCode = 30000;
            answer.requestId = req == null ? null : req.requestId;
            answer.errMsg = "user cancelled";
        }
        return answer;
    }

    public static class HuaweiPayApi {

        /** Answers with a status whose resolution opens the pay screen for the request. */
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            // Nothing is sent to a pay service, unlike the SDK. The request only rides in the
            // intent to PayActivity, and the status code is always 0.
            Intent intent = new Intent(client.getActivity(), PayActivity.class);
            intent.putExtra(EXTRA_PAY_REQ, req);
            return new PendingResult<>(new PayResult(new Status(0, intent)));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return data == null ? null : (PayResultInfo) data.getSerializableExtra(EXTRA_PAY_RESULT);
        }
    }
}
