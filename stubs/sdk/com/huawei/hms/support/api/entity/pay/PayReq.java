/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.support.api.entity.pay;

import java.io.Serializable;

/** What is to be paid: the order the merchant's server made. */
public class PayReq implements Serializable {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String sdkChannel;
    public String sign;
}
