package com.pax.vendlinksdk.core.interfaces;

import android.content.Context;

import com.pax.vendlinksdk.core.entity.AppInfo;

import java.util.List;

/**
 * Until multiSelect,interactive with users.<br/>
 * This is just a abstract class,and we must develop inherit it for
 * realizing the UI.
 *
 */
public abstract class MultiSelect {

    /**
     * Callback for show(): expect either onSelect with the chosen entry or onCancel.
     */
    public interface onInteraction {

        /**
         * Select the appInfo.
         * @param selectedInfo
         */
        void onSelect(AppInfo selectedInfo);

        /**
         * Cancel the multiSelect.
         */
        void onCancel();
    }

    /**
     * One shared UI implementation for the whole process; it stays null until setmDialog() is
     * called, so callers of getmDialog() must handle null.
     */
    private static MultiSelect mDialog = null;

    /**
     * Show the UI of multiSelect,and interactive with users.
     * @param context
     * @param appInfoList
     * @param listener
     */
    public abstract void show(Context context, List<AppInfo> appInfoList, onInteraction listener);

    /**
     * Hide the multiSelect UI.
     */
    public abstract void disMiss();

    /**
     * update multiSelect ui remainingTime.
     * @param secondsUntilFinished
     */
    public abstract void updateCountDownTimer(long secondsUntilFinished);


    public static MultiSelect getmDialog() {
        return mDialog;
    }

    public static void setmDialog(MultiSelect mDialog) {
        MultiSelect.mDialog = mDialog;
    }
}
