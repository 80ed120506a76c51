/*
 * Plays the payment app's side: interrupting a running payment through InterruptRequest, the
 * interrupt broadcasts a payment app listens for, and the progress, interrupt and final messages
 * PspManager sends back to the caller. interrupt() records the interrupt's own outcome in heard,
 * while got records what the caller's sale listener receives. The tests check which side each
 * outcome reaches and how many service bindings are released.
 */
package com.pax.vendlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.pax.vendlinksdk.communication.InterruptPayBroadcast;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.interfaces.InterruptBroadcastListener;
import com.pax.vendlinksdk.core.interfaces.InterruptPayListenner;
import com.pax.vendlinksdk.core.interfaces.PspManager;
import com.pax.vendlinksdk.request.InterruptRequest;
import com.pax.vendlinksdk.request.SaleRequest;
import com.pax.vendlinksdk.response.SaleResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentAppJobsTest extends SdkTestBase {
    /**
     * The broadcast action a PspManager listener is registered for; one test sends it by hand.
     */
    static final String INTERRUPT = "android.intent.action.paymentinterrupt";

    final List<String> heard = new ArrayList<>();

    /**
     * Makes a listener that records the given word, so a test can tell which receiver heard an
     * interrupt.
     */
    InterruptBroadcastListener hear(final String what) {
        return new InterruptBroadcastListener() {
            @Override
            public void onReceive() {
                heard.add(what);
            }
        };
    }

    /** Starts an interrupt and lets its delay pass; the result is in heard. */
    void interrupt(String localBroadcast) {
        new InterruptRequest(activity).setLocalBroadCast(localBroadcast).setInterruptRequestListener(new InterruptPayListenner() {
            @Override
            public void onSuccess(String importantResponse) {
                heard.add("success");
            }

            @Override
            public void onError(String errorCode, String msg) {
                heard.add(errorCode);
            }
        }).start();
        idleFor(500);
    }

    @Test
    public void interruptWithNoRequestRunningIsAnError() {
        interrupt(null);
        // With no request to interrupt, the interrupt listener gets INTERRUPT_PAYMENT_ERROR.
        assertEquals(Arrays.asList(SdkConstant.ERROR_CODE_RESPONSE_INTERRUPT_PAYMENT_ERROR), heard);
    }

    @Test
    public void interruptWhileTheDialogShowsCancelsLocally() throws Exception {
        addSaleApp("com.example.a");
        addSaleApp("com.example.b");
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // While the selection dialog is up, no payment app runs yet, so the interrupt ends the
        // sale locally. The caller gets REQUEST_INTERRUPT_ERROR, the dialog closes, and the
        // interrupt listener hears neither success nor an error.
        interrupt(null);
        idle();
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_REQUEST_INTERRUPT_ERROR), got);
        assertFalse(dialog.isShowing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void interruptWhileThePaymentAppRunsBroadcastsToIt() throws Exception {
        addSaleApp(PSP);
        // Two receivers in the payment app, a global one through PspManager and one named
        // "localBroadcast"; the interrupt's setLocalBroadCast value decides which one is notified.
        new PspManager(app).register(hear("global"));
        InterruptPayBroadcast local = new InterruptPayBroadcast(app).setLocalBroadCast("localBroadcast")
                .setInterruptBroadcastListener(hear("local"));
        local.start();

        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        interrupt(null);
        idle();
        // A null local broadcast reaches the global listener, after the interrupt reports success.
        assertEquals(Arrays.asList("success", "global"), heard);

        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        interrupt("localBroadcast");
        idle();
        local.unregisterBroadcastReceiver();
        // Naming the local broadcast reaches the local listener instead of the global one.
        assertEquals(Arrays.asList("success", "global", "success", "local"), heard);

        // A payment app that refuses the interrupt: the caller hears of it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.AidlService").setPackage(PSP),
                new ComponentName(PSP, "Refusing"), new InterruptAidlInterface.Stub() {
                    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) { }
                    public boolean interruptPayRequest(String localBroadCast, String extra) { return false; }
                });
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        interrupt(null);
        idle();
        // Index 4 follows the four entries from the two earlier interrupts; the refused interrupt
        // leaves the sale running, so no caller callback arrives.
        assertEquals(SdkConstant.ERROR_CODE_RESPONSE_INTERRUPT_PAYMENT_ERROR, heard.get(4));
        assertTrue(got.isEmpty());
    }

    @Test
    public void onlyTheFirstInterruptBroadcastReachesTheRegisteredListener() {
        new PspManager(app).register(hear("interrupt"));
        app.sendBroadcast(new Intent(INTERRUPT));
        idle();
        app.sendBroadcast(new Intent(INTERRUPT));
        idle();
        // The second broadcast does not reach the listener, so one registration serves one
        // interrupt.
        assertEquals(Arrays.asList("interrupt"), heard);
    }

    @Test
    public void thePaymentAppsMessagesReachTheCaller() throws Exception {
        addSaleApp(PSP);
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        Intent launched = launched();
        PspManager psp = new PspManager(app);
        // paySuccess reaches the caller's onProcess as progress, recorded as "process:P", not as
        // the final result.
        psp.paySuccess("{\"code\":\"01\",\"transId\":\"P\"}");
        idle();
        // The interrupt result carries no response, so the caller hears of it as a conversion error.
        psp.payInterrupted();
        idle();
        // payEnd carries the final result, delivered through onSuccess.
        psp.payEnd("{\"code\":\"00\",\"transId\":\"T\"}");
        idle();
        assertEquals(Arrays.<Object>asList("process:P", SdkConstant.ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR), got.subList(0, 2));
        assertEquals("T", ((SaleResponse) got.get(2)).getTransId());

        // The app finishing after its final message adds nothing.
        shadowOf(activity).receiveResult(launched, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        // Each PspManager call releases its binding, and the caller's goes with the final result.
        assertEquals(4, shadowOf(app).getUnboundServiceConnections().size());
    }
}
