package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for pre-authorized cancellation.<br/>
 * Can start a pre-authorized cancellation request task by {@link #start()}.
 * <p>
 */
public class PreAuthCancelRequest extends DefaultTransRequest {

    private static final String TASK_TYPE_PREAUTH_CANCEL = "preAuthCancel";

    private static final long serialVersionUID = 1L;
    private String token;

    /**
     * Chains to the private constructor first, so the task type is set before the token is stored.
     */
    public PreAuthCancelRequest(Context context, String token) {
        this(context);
        this.token = token;
    }

    /**
     * Task type "preAuthCancel"; it is also recorded as the latest request tag.
     */
    private PreAuthCancelRequest(Context context) {
        super(context);
        setTaskType(TASK_TYPE_PREAUTH_CANCEL);
    }

    public String getToken() {
        return token;
    }
}
