/*
 * Static logging facade: each d/i/w/e call is forwarded to a pluggable Logger, and if none has
 * been set, the first call creates a LogcatLogger and keeps it. The sEnableLog flag is only stored
 * and returned here, and the forwarding methods do not check it.
 */
package com.pax.vendlinksdk.core.interfaces;

import android.support.annotation.Nullable;

import com.pax.vendlinksdk.core.impl.LogcatLogger;

/**
 * Object response for debug.
 */
public class Debugger {

    public static final String LOG_TAG = "unifiedOpenSdk";

    /**
     * Only isEnableLog and setEnableLog touch this flag, so it does not gate the logging calls in
     * this class.
     */
    private static boolean sEnableLog = false;

    @Nullable
    private static Logger sLogger = null;

    public interface Logger {
        void d(String msg, Object... args);

        void i(String msg, Object... args);

        void w(String msg, Object... args);

        void e(String msg, Object... args);
    }

    /**
     * @return Whether the print log is enabled.
     */
    public static boolean isEnableLog() {
        return sEnableLog;
    }

    /**
     * Set whether Print log.
     *
     * @param enableLog Whether enable the print log.
     */
    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void setLogger(@Nullable Logger logger) {
        Debugger.sLogger = logger;
    }

    /**
     * Passing null to setLogger makes the next logging call create a new LogcatLogger.
     */
    private static Logger getLogger() {
        if (null == sLogger) {
            sLogger = new LogcatLogger();
        }

        return sLogger;
    }

    public static void d(String msg, Object... args) {
        getLogger().d(msg, args);
    }

    public static void i(String msg, Object... args) {
        getLogger().i(msg, args);
    }

    public static void w(String info, Object... args) {
        getLogger().w(info, args);
    }

    /**
     * Only the localized message is forwarded, not the stack trace, and a null Throwable throws
     * NullPointerException here.
     */
    public static void w(Throwable t) {
        getLogger().w(t.getLocalizedMessage());
    }

    public static void e(String error, Object... args) {
        getLogger().e(error, args);
    }

    public static void e(Throwable t) {
        getLogger().e(t.getLocalizedMessage());
    }
}
