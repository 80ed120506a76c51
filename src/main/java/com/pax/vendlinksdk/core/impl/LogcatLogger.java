/*
 * Writes SDK log lines to logcat under one tag, with printf-style formatting, and writes nothing
 * unless Debugger reports logging as enabled.
 */
package com.pax.vendlinksdk.core.impl;

import android.util.Log;

import com.pax.vendlinksdk.core.interfaces.Debugger;

public final class LogcatLogger implements Debugger.Logger{

    private static final String TAG = "unifiedOpenSdk";

    @Override
    public final void d(String format, Object... args) {
        if(Debugger.isEnableLog()){
            Log.d(TAG, formatMessage(format, args));
        }
    }

    @Override
    public final void i(String format, Object... args) {
        if(Debugger.isEnableLog()){
            Log.i(TAG, formatMessage(format, args));
        }
    }

    @Override
    public final void w(String format, Object... args) {
        if(Debugger.isEnableLog()){
            Log.w(TAG, formatMessage(format, args));
        }
    }


    @Override
    public final void e(String format, Object... args) {
        if(Debugger.isEnableLog()){
            Log.e(TAG, formatMessage(format, args));
        }
    }


    /**
     * Without arguments the text is returned as is, so a literal '%' is never parsed. If
     * formatting fails, the exception message is logged through e with no arguments, which cannot
     * recurse, and the raw template is returned.
     */
    private String formatMessage(String message, Object... args) {
        String result = message;
        if (args != null && args.length > 0) {
            try {
                result = String.format(message, args);
            } catch (Throwable throwable) {
                e(throwable.getLocalizedMessage());
            }
        }
        return result;
    }


}
