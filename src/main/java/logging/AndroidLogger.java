/*
 * Routes EventBus log calls to Android's Log under a fixed tag, translating each java.util.logging
 * Level to an Android priority and appending a stack trace when a throwable is given.
 */
package logging;

import android.util.Log;

import org.greenrobot.eventbus.Logger;

import java.util.logging.Level;

/**
 * 描述：安卓日记器
 */
public class AndroidLogger implements Logger {

    private final String tag;

    private static final boolean androidAvailable;

    static {
        boolean loggable = false;
        try {
            // forName throws when the class is absent, so the flag stays false off Android.
            Class.forName("android.util.Log");
            loggable = true;
        } catch (ClassNotFoundException ignored) {
        }
        androidAvailable = loggable;
    }

    public static boolean isAndroidAvailable() {
        return androidAvailable;
    }

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    /**
     * 转换安卓的log等级
     */
    private int toAndroidPriority(Level level) {
        int value = level.intValue();
        // With the standard values, FINER 400 gives VERBOSE, FINE 500 and CONFIG 700 give DEBUG,
        // and INFO 800, WARNING 900 and SEVERE 1000 give INFO, WARN and ERROR.
        if (value < 800) {  // below INFO
            if (value < 500) {  // below FINE
                return Log.VERBOSE;
            }
            return Log.DEBUG;
        } else {  // >= INFO
            if (value < 900) {  // below WARNING
                return Log.INFO;
            }
            if (value < 1000) { // below SEVERE
                return Log.WARN;
            }
            return Log.ERROR;
        }
    }

    @Override
    public void log(Level level, String message) {
        // OFF is skipped; its very high value would otherwise print as ERROR.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag, message);
        }
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag,
                    message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
