package com.pax.vendlinksdk.core.interfaces;

/**
 * A listener for interrupt payment.
 */
public interface InterruptPayListenner {

    /**
     * Success interrupted.
     * @param importantResponse
     */
    void onSuccess(String importantResponse);

    /**
     * Error,when failed to interrupt the payment.
     * @param errorCode
     * @param msg
     */
    void onError(String errorCode, String msg);

}
