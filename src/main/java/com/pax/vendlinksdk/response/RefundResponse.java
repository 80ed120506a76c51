/*
 * Refund response that adds nothing to DefaultTransResponse beyond its two constructors.
 */
package com.pax.vendlinksdk.response;

public class RefundResponse extends DefaultTransResponse {

    public RefundResponse(String code) {
        super(code);
    }

    public RefundResponse(String code, String msg) {
        super(code, msg);
    }
}
