/*
 * Pre-authorization response carrying a token beside the code and message from
 * DefaultTransResponse, and an omitted message or token becomes an empty string.
 */
package com.pax.vendlinksdk.response;

public class PreAuthResponse extends DefaultTransResponse {

    private String token;

    public PreAuthResponse(String code) {
        this(code, "", "");
    }

    /**
     * The second argument is the token, and the message stays empty.
     */
    public PreAuthResponse(String code, String token) {
        this(code, "", token);
    }

    public PreAuthResponse(String code, String msg, String token) {
        super(code, msg);
        this.token = token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
