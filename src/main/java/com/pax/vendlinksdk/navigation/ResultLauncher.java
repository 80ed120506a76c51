/*
 * Gives an activity a builder-style way to launch a payment app and get its result. The
 * constructor finds or adds a headless NavigatorFragment under a fixed tag, setIntent and
 * setCallback store the request, and start hands everything to that fragment. Because the tag is
 * fixed, all launchers on one activity share one fragment.
 */
package com.pax.vendlinksdk.navigation;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.pax.vendlinksdk.core.entity.AppInfo;
import com.pax.vendlinksdk.core.interfaces.Debugger;

import java.util.List;

//ActivityResultLauncher implemented by fragment
public final class ResultLauncher {
    private static final String TAG = "OnActivityResultHandler";
    private Intent intent;
    private ResultCallback callback;
    private NavigatorFragment fragment;
    private List<AppInfo> appList;
    private Boolean resultRequired;

    private static NavigatorFragment attachFragment(Activity activity) {
        NavigatorFragment fragment = (NavigatorFragment) findFragment(activity);
        final boolean isNewFragment = fragment == null;
        if (isNewFragment) {
            fragment = new NavigatorFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss allows the add after state is saved, and
            // executePendingTransactions attaches the fragment right away, so startNavigation can
            // use getActivity(); a failure there is only logged.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                Debugger.d(e.toString());
                e.printStackTrace();
            }
        }
        return fragment;
    }

    private static NavigatorFragment findFragment(Activity activity) {
        return (NavigatorFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    public ResultLauncher(Activity activity, List<AppInfo> appList,Boolean resultRequired) {
        this.fragment = attachFragment(activity);
        this.appList = appList;
        this.resultRequired = resultRequired;
    }

    public interface ResultCallback {
        /**
         * resultCode is RESULT_OK for ClientManager responses, RESULT_CANCELED when the selection
         * UI is cancelled, RESULT_INTERRUPTED after cancel(), 1 on timeout, or whatever the
         * launched activity returns.
         */
        void onResult(int requestCode, int resultCode, Intent data);
    }

    public final ResultLauncher setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public final ResultLauncher setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * setCallback must be called first: startNavigation takes the request code from
     * callback.hashCode(), which fails on null.
     */
    public final void start() {
        fragment.startNavigation(intent, callback, appList ,resultRequired);
    }

    public final void cancel() {
        fragment.cancel();
    }

}
