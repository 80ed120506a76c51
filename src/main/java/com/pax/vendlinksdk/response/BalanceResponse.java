/*
 * Transaction response from DefaultTransResponse that also holds a balance amount as text, and the
 * shorter constructors fill a missing message or amount with empty strings.
 */
package com.pax.vendlinksdk.response;

public class BalanceResponse extends DefaultTransResponse {

    private String amount;

    public BalanceResponse(String code) {
        this(code, "", "");
    }

    public BalanceResponse(String code, String amount) {
        this(code, "", amount);
    }

    public BalanceResponse(String code, String msg, String amount) {
        super(code, msg);
        this.amount = amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
