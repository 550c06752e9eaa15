/*
 * Singleton that turns Firebase Crashlytics crash collection on or off when that library is
 * present at runtime. It logs the outcome instead of throwing.
 */
package com.misavo.game.impl;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashCollectionController {
    private CrashCollectionController() {
    }
    public static final CrashCollectionController INSTANCE = new CrashCollectionController();
    public final void setCrashCollectionEnabled(boolean enabled) {
        try {
            // Loading the class first turns an absent Crashlytics dependency into a logged
            // ClassNotFoundException rather than a crash.
            Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setCrashlyticsCollectionEnabled(enabled);
            Log.d("QGExtendImpl", "set firebase crashlytics collect " + enabled);
        } catch (ClassNotFoundException e) {
            Log.d("QGExtendImpl", "not include firebase crashlytics");
        } catch (Exception e) {
            Log.d("QGExtendImpl", "set firebase crashlytics collect ex " + e.getMessage());
        }

    }
}
