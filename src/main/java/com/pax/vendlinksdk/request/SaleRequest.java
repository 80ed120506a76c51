package com.pax.vendlinksdk.request;

import android.content.Context;

/**
 * The request for Sale.<br/>
 * Can start a Sale request task by {@link #start()}.
 * <p>
 */
public class SaleRequest extends DefaultTransRequest {

    private static final String TASK_TYPE_SALE = "sale";
    private static final long serialVersionUID = 1L;


    private String amount;

    private String paymentMethod;

    private SaleRequest(Context context) {
        super(context);
        setTaskType(TASK_TYPE_SALE);
    }

    /**
     * The amount is stored as given with no format check. The private constructor sets the "sale"
     * task type first.
     */
    public SaleRequest(Context context, String amount) {
        this(context);
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * @param paymentMethod a payment methods how to pay money.
     * @return this request.
     */
    public SaleRequest setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }
}
