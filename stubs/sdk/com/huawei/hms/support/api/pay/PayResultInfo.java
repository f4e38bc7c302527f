/*
 * Stand-in for the Huawei HMS SDK (com.huawei.hms), which no registry serves. It connects at
 * once, takes a PayReq and shows its own pay screen (PayActivity), which answers unpaid (the
 * user cancelled) unless a test's own call to HuaweiPay.setNextAnswer sets another result.
 */
package com.huawei.hms.support.api.pay;

import java.io.Serializable;

/** The pay screen's answer. Return code 0 is paid, 30000 is cancelled by the user. */
public class PayResultInfo implements Serializable {
    public int returnCode;
    public String userName;
    public String requestId;
    public String amount;
    public String time;
    public String orderID;
    public String withholdID;
    public String errMsg;
    public String sign;

    public int getReturnCode() {
        return returnCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getWithholdID() {
        return withholdID;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getSign() {
        return sign;
    }
}
