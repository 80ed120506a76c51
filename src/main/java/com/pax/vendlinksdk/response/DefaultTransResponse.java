/*
 * Holds the status code and message of a payment response; the one-argument constructor sets the
 * message to an empty string, not null.
 */
package com.pax.vendlinksdk.response;

/**
 * The code and message every response carries, filled from the payment app's JSON.
 */
public class DefaultTransResponse {

    private String code;
    private String msg;

    public DefaultTransResponse(String code) {
        this(code, "");
    }

    public DefaultTransResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
