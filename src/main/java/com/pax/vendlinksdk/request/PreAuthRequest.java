package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for pre-authorized.<br/>
 * Can start a pre-authorized request task by {@link #start()}.
 * <p>
 */
public class PreAuthRequest extends DefaultTransRequest {

    private static final String TASK_TYPE_PREAUTH = "preAuth";

    private static final long serialVersionUID = 1L;

    private String amount;

    /**
     * Chains to the private constructor so the "preAuth" task type is set first. The amount is
     * stored unchecked.
     */
    public PreAuthRequest(Context context, String amount) {
        this(context);
        this.amount = amount;
    }

    private PreAuthRequest(Context context) {
        super(context);
        setTaskType(TASK_TYPE_PREAUTH);
    }

    public String getAmount() {
        return amount;
    }
}
