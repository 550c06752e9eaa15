// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * Not persisted, unlike Crashlytics, which keeps this setting across launches.
     */
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        System.out.println("Crashlytics collection enabled: " + enabled);
    }

    /** On until the app switches it. */
    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
