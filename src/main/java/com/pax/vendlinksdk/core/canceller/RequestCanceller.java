package com.pax.vendlinksdk.core.canceller;

import com.pax.vendlinksdk.request.UriRequest;

/**
 * Canceller,use to cancel the request.
 */
public final class RequestCanceller {

    /**
     * The request to cancel, may be null when there is nothing to cancel.
     */
    private UriRequest request;

    /**
     * Single instance.
     */
    static final class SingletonHolder {
        static RequestCanceller instance = new RequestCanceller();
    }

    /**
     * Get the request canceller instance.
     * @return the shared canceller.
     */
    public static RequestCanceller getInstance(){
        // The holder class is loaded on the first call here, so the single instance is created
        // lazily and only once, under the JVM's class-initialisation lock.
        return SingletonHolder.instance;
    }

    /**
     * Set the request need to be canceled.
     * 
     * @param request the request to cancel later.
     */
    public final void setRequest(UriRequest request) {
        // Replaces any earlier request without cancelling it; only the last one set can be
        // cancelled.
        this.request = request;
    }

    /**
     * Cancel the request.
     */
    public final void cancel() {
        // The reference is cleared after cancelling, so a second cancel() does nothing until
        // setRequest() is called again.
        if(null != request) {
            request.cancel();
            request = null;
        }
    }

}
