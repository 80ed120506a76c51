package com.pax.vendlinksdk.core.interfaces;

import android.support.annotation.NonNull;

/**
 * Common callback.
 * <p>When we start a request by {@link com.pax.vendlinksdk.request.UriRequest#start()},
 * a callback listener must build by {@link OnCompleteListener}</p>
 *
 */
public interface OnCompleteListener<T> {

    /**
     * Callback when success.
     * @param result
     */
    void onSuccess(@NonNull T result);


    /**
     * Callback when processing.
     * @param progress
     */
    void onProcess(@NonNull T progress);

    /**
     * Callback when error.
     * @param errorCode
     * @param errorMsg
     */
    void onError(String errorCode, String errorMsg);

}
