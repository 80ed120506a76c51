/*
 * Sets up process-wide SDK state. The Builder collects logging, response handling, routing, intent
 * matching, the app-selection UI, a timeout and a Context. build() passes them to the private
 * constructor, which stores the timeout in a static field and pushes each other setting into its
 * static holder. Building again overwrites those shared settings for every caller. Two helpers
 * post work to the main thread.
 */
package com.pax.vendlinksdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.IntentMatchRule;
import com.pax.vendlinksdk.core.interfaces.MultiSelect;
import com.pax.vendlinksdk.core.interfaces.ResponseHandler;
import com.pax.vendlinksdk.core.interfaces.Router;

public class UnifiedSdk {
    private Context context;
    /**
     * Counted in seconds: NavigatorFragment multiplies it by 1000 ms, so 200 gives a 200000 ms
     * countdown.
     */
    private static int timeOut = 200;

    private UnifiedSdk(boolean enableLog, Debugger.Logger debugLogger,
                       ResponseHandler.IResponseHandler responseHandler, Router.IRouter router,
                       IntentMatchRule.IIntentMatchRule rule, MultiSelect multiSelect, int timeOut, Context context) {
        this.context = context;
        // NavigatorFragment copies this value into its static defaultTimeOut once, when that class
        // is initialized, so build must run before NavigatorFragment is first used for this
        // timeout to take effect.
        UnifiedSdk.timeOut = timeOut;
        // Builder fields never set arrive here as null, or as false for enableLog.
        Debugger.setEnableLog(enableLog);
        Debugger.setLogger(debugLogger);
        ResponseHandler.setResponseHandler(responseHandler);
        Router.setRouter(router);
        IntentMatchRule.setIntentMatchRule(rule);
        MultiSelect.setmDialog(multiSelect);
    }

    public static final class Builder {
        private boolean enableLog;
        private Debugger.Logger logger = null;
        private ResponseHandler.IResponseHandler responseHandler = null;
        private Router.IRouter router = null;
        private IntentMatchRule.IIntentMatchRule intentMatchRule = null;
        private Context context;
        private int timeOut = 200;
        private MultiSelect multiSelect;

        public Builder() {
        }

        /**
         * Each call makes a new instance and reapplies all the static settings.
         */
        public final UnifiedSdk build() {
            return new UnifiedSdk(enableLog,
                    logger,
                    responseHandler,
                    router,
                    intentMatchRule,
                    multiSelect,
                    timeOut,
                    context);
        }



        /*
        Time in seconds to wait for a result; defaults to 200.
        */
        public final Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public final Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public final Builder setDebugLogger(Debugger.Logger logger) {
            this.logger = logger;
            return this;
        }

        public final Builder setResponseHandler(ResponseHandler.IResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        public final Builder setRouter(Router.IRouter router) {
            this.router = router;
            return this;
        }

        public final Builder setIntentMatchRule(IntentMatchRule.IIntentMatchRule intentMatchRule) {
            this.intentMatchRule = intentMatchRule;
            return this;
        }

        public final Builder setContext(Context context) {
            this.context = context;
            return  this;
        }

        public final Builder setMultiSelectUI(MultiSelect multiSelect) {
            this.multiSelect = multiSelect;
            return  this;
        }
    }

    /**
     * Null unless the Builder was given a Context.
     */
    public Context getContext() {
        return context;
    }

    public static int getTimeOut() {
        return timeOut;
    }

    /**
     * 在主线程中执行任务
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // The Handler is bound to the main looper, so this can be called from any thread and the
        // runnable runs on the main thread after delayMillis.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程中执行任务
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
