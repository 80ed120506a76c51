/*
 * Pre-authorization completion response that adds a transaction id to DefaultTransResponse, and
 * the message and id default to empty strings in the shorter constructors.
 */
package com.pax.vendlinksdk.response;

public class PreAuthCompleteResponse extends DefaultTransResponse {

    private String transId;

    public PreAuthCompleteResponse(String code) {
        this(code, "", "");
    }

    /**
     * The second argument is the transId, not the message.
     */
    public PreAuthCompleteResponse(String code, String transId) {
        this(code, "", transId);
    }

    public PreAuthCompleteResponse(String code, String msg, String transId) {
        super(code, msg);
        this.transId = transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransId() {
        return transId;
    }
}
