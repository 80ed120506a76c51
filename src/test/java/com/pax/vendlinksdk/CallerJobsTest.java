/*
 * Drives whole transactions from the caller's side against the simulated host of SdkTestBase. Each
 * test starts requests, checks the launched intent and the request it carries, answers with result
 * codes and JSON, and reads what reached the listener through got. The tests cover custom builder
 * parts, every transaction type, app selection, timeouts, cancellation, response parsing,
 * result-code errors and logging. Several count released service bindings, showing that each
 * finished request unbinds exactly once.
 */
package com.pax.vendlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.canceller.RequestCanceller;
import com.pax.vendlinksdk.core.entity.AppInfo;
import com.pax.vendlinksdk.core.impl.UriIntentMatchRule;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.MultiSelect;
import com.pax.vendlinksdk.core.interfaces.OnCompleteListener;
import com.pax.vendlinksdk.core.interfaces.ResponseHandler;
import com.pax.vendlinksdk.core.interfaces.Router;
import com.pax.vendlinksdk.exception.DefaultException;
import com.pax.vendlinksdk.request.BalanceRequest;
import com.pax.vendlinksdk.request.PreAuthCancelRequest;
import com.pax.vendlinksdk.request.PreAuthCompleteRequest;
import com.pax.vendlinksdk.request.PreAuthRequest;
import com.pax.vendlinksdk.request.RefundRequest;
import com.pax.vendlinksdk.request.SaleRequest;
import com.pax.vendlinksdk.request.UriRequest;
import com.pax.vendlinksdk.response.BalanceResponse;
import com.pax.vendlinksdk.response.DefaultTransResponse;
import com.pax.vendlinksdk.response.PreAuthCancelResponse;
import com.pax.vendlinksdk.response.PreAuthCompleteResponse;
import com.pax.vendlinksdk.response.PreAuthResponse;
import com.pax.vendlinksdk.response.RefundResponse;
import com.pax.vendlinksdk.response.SaleResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CallerJobsTest extends SdkTestBase {

    @Test
    public void builderPartsAreTheOnesUsed() throws Exception {
        // Records everything the custom logger receives at any level; the test only needs this to
        // be non-empty once logging is enabled.
        final List<String> logged = new ArrayList<>();
        final List<AppInfo> shown = new ArrayList<>();
        // Replaces every builder part at once, and the rest of the test shows each was used: the
        // selection UI picks the app, the handler shapes the result, and the timeout reads back as
        // 30.
        new UnifiedSdk.Builder().setContext(app).setEnableLog(true).setTimeOut(30)
                .setDebugLogger(new Debugger.Logger() {
                    public void d(String msg, Object... args) { logged.add(msg); }
                    public void i(String msg, Object... args) { logged.add(msg); }
                    public void w(String msg, Object... args) { logged.add(msg); }
                    public void e(String msg, Object... args) { logged.add(msg); }
                })
                .setMultiSelectUI(new MultiSelect() {
                    public void show(Context context, List<AppInfo> apps, onInteraction listener) {
                        shown.addAll(apps);
                        // Always picks the second offered app, so the launched package must equal
                        // shown.get(1).
                        listener.onSelect(apps.get(1));
                    }
                    public void disMiss() { }
                    public void updateCountDownTimer(long remain) { }
                })
                .setIntentMatchRule(new UriIntentMatchRule())
                .setResponseHandler(new ResponseHandler.IResponseHandler() {
                    @SuppressWarnings("unchecked")
                    public <T> T onActivityResult(Type type, Intent intent) {
                        // Ignores the JSON and passes the raw RESPONSE_DATA text as the second
                        // argument, so answering "raw" yields code "handled" and transId "raw".
                        return (T) new SaleResponse("handled", intent.getStringExtra(SdkConstant.RESPONSE_DATA));
                    }
                }).build();
        // No path categories: only the URI rule matches these apps.
        addPaymentApp("com.example.a");
        addPaymentApp("com.example.b");

        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        // Compared as sets, because the test does not rely on the order in which the package
        // manager reports the two apps.
        assertEquals(new HashSet<>(Arrays.asList("com.example.a", "com.example.b")),
                new HashSet<>(Arrays.asList(shown.get(0).getPackageName(), shown.get(1).getPackageName())));
        Intent launched = launched();
        assertEquals(shown.get(1).getPackageName(), launched.getPackage());
        answer(launched, Activity.RESULT_OK, "raw");
        SaleResponse response = (SaleResponse) got.get(0);
        assertEquals(Arrays.asList("handled", "raw"), Arrays.asList(response.getCode(), response.getTransId()));
        assertFalse(logged.isEmpty());
        // UnifiedSdk reports the value set on the builder; setUpHost restores the default before
        // the next test.
        assertEquals(30, UnifiedSdk.getTimeOut());
    }

    @Test
    public void saleLaunchesTheMatchingAppAndReturnsItsResponse() throws Exception {
        addSaleApp(PSP);
        new SaleRequest(activity, "12.50").setPspId("7").onComplete(saleListener()).start();
        idle();

        Intent launched = launched();
        // With one matching app, the launch targets it directly and carries SALE_URI as its data.
        assertEquals(SALE_URI, launched.getDataString());
        assertEquals(PSP, launched.getPackage());
        // Read back as the payment app would read it; the amount and pspId travel with the task
        // type "sale".
        SaleRequest request = requestOf(launched);
        assertEquals(Arrays.asList("sale", "12.50", "7"),
                Arrays.asList(request.getTaskType(), request.getAmount(), request.getPspId()));

        // A well-formed JSON answer with RESULT_OK is parsed into the listener's SaleResponse and
        // delivered through onSuccess.
        answer(launched, Activity.RESULT_OK, "{\"code\":\"00\",\"msg\":\"ok\",\"transId\":\"T1\"}");
        SaleResponse response = (SaleResponse) got.get(0);
        assertEquals(Arrays.asList("00", "ok", "T1"),
                Arrays.asList(response.getCode(), response.getMsg(), response.getTransId()));

        // Started from a background thread, the sale is launched too, and the thread returns with
        // the result.
        Thread background = new Thread(() ->
                new SaleRequest(activity, "3.00").setPspId("7").onComplete(saleListener()).start());
        background.start();
        ShadowActivity.IntentForResult fromBackground = null;
        // Polls up to 100 times, joining for 50 ms each time, until the background thread's launch
        // is recorded; the join below then shows the thread finishes once the answer is delivered.
        for (int i = 0; i < 100 && fromBackground == null; i++) {
            background.join(50);
            fromBackground = shadowOf(activity).getNextStartedActivityForResult();
        }
        answer(fromBackground.intent, Activity.RESULT_OK, "{\"transId\":\"T3\"}");
        background.join(5_000);
        assertFalse(background.isAlive());
        // The result is read at index 1 because the first sale above already added its response.
        assertEquals("T3", ((SaleResponse) got.get(1)).getTransId());
    }

    /** The SDK reads the response type from the listener's first declared interface. */
    class Recorder<T> implements OnCompleteListener<T> {
        public void onSuccess(T result) { got.add(result); }
        public void onProcess(T progress) { got.add(progress); }
        public void onError(String errorCode, String errorMsg) { got.add(errorCode); }
    }
    /**
     * The repeated implements clause gives each subclass a first declared interface whose type
     * argument is the concrete response class, instead of Recorder's type variable T.
     */
    class RefundListener extends Recorder<RefundResponse> implements OnCompleteListener<RefundResponse> { }
    class PreAuthListener extends Recorder<PreAuthResponse> implements OnCompleteListener<PreAuthResponse> { }
    class CompleteListener extends Recorder<PreAuthCompleteResponse> implements OnCompleteListener<PreAuthCompleteResponse> { }
    class CancelListener extends Recorder<PreAuthCancelResponse> implements OnCompleteListener<PreAuthCancelResponse> { }
    class BalanceListener extends Recorder<BalanceResponse> implements OnCompleteListener<BalanceResponse> { }

    @Test
    public void otherTransactionsTakeTheSameRoute() throws Exception {
        addSaleApp(PSP);
        // Every request is launched with SALE_URI, so the one sale app serves all five.
        UriRequest[] requests = {
                new RefundRequest(activity, "T1").setAmount("5.00").setPspId("7").onComplete(new RefundListener()),
                new PreAuthRequest(activity, "9.00").setPspId("7").onComplete(new PreAuthListener()),
                new PreAuthCompleteRequest(activity, "8.00", "TK").setPspId("7").onComplete(new CompleteListener()),
                new PreAuthCancelRequest(activity, "TK").setPspId("7").onComplete(new CancelListener()),
                new BalanceRequest(activity).setPspId("7").onComplete(new BalanceListener())};
        String[] answers = {"{\"code\":\"R\"}", "{\"code\":\"P\",\"token\":\"TK\"}",
                "{\"code\":\"C\",\"transId\":\"T2\"}", "{\"code\":\"X\"}", "{\"code\":\"B\",\"amount\":\"42\"}"};
        List<Object> sent = new ArrayList<>();
        // Runs the requests one at a time, each launched, read back and answered before the next
        // starts, so sent, answers and got line up by index.
        for (int i = 0; i < requests.length; i++) {
            requests[i].start();
            idle();
            Intent launched = launched();
            assertEquals(SALE_URI, launched.getDataString());
            sent.add(requestOf(launched));
            answer(launched, Activity.RESULT_OK, answers[i]);
        }

        RefundRequest refund = (RefundRequest) sent.get(0);
        assertEquals(Arrays.asList("refund", "T1", "5.00"), Arrays.asList(refund.getTaskType(), refund.getTransId(), refund.getAmount()));
        PreAuthRequest preAuth = (PreAuthRequest) sent.get(1);
        assertEquals(Arrays.asList("preAuth", "9.00"), Arrays.asList(preAuth.getTaskType(), preAuth.getAmount()));
        PreAuthCompleteRequest complete = (PreAuthCompleteRequest) sent.get(2);
        // PreAuthCompleteRequest also reports task type "preAuth"; only its token sets it apart
        // from the first pre-auth.
        assertEquals(Arrays.asList("preAuth", "8.00", "TK"), Arrays.asList(complete.getTaskType(), complete.getAmount(), complete.getToken()));
        PreAuthCancelRequest cancel = (PreAuthCancelRequest) sent.get(3);
        assertEquals(Arrays.asList("preAuthCancel", "TK"), Arrays.asList(cancel.getTaskType(), cancel.getToken()));
        assertEquals("balance", ((BalanceRequest) sent.get(4)).getTaskType());

        // Each response type is filled from its own JSON fields, such as token for a pre-auth and
        // amount for a balance.
        assertEquals("R", ((RefundResponse) got.get(0)).getCode());
        assertEquals("TK", ((PreAuthResponse) got.get(1)).getToken());
        assertEquals("T2", ((PreAuthCompleteResponse) got.get(2)).getTransId());
        assertEquals("X", ((PreAuthCancelResponse) got.get(3)).getCode());
        assertEquals("42", ((BalanceResponse) got.get(4)).getAmount());
    }

    @Test
    public void severalAppsAreOfferedInTheSelectionDialog() throws Exception {
        addSaleApp("com.example.a");
        addSaleApp("com.example.b");
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        // One simulated second lets the countdown in the dialog title tick, so the title shows a
        // value from 190 to 199 seconds.
        idleFor(1000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertTrue(shown.getTitle().toString().matches("Please Select Payment App\\(19\\ds\\)"));
        // The items are package names, and clicking one launches that package.
        CharSequence chosen = shown.getItems()[1];
        shown.clickOnItem(1);
        assertEquals(chosen, launched().getPackage());

        new SaleRequest(activity, "2.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        // Cancelling the dialog ends the second sale with USER_CANCEL; the first sale is never
        // answered, so it adds nothing.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_USER_CANCEL), got);
    }

    @Test
    public void noFinalResultWithinTheTimeoutIsAnError() throws Exception {
        addSaleApp(PSP);
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        // Just under the default timeout nothing has arrived; two more seconds pass the timeout,
        // and the error is reported once.
        idleFor(199_000);
        assertTrue(got.isEmpty());
        idleFor(2_000);
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_TIMEOUT_ERROR), got);
        // The timeout also releases the request's service binding.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // A request started while an earlier one's countdown runs is timed by its own alone.
        new SaleRequest(activity, "2.00").setPspId("7").onComplete(saleListener()).start();
        idleFor(100_000);
        new SaleRequest(activity, "3.00").setPspId("7").onComplete(saleListener()).start();
        // Timeline: the 2.00 sale starts at 0 s and the 3.00 sale at 100 s. At 250 s only the
        // first has timed out, near 200 s, and by 310 s the second has too, near 300 s. So
        // starting the second neither resets nor shares the first one's countdown.
        idleFor(150_000);
        assertEquals(1, got.size());
        idleFor(60_000);
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_TIMEOUT_ERROR,
                SdkConstant.ERROR_CODE_TIMEOUT_ERROR), got);
    }

    @Test
    public void noMatchingAppIsAnError() {
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        // No idle is needed: with no app matching SALE_URI, the error is reported before start()
        // returns.
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_NO_MATCH_URI), got);
    }

    @Test
    public void aRunningRequestCanBeCancelled() throws Exception {
        addSaleApp(PSP);
        SaleRequest sale = new SaleRequest(activity, "1.00");
        sale.setPspId("7").onComplete(saleListener()).start();
        idle();
        // Cancelling through the request and through the RequestCanceller singleton both give
        // REQUEST_INTERRUPT_ERROR, and each releases one binding, hence two unbound connections.
        sale.cancel();
        new SaleRequest(activity, "2.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        RequestCanceller.getInstance().cancel();
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_REQUEST_INTERRUPT_ERROR,
                SdkConstant.ERROR_CODE_REQUEST_INTERRUPT_ERROR), got);
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void jsonResponsesAsClassOrListAndTheirConversionError() throws Exception {
        addSaleApp(PSP);
        final List<List<SaleResponse>> lists = new ArrayList<>();
        // A listener typed with List<SaleResponse> makes the JSON array parse into a list of
        // responses.
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(new OnCompleteListener<List<SaleResponse>>() {
            public void onSuccess(List<SaleResponse> result) { lists.add(result); }
            public void onProcess(List<SaleResponse> progress) { }
            public void onError(String errorCode, String errorMsg) { }
        }).start();
        // The launch is read without idling, so a single-match launch is already recorded when
        // start() returns.
        answer(launched(), Activity.RESULT_OK, "[{\"transId\":\"A\"},{\"transId\":\"B\"}]");
        assertEquals("B", lists.get(0).get(1).getTransId());

        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        // Text that is not JSON ends in RESPONSE_DATA_CONVERT_ERROR instead of onSuccess.
        answer(launched(), Activity.RESULT_OK, "not json");
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_RESPONSE_DATA_CONVERT_ERROR), got);

        final List<UriRequest> routed = new ArrayList<>();
        // A builder with only a custom router set hands started requests to that router instead of
        // launching anything, and the same request object arrives.
        new UnifiedSdk.Builder().setRouter(new Router.IRouter() {
            public void start(UriRequest request) { routed.add(request); }
            public void cancel() { }
        }).build();
        SaleRequest sale = new SaleRequest(activity, "1.00");
        sale.start();
        assertSame(sale, routed.get(0));
    }

    @Test
    public void theAppsOtherResultCodesAreErrors() throws Exception {
        addSaleApp(PSP);
        // RESULT_CANCELED maps to USER_CANCEL and SdkConstant.RESULT_INTERRUPTED maps to
        // REQUEST_INTERRUPT_ERROR, whatever JSON comes with them.
        int[] codes = {Activity.RESULT_CANCELED, SdkConstant.RESULT_INTERRUPTED};
        for (int code : codes) {
            new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
            idle();
            answer(launched(), code, "{}");
        }
        // An app that finishes without setting a result answers RESULT_CANCELED and no data.
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        shadowOf(activity).receiveResult(launched(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.<Object>asList(SdkConstant.ERROR_CODE_USER_CANCEL,
                SdkConstant.ERROR_CODE_REQUEST_INTERRUPT_ERROR, SdkConstant.ERROR_CODE_USER_CANCEL), got);
        // Each of the three requests releases its binding when its error arrives, giving three
        // unbound connections.
        assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void destroyingTheCallerStopsTheCountdownAndReleasesTheBinding() throws Exception {
        addSaleApp(PSP);
        new SaleRequest(activity, "1.00").setPspId("7").onComplete(saleListener()).start();
        idle();
        // The SDK attaches a retained fragment to the caller to receive the activity result.
        assertTrue(activity.getFragmentManager().findFragmentByTag("OnActivityResultHandler").getRetainInstance());
        // After the caller is destroyed, 300 simulated seconds, well past the timeout, bring no
        // callback, and the binding is released once.
        controller.pause().stop().destroy();
        idleFor(300_000);
        assertTrue(got.isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void logcatIsSilentUnlessEnabled() {
        // Clears earlier output so that only this test's log lines are counted.
        ShadowLog.clear();
        Debugger.d("quiet");
        assertTrue(ShadowLog.getLogsForTag(Debugger.LOG_TAG).isEmpty());
        Debugger.setEnableLog(true);
        // Messages are formatted with their arguments, so "%s-%s" with 1 and 2 gives "1-2"; an
        // exception is logged at ERROR level with its message.
        Debugger.d("%s-%s", 1, 2);
        Debugger.e(new DefaultException(SdkConstant.ERROR_CODE_NO_CORE_DATA, "boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Debugger.LOG_TAG);
        assertEquals(Arrays.asList("1-2", "boom"), Arrays.asList(logs.get(0).msg, logs.get(1).msg));
        assertEquals(Log.ERROR, logs.get(1).type);
    }
}
