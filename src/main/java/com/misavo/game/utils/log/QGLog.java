/*
 * Static logging wrapper that drops every message unless a process-wide debug flag is set, and
 * adds "-Debug" to each tag it passes to android.util.Log. The flag starts false and changes only
 * through setDebugMod.
 */
package com.misavo.game.utils.log;

import android.util.Log;

/**
 * 日志打印工具类<br>
 */
public class QGLog {

    /**
     * Static, so one setting applies to every caller in the process.
     */
    private static boolean debugMode;

    public static boolean getDebugMod() {
        return debugMode;
    }

    /**
     * Takes a boxed Boolean; null throws when it is unboxed into the field.
     */
    public static void setDebugMod(Boolean debug) {
        debugMode = debug;
    }

    public static void LogException(Throwable t) {
        if (debugMode) {
            t.getLocalizedMessage();
        }
    }

    public static void v(String tag, String msg) {
        if (debugMode) {
            // Example: tag "Pay" with debug on is logged as "Pay-Debug"; with debug off nothing is
            // logged.
            Log.v(tag + "-Debug", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag + "-Debug", msg);
        }
    }

    /**
     * The overloads that take a Throwable pass it on to Log, which prints its stack trace after
     * the message.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (debugMode) {
            Log.d(tag + "-Debug", msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag + "-Debug", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debugMode) {
            Log.w(tag + "-Debug", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugMode) {
            Log.e(tag + "-Debug", msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (debugMode) {
            Log.e(tag + "-Debug", msg, e);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (debugMode) {
            Log.v(tag + "-Debug", msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debugMode) {
            Log.i(tag + "-Debug", msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debugMode) {
            Log.w(tag + "-Debug", msg, tr);
        }
    }

}
