/*
 * Carries an error code beside its message, and passes errMsg to Exception too, so getMessage()
 * and getErrMsg() give the same text. Both fields are fixed at construction.
 */
package com.pax.vendlinksdk.exception;

/**
 * An error with one of the codes of {@link com.pax.vendlinksdk.constant.SdkConstant}; the message
 * is errMsg.
 */
public class DefaultException extends Exception {

    private final String errCode;
    private final String errMsg;

    public DefaultException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
