package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for Refund.<br/>
 * Can start a refund request task by {@link #start()}.
 * <p>
 */
public class RefundRequest extends DefaultTransRequest {
    /**
     * The refund request.
     */
    private static final String TASK_TYPE_REFUND = "refund";

    private static final long serialVersionUID = 1L;

    private String transId;

    @Deprecated
    private String traceNo;

    private String amount;

    /**
     * Private so that every refund carries a transId. The "refund" task type is set here.
     */
    private RefundRequest(Context context) {
        super(context);
        setTaskType(TASK_TYPE_REFUND);
    }

    public RefundRequest(Context context, String transId) {
        this(context);
        this.transId = transId;
    }

    /**
     * Same as setting the transId.
     *
     * @param transId original transId returned by Sale or PreAuth transaction.
     * @return this request.
     */
    public RefundRequest setTraceNo(String transId) {
        this.transId = transId;
        return this;
    }

    /**
     * Same as {@link #getTransId()}.
     *
     * @return the transId.
     */
    public String getTraceNo() {
        return transId;
    }

    /**
     * @return original transId returned by Sale or PreAuth transaction.
     */
    public String getTransId() {
        return transId;
    }

    /**
     * @return Amount to be refund.<br>
     */
    public String getAmount() {
        return amount;
    }

    /**
     * @param amount to be refund.
     */
    public RefundRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }
}
