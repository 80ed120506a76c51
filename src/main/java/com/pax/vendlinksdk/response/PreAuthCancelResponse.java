/*
 * Pre-authorization cancel response that adds nothing to DefaultTransResponse beyond its
 * constructors.
 */
package com.pax.vendlinksdk.response;

public class PreAuthCancelResponse extends DefaultTransResponse {

    public PreAuthCancelResponse(String code) {
        super(code);
    }

    public PreAuthCancelResponse(String code, String msg) {
        super(code, msg);
    }
}
