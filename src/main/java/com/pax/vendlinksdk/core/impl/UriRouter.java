/*
 * Routes a request to a payment app and turns its result into listener callbacks. start builds an
 * intent through IntentMatchRule, resolves matching activities and reports A0001 if there are
 * none. Otherwise it collects each match's label, icon and package into AppInfo and hands them,
 * with the intent and the for-result flag, to a ResultLauncher. The launcher's callback maps
 * result codes to errors or decodes the response through ResponseHandler using the listener's
 * generic type. The launcher is kept in a field so that cancel can reach it.
 */
package com.pax.vendlinksdk.core.impl;

import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_NO_INTENT_DATA;
import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_NO_MATCH_URI;
import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_REQUEST_INTERRUPT_ERROR;
import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_TIMEOUT_ERROR;
import static com.pax.vendlinksdk.constant.SdkConstant.ERROR_CODE_USER_CANCEL;
import static com.pax.vendlinksdk.constant.SdkConstant.FIELD_INTENT_FOR_RESULT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pax.vendlinksdk.constant.IntentKeys;
import com.pax.vendlinksdk.constant.SdkConstant;
import com.pax.vendlinksdk.core.entity.AppInfo;
import com.pax.vendlinksdk.core.interfaces.Debugger;
import com.pax.vendlinksdk.core.interfaces.IntentMatchRule;
import com.pax.vendlinksdk.core.interfaces.OnCompleteListener;
import com.pax.vendlinksdk.core.interfaces.ResponseHandler;
import com.pax.vendlinksdk.core.interfaces.Router;
import com.pax.vendlinksdk.exception.DefaultException;
import com.pax.vendlinksdk.navigation.ResultLauncher;
import com.pax.vendlinksdk.request.UriRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class UriRouter implements Router.IRouter {

    /**
     * Holds the launcher from the latest start that got past activity resolution; cancel forwards
     * to it.
     */
    private ResultLauncher navigator;

    @Override
    public final void start(final UriRequest request) {
        Context context = request.getmContext();
        final OnCompleteListener listener = request.getOnCompleteListener();
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = IntentMatchRule.match(request);
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT.
        List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if(resolveList.isEmpty()){
            if(listener!=null){
                // The shared request tag is cleared only when a listener exists to receive the
                // error.
                IntentKeys.lastRequestTag = null;
                listener.onError(ERROR_CODE_NO_MATCH_URI,"No Activity Matches");
            }
            return;
        }

        Boolean forResult = request.getField(Boolean.class,FIELD_INTENT_FOR_RESULT,false);
        final ArrayList<AppInfo> appList = new ArrayList<>();
        // Packages that cannot be found are logged and skipped, so the list can be shorter than
        // the resolve list. Two activities from one package yield two entries.
        for(final ResolveInfo resolve:resolveList){
            String packageName = resolve.activityInfo.packageName;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                AppInfo packageInfoBean = new AppInfo(packageInfo.applicationInfo.loadLabel(packageManager).toString(), packageInfo.applicationInfo.loadIcon(packageManager), packageName);
                appList.add(packageInfoBean);
            } catch (PackageManager.NameNotFoundException e) {
                Debugger.e(e);
            }
        }

        // The request context must be an Activity, because the cast fails for any other Context.
        navigator = new ResultLauncher((Activity)context,appList,forResult).setIntent(intent)
                                                                          .setCallback(new ResultLauncher.ResultCallback() {

                                    @Override
                                    public final void onResult(int requestCode, int resultCode, Intent data) {
                                        Debugger.d("Navigator OnActivityResultHandler onActivityResult requestCode = %s,resultCode = %s",requestCode,resultCode);
                                        if(listener == null){
                                            return;
                                        }

                                        // result code 1: the launch timed out
                                        if(resultCode == 1){
                                            Debugger.d("UriRouter:----time out-----");
                                            listener.onError(ERROR_CODE_TIMEOUT_ERROR,"Time Out");
                                            return;
                                        }
                                        // Both this check and the timeout check must come before
                                        // the RESULT_OK test, because 1 and -2 differ from
                                        // RESULT_OK (-1) and would otherwise be reported as a user
                                        // cancel.
                                        if (resultCode == SdkConstant.RESULT_INTERRUPTED) {
                                            listener.onError(ERROR_CODE_REQUEST_INTERRUPT_ERROR, "Interrupted by user request");
                                            return;
                                        }

                                        if(resultCode != Activity.RESULT_OK){
                                            listener.onError(ERROR_CODE_USER_CANCEL,"User Canceled");
                                            return;
                                        }

                                        if (data == null) {
                                            listener.onError(ERROR_CODE_NO_INTENT_DATA, "No Response Data");
                                            return;
                                        }

                                        // The target type is the first type argument of the
                                        // listener class's first generic interface. For example,
                                        // an anonymous OnCompleteListener<PayResult> yields
                                        // PayResult. A listener without a parameterized interface
                                        // in that position makes the cast fail.
                                        Type clientDataType = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];

                                        try {
                                            // A non-null "onProcess" extra marks an intermediate
                                            // update delivered through onProcess; its absence
                                            // marks the final result.
                                            String isProcess = data.getStringExtra("onProcess");
                                            if(null == isProcess){//Final Result
                                                listener.onSuccess(ResponseHandler.handleResponse(clientDataType, data));
                                            }else{

                                                listener.onProcess(ResponseHandler.handleResponse(clientDataType, data));

                                            }

                                            return;
                                        } catch (DefaultException e) {
                                            Debugger.e(e);
                                            listener.onError(e.getErrCode(), e.getErrMsg());
                                        }


                                    }

                                });
        navigator.start();

    }

    @Override
    public final void cancel(){
        if(navigator!=null){
            navigator.cancel();
        }
    }
}
