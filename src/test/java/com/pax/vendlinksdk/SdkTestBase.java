/*
 * Base for the SDK tests running under Robolectric. Before each test it builds a fresh caller
 * activity and resets the SDK's statics. It registers fake payment apps with the package manager
 * and binds their service intents to a real InterruptPayService. Its helpers read launches, answer
 * them, advance the main looper's clock and record listener callbacks in got; tests add an app,
 * start a request, idle, then use launched() and answer().
 */
package com.pax.vendlinksdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pax.vendlinksdk.communication.InterruptPayService;
import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.interfaces.OnCompleteListener;
import com.pax.vendlinksdk.navigation.NavigatorFragment;
import com.pax.vendlinksdk.response.SaleResponse;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host: the caller activity, payment apps known to the package manager, the payment
 * app's service, and time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static final String PSP = "com.example.psp";
    /**
     * Its path segments match the categories addSaleApp registers, so sale requests resolve to
     * apps added that way.
     */
    static final String SALE_URI = "pax://unified_api/application_7/vendlinkPaymentApp";

    ActivityController<Activity> controller;
    Activity activity;
    Application app;
    /**
     * Records what reached the caller's listeners, in arrival order; JUnit makes a new instance
     * for each test, so the list starts empty each time.
     */
    final List<Object> got = new ArrayList<>();

    @Before
    public void setUpHost() {
        // The SDK keeps process-wide statics: put back the defaults a test may have changed.
        new UnifiedSdk.Builder().build();
        // UnifiedSdk is built first, so getTimeOut reads the default timeout, not one a previous
        // test set.
        NavigatorFragment.defaultTimeOut = UnifiedSdk.getTimeOut();
        IntentKeys.lastRequestTag = null;
        IntentKeys.pendingCode = 0;
        // setup() drives the activity to the resumed state, so it can start activities for result.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
    }

    /** A payment app whose activity answers VIEW pax:// with the given categories, and its service. */
    ComponentName addPaymentApp(String pkg, String... categories) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".PayActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(cn);
        // An intent matches only if every category it carries is in the filter, so apps added
        // without path categories match only intents that lack them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("pax");
        for (String category : categories) {
            filter.addCategory(category);
        }
        pm.addIntentFilterForActivity(cn, filter);
        // Each payment app also gets its service, bound for the SDK's binding intents.
        startPaymentService(pkg);
        return cn;
    }

    ComponentName addSaleApp(String pkg) throws Exception {
        return addPaymentApp(pkg, "application_7", "vendlinkPaymentApp");
    }

    /** The payment app's InterruptPayService, bound for each intent the SDK binds it with. */
    InterruptPayService startPaymentService(String pkg) {
        // One service instance serves all three intents, so bindings by action or by class reach
        // the same object.
        InterruptPayService service = Robolectric.buildService(InterruptPayService.class).create().get();
        Intent[] intents = {
                new Intent("com.android.TranService").setPackage(pkg),
                new Intent("com.android.AidlService").setPackage(pkg),
                new Intent(app, InterruptPayService.class)};
        for (Intent intent : intents) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(pkg, InterruptPayService.class.getName()), service.onBind(intent));
        }
        return service;
    }

    /** The request as the payment app reads it from the launching intent. */
    @SuppressWarnings("unchecked")
    static <T> T requestOf(Intent intent) throws Exception {
        // Round-trips the extra through Java serialization, so the test gets a copy rebuilt by
        // deserialization, as the payment app would.
        Serializable extra = intent.getSerializableExtra(SdkConstant.FIELD_SERIALIZABLE_TRANSACTION_REQUEST);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(extra);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    Intent launched() {
        // Takes the next recorded launch and removes it, so consecutive calls return successive
        // launches.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    void answer(Intent launched, int resultCode, String json) {
        // The JSON travels under RESPONSE_DATA, and receiveResult delivers it as the caller
        // activity's result for that launch.
        Intent data = new Intent().putExtra(SdkConstant.RESPONSE_DATA, json);
        shadowOf(activity).receiveResult(launched, resultCode, data);
    }

    static void idle() {
        // Runs the tasks due now without advancing the clock; delayed work such as countdowns
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock and runs every task due within the interval, which is
        // how tests reach timeouts and countdowns in simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records what reaches the caller: the response, "process:" + transId, or the error code. */
    OnCompleteListener<SaleResponse> saleListener() {
        return new OnCompleteListener<SaleResponse>() {
            @Override
            public void onSuccess(SaleResponse result) {
                got.add(result);
            }

            @Override
            public void onProcess(SaleResponse progress) {
                got.add("process:" + progress.getTransId());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                got.add(errorCode);
            }
        };
    }
}
