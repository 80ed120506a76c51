/*
 * Sale response adding a transaction id to DefaultTransResponse.
 */
package com.pax.vendlinksdk.response;

public class SaleResponse extends DefaultTransResponse {

    private String transId;

    public SaleResponse(String code) {
        this(code, "", "");
    }

    public SaleResponse(String code, String transId) {
        this(code, transId, "");
    }

    /**
     * Takes transId before msg, the reverse of the three-argument constructors of the other
     * responses here, such as BalanceResponse.
     */
    public SaleResponse(String code, String transId, String msg) {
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
