package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for pre-authorized completion.<br/>
 * Can start a pre-authorized completion request task by {@link #start()}.
 * <p>
 */
public class PreAuthCompleteRequest extends DefaultTransRequest {

    private static final String TASK_TYPE_PREAUTH = "preAuth";

    private static final long serialVersionUID = 1L;

    private String amount;
    private String token;

    public PreAuthCompleteRequest(Context context, String amount, String token) {
        this(context);
        this.amount = amount;
        this.token = token;
    }

    private PreAuthCompleteRequest(Context context) {
        super(context);
        // Uses the same "preAuth" task type as PreAuthRequest, so the task type and the request
        // tag alone do not tell the two apart.
        setTaskType(TASK_TYPE_PREAUTH);
    }

    public String getAmount() {
        return amount;
    }

    public String getToken() {
        return token;
    }
}
