// Stand-in for Alipay SDK (H5PayResultModel): no payment can be made here, so it always answers
// unpaid ("6001", user cancelled) with no return url.
package com.alipay.sdk.util;

public class H5PayResultModel {
    public String getResultCode() {
        return "6001";
    }

    public String getReturnUrl() {
        return "";
    }
}
