package com.misavo.game.impl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Records the callbacks an ad listener interface gets, in order, with the last arguments of each. */
final class AdsRecorder {
    final List<String> events = new ArrayList<>();
    final Map<String, Object[]> args = new HashMap<>();

    @SuppressWarnings("unchecked")
    <T> T as(Class<T> type) {
        // Each call's name and arguments are recorded and null is returned. A method with a
        // primitive return type would therefore throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            // equals, hashCode and toString go to the recorder, so the proxy still behaves as an
            // ordinary object.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, a);
            add(method.getName(), a);
            return null;
        });
    }

    void add(String name, Object... a) {
        events.add(name);
        // A repeated callback keeps only its latest arguments, while events lists every call.
        args.put(name, a);
    }

    Object arg(String name, int i) {
        // Throws NullPointerException for a name never recorded.
        return args.get(name)[i];
    }

    /** The application's manifest meta-data, as prefs.AppUtils reads it. */
    static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the live mutable bundle, so edits change what the app reads until they are
        // undone.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Runs the main looper past delayed posts (the ad SDKs' retries). */
    static void runFor(Duration duration) {
        // Advances the looper clock, running delayed posts that fall due within the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
