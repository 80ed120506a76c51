/*
 * Interrupts an in-flight transaction request. start() counts pending calls in
 * IntentKeys.pendingCode and captures the task type that the last transaction request stored in
 * IntentKeys.lastRequestTag. After 500 ms on the UI thread it reports an error, cancels the local
 * request through RequestCanceller, or binds InterruptManager to ask the payment app's interrupt
 * service. The listener is static and is called without a null check, so it must be set before
 * start().
 */
package com.pax.vendlinksdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.pax.vendlinksdk.UnifiedSdk;
import com.pax.vendlinksdk.communication.InterruptManager;
import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.canceller.RequestCanceller;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.InterruptPayListenner;
import com.pax.vendlinksdk.utils.SharePrefHelper;

/**
 * The request to interrupt the payment requests.
 * You can start to interrupt the payment by {@link #start()}.
 */
public class InterruptRequest {

    private static final String TAG = "InterruptRequest";
    private String data = "";
    private String taskType = null;
    private String pspId;
    private Context context;
    private String mFlagLocalBroadcast;
    /**
     * Static, so the most recently set listener receives results from every instance.
     */
    private static InterruptPayListenner mInterruptPayListener;

    public InterruptRequest(Context context) {
        this.context = context;
    }

    /**
     * Passed as the flag argument to InterruptManager.interruptPay; it is read when the delayed
     * run reaches that call.
     */
    public InterruptRequest setLocalBroadCast(String flagLocalBroadcast) {
        this.mFlagLocalBroadcast = flagLocalBroadcast;
        return this;
    }

    public InterruptRequest setInterruptRequestListener(InterruptPayListenner actionListener) {
        mInterruptPayListener = actionListener;
        return this;
    }

    /**
     * Start to interrupt the payment.
     */
    public void start() {
        // Example: two start() calls before the first delayed run. The first sees 1 and keeps the
        // tag. The second sees 2, clears the tag, captures null and later reports the error. The
        // first run proceeds and resets the count to 0.
        IntentKeys.pendingCode++;
        Debugger.d("InterruptRequest----Interrupt start----count:" + IntentKeys.pendingCode + ",thread:" + Thread.currentThread().getName());
        // More than one pending call: drop the remembered task type
        if (IntentKeys.pendingCode > 1) {
            IntentKeys.lastRequestTag = null;
        }
        // Captured now, not when the delayed run executes, so a later clear of lastRequestTag does
        // not affect this call.
        taskType = IntentKeys.lastRequestTag;
        UnifiedSdk.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debugger.d("InterruptRequest----" + "InterruptRequest----" + taskType);
                if (null == taskType) {
                    mInterruptPayListener.onError(SdkConstant.ERROR_CODE_RESPONSE_INTERRUPT_PAYMENT_ERROR, "Fail to interrupt payment request." + "taskType:" + taskType);
                } else {
                    // Cleared so that a second interrupt without a new transaction request gets
                    // the error branch.
                    IntentKeys.lastRequestTag = null;
                    // With no stored package name, the pending request is cancelled locally;
                    // otherwise the payment app's interrupt service is bound.
                    if (TextUtils.isEmpty(SharePrefHelper.getInstance(context).getString(SdkConstant.SP_PACKAGE_NAME, ""))) {
                        RequestCanceller.getInstance().cancel();
                    } else {
                        // 打开对应的中断服务
                        interruptPay(mFlagLocalBroadcast, context);
                    }
                }
                // Reset after every run, whichever branch was taken.
                IntentKeys.pendingCode = 0;
            }
        }, 500L);
    }

    /**
     * Bind the service for interrupting the payment.
     *
     * @param flag
     * @param context
     */
    private void interruptPay(final String flag, Context context) {
        // Bound with the application context.
        final InterruptManager interruptManager = new InterruptManager(context.getApplicationContext());
        interruptManager.setListener(new InterruptManager.InterruptServiceListener() {
            @Override
            public void onServiceConnected() {
                Debugger.d(TAG + " interruptPay onServiceConnected ====");
                // On failure the listener hears A0006 and taskType is cleared. The service is
                // unbound in both cases.
                if (!interruptManager.interruptPay(flag, data)) {
                    mInterruptPayListener.onError(SdkConstant.ERROR_CODE_RESPONSE_INTERRUPT_PAYMENT_ERROR, "Fail to interrupt psp's " + taskType + " service.");
                    taskType = null;
                } else {
                    mInterruptPayListener.onSuccess("Connecting psp's interrupt " + taskType + " service successfully.");
                }
                interruptManager.unbind();
            }
        });
        interruptManager.bind();
    }

    /**
     * Read when the service connects, not at start(), and sent with the interrupt; it defaults to
     * an empty string.
     */
    public InterruptRequest setData(String data) {
        this.data = data;
        return this;
    }

    public InterruptRequest setPspId(String pspId) {
        this.pspId = pspId;
        return this;
    }
}
