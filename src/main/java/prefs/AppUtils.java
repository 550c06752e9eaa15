package prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Static helpers: manifest meta-data, the app version and failure reports.
 */
public final class AppUtils {
    private static final String TAG = "QGAppUtils";
    private static Context appContext;

    private AppUtils() {
    }

    /**
     * Keeps the application context of the given one.
     */
    public static void init(Context context) {
        // The application context is kept, so the static field holds no Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * The manifest meta-data value under key as text, or null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // aapt stores "true" or digits as Boolean or Integer, so every kind is read as text.
            Object value = metaData == null ? null : metaData.get(key);
            // For example, a meta-data value 10 comes back as "10", and true comes back as "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing own package lands here, and it returns null just like an absent key.
            Log.w(TAG, "getMetaData " + key + " " + e.getMessage());
            return null;
        }
    }

    /**
     * True only when the meta-data value is "true"; absent means false.
     */
    public static boolean getMetaBoolean(Context context, String key) {
        // parseBoolean ignores case: "TRUE" gives true, while null or "yes" gives false.
        return Boolean.parseBoolean(getMetaData(context, key));
    }

    public static int getMetaDataInt(Context context, String key, int defaultValue) {
        String value = getMetaData(context, key);
        if (value == null) return defaultValue;
        try {
            // Non-integer text such as "1.5" or "abc" gives the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            // versionName may itself be null; "" is returned only when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getAppVersionName " + e.getMessage());
            return "";
        }
    }

    public static void reportFailure(String what, String message) {
        // Only logged; nothing is sent anywhere.
        Log.e(TAG, what + ": " + message);
    }
}
