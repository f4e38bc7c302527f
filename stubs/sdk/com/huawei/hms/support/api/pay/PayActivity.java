/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.support.api.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.entity.pay.PayReq;

/** The stand-in's pay screen: it gives its answer back at once and closes. */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayReq req = (PayReq) getIntent().getSerializableExtra(HuaweiPay.EXTRA_PAY_REQ);
        Intent data = new Intent();
        data.putExtra(HuaweiPay.EXTRA_PAY_RESULT, HuaweiPay.takeAnswer(req));
        setResult(RESULT_OK, data);
        finish();
    }
}
