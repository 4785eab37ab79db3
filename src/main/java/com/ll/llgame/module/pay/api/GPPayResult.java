package com.ll.llgame.module.pay.api;

/** How a payment ended: mErrCode 0 paid, 7 paid (confirmed later by the server), anything else not paid. */
public class GPPayResult {
    public int mErrCode;
    public String mErrMsg;

    public GPPayResult(int errCode, String errMsg) {
        mErrCode = errCode;
        mErrMsg = errMsg;
    }
}
