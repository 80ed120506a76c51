/*
 * Runs one navigation request to a payment app from a headless fragment that is retained across
 * activity recreation. startNavigation stores the callback under a request code and starts a
 * countdown. It then either launches the single offered app or shows a selection UI and launches
 * the chosen one. When a result is required it also binds a ClientManager that delivers progress
 * and final responses. The request ends through the final response, onActivityResult, the
 * selection UI's cancel, cancel() or the timer's onFinish; each stops the timer and clears
 * IntentKeys.lastRequestTag before calling the callback. The timer, binding and request code are
 * fields, so a second request on the same fragment replaces the first one's.
 */
package com.pax.vendlinksdk.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.pax.vendlinksdk.UnifiedSdk;
import com.pax.vendlinksdk.communication.ClientManager;
import com.pax.vendlinksdk.communication.InterruptPayService;
import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.entity.AppInfo;
import com.pax.vendlinksdk.core.impl.AppSelectDialog;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.MultiSelect;
import com.pax.vendlinksdk.navigation.ResultLauncher.ResultCallback;
import com.pax.vendlinksdk.utils.SharePrefHelper;

import java.util.List;

public final class NavigatorFragment extends Fragment {

    /**
     * Read from UnifiedSdk once, when this class is initialized; later builds don't change it.
     */
    public static int defaultTimeOut = UnifiedSdk.getTimeOut();
    private Long tickInterval = 1000L;
    /**
     * Timeout in milliseconds: the default 200 seconds times 1000 ms gives 200000.
     */
    private Long totalTime = defaultTimeOut * tickInterval;
    /**
     * Callbacks keyed by request code, which startNavigation takes from the callback's hashCode.
     */
    private SparseArray<ResultCallback> callbacks = new SparseArray<>();
    private CountDownTimer countDownTimer;
    /**
     * Looper of the thread that started the timer; stopCountDown quits it when it isn't the main
     * looper.
     */
    private Looper countDownLooper;
    private MultiSelect multiSelect;
    /**
     * Number of apps offered; a tick updates the selection UI only when this is above one.
     */
    private int appCount;
    private int requestCode;
    private ClientManager communicator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its callbacks, timer and binding, when the host activity is
        // recreated for a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debugger.d("NavigatorFragment onResume");

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The timer stops for every result. A result with null data reaches the callback only while
        // the request still holds its binding, so an app finishing after its final message, a
        // cancel or a timeout adds nothing.
        stopCountDown();
        if (null == data && null == communicator) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            Debugger.d("NavigatorFragment onActivityResult requestCode = %s,resultCode = %s", requestCode, resultCode);
            IntentKeys.lastRequestTag = null;
            if (null != communicator) {
                communicator.unbind();
                communicator = null;
            }
            callback.onResult(requestCode, resultCode, data);
        }
    }


    public final void startNavigation(Intent intent, ResultCallback callback, List<AppInfo> appList, Boolean resultRequired) {
        // Clears stored preferences so the package name of an earlier request doesn't remain.
        SharePrefHelper sharePrefHelper = SharePrefHelper.getInstance(getActivity());
        sharePrefHelper.clear();

        // Passing the same callback object again gives the same code and replaces its entry.
        requestCode = callback.hashCode();
        callbacks.put(requestCode, callback);

        appCount = appList.size();
        // With exactly one app the selection UI is skipped; zero or several apps go to the
        // selection UI below.
        if (appList.size() == 1) {

            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                // CountDownTimer needs a looper on the thread that creates it, so a background
                // caller gets one here; Looper.prepare throws if the thread already has one.
                Looper.prepare();
            }
            Debugger.d("StartCountDown");
            startCountDown();
            AppInfo appInfo = appList.get(0);
            intent.setPackage(appInfo.getPackageName());
            sharePrefHelper.putString(SdkConstant.SP_PACKAGE_NAME, appInfo.getPackageName());
            // When a result is required the ClientManager is bound before the activity starts.
            // Otherwise no result comes back from the activity, and the callback fires only on
            // timeout or cancel.
            if (resultRequired) {
                connectCommunicator();
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
            // On a background thread, start therefore doesn't return until the timer ends or is
            // stopped.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                // Looper.loop() runs the countdown on this thread until stopCountDown quits it.
                Looper.loop();
            }
            return;
        }
        multiSelect = MultiSelect.getmDialog();
        // Uses the selection UI set through UnifiedSdk's Builder, or the default AppSelectDialog.
        if(multiSelect == null){
            multiSelect = new AppSelectDialog();
        }
        multiSelect.show(getActivity(), appList, new MultiSelect.onInteraction() {
            @Override
            public void onSelect(AppInfo bean) {
                // Selection doesn't restart the timer, so the chosen app runs within what is left
                // of the countdown started below.
                sharePrefHelper.putString(SdkConstant.SP_PACKAGE_NAME, bean.getPackageName());
                intent.setPackage(bean.getPackageName());
                if (resultRequired) {
                    connectCommunicator();
                    startActivityForResult(intent, requestCode);
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                Debugger.d("NavigatorFragment onCancel stopCountDown");
                stopCountDown();
                SharePrefHelper.getInstance(getActivity()).clear();
                ResultCallback callback = callbacks.get(requestCode);
                if (callback != null) {
                    IntentKeys.lastRequestTag = null;
                    callback.onResult(0, Activity.RESULT_CANCELED, null);
                }
            }
        });

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Looper.prepare();
        }
        Debugger.d("StartCountDown");
        // The timer starts after the selection UI is shown, and its ticks update that UI with the
        // seconds left.
        startCountDown();
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Looper.loop();
        }
    }

    private void connectCommunicator(){
        // A new ClientManager is made per launch; the listener is set before bind so it is in
        // place when the binding is made.
        communicator = new ClientManager(getActivity().getApplicationContext());
        communicator.setResponseListener(new ClientManager.ResponseListener() {
            @Override
            public void onResponse(String response, int msgType) {
                Debugger.d("navigatorFragment registerForResult onHandleMsg msgType = "+msgType);
                ResultCallback callback = callbacks.get(requestCode);
                if (callback != null) {
                    Debugger.d("NavigatorFragment onActivityResult index = %s response =%s", requestCode, response);

                    // MSG_END is the final response; anything else is an in-process update
                    if (msgType == InterruptPayService.MSG_END){
                        stopCountDown();
                        IntentKeys.lastRequestTag = null;
                        Intent intentToPos = new Intent();
                        intentToPos.putExtra(SdkConstant.RESPONSE_DATA, response);
                        if (null != communicator) {
                            communicator.unbind();
                            communicator = null;
                        }
                        callback.onResult(requestCode, Activity.RESULT_OK, intentToPos);
                    }else{
                        // Progress updates leave the timer and binding running, so the callback
                        // can get several RESULT_OK calls per request. These carry the extra
                        // onProcess, which the final one lacks.
                        IntentKeys.lastRequestTag = null;
                        Intent intentToPos = new Intent();
                        intentToPos.putExtra(SdkConstant.RESPONSE_DATA, response);
                        intentToPos.putExtra("onProcess", "onProcess");
                        callback.onResult(requestCode, Activity.RESULT_OK, intentToPos);
                    }
                }
            }
        });
        communicator.bind();
    }

    /**
     * Caller-side cancel reports request code 0 and result code RESULT_INTERRUPTED.
     */
    public final void cancel() {
        if (multiSelect != null) {
            multiSelect.disMiss();
        }
        Debugger.d("NavigatorFragment cancel stopCountDown");
        stopCountDown();
        if (null != communicator) {
            communicator.unbind();
            communicator = null;
        }
        SharePrefHelper.getInstance(getActivity()).clear();
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            IntentKeys.lastRequestTag = null;
            callback.onResult(0, SdkConstant.RESULT_INTERRUPTED, null);
        }
    }

    private void startCountDown() {
        // Stopping a running timer first keeps it from timing out this request, and makes
        // getCountDownTimer build a new timer with the full totalTime.
        stopCountDown();
        countDownLooper = Looper.myLooper();
        Debugger.d("timeOut: " + defaultTimeOut);
        getCountDownTimer().start();
    }

    private CountDownTimer getCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(totalTime, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 199500 ms gives 199.
                    long remain = millisUntilFinished / 1000;
                    Debugger.d("onTick millisUntilFinished = %s,remain = %s", millisUntilFinished, remain);
                    if (appCount > 1) {
                        multiSelect.updateCountDownTimer(remain);
                    }
                }

                @Override
                public void onFinish() {
                    Debugger.d("NavigatorFragment------Timeout Finish---");
                    //TimeOut=1
                    stopCountDown();
                    if (null != communicator) {
                        communicator.unbind();
                        communicator = null;
                    }
                    if (multiSelect != null) {
                        multiSelect.disMiss();
                    }
                    ResultCallback callback = callbacks.get(requestCode);
                    if (callback != null) {
                        IntentKeys.lastRequestTag = null;
                        // Timeout reports request code 0 and result code 1 with no data, after the
                        // binding and selection UI are released.
                        callback.onResult(0, 1, null);
                    }
                }
            };
        }
        return countDownTimer;
    }

    private void stopCountDown() {
        // Does nothing without a running timer, so calling it from several paths quits the looper
        // only once per timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // A background caller's looper runs only for the countdown.
            if (countDownLooper != Looper.getMainLooper()) {
                // quitSafely lets messages already due run, then ends the loop started in
                // startNavigation.
                countDownLooper.quitSafely();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Debugger.d("NavigatorFragment onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debugger.d("NavigatorFragment onDestroy stopCountDown");
        // Teardown releases the timer and binding without calling the callback.
        stopCountDown();
        if (null != communicator) {
            communicator.unbind();
            communicator = null;
        }
    }


}
