package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for Balance.<br/>
 * Can start a balance request task by {@link #start()}.
 * <p>
 */
public class BalanceRequest extends DefaultTransRequest {

    /**
     * The balance request.
     */
    private static final String TASK_TYPE_BALANCE = "balance";
    private static final long serialVersionUID = 1L;



    /**
     * The task type is set here at construction, which also records "balance" as the latest
     * request tag.
     */
    public BalanceRequest(Context context) {
        super(context);
        setTaskType(TASK_TYPE_BALANCE);
    }


}
