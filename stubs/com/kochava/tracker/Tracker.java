// Stand-in for the Kochava attribution SDK's com.kochava.tracker.Tracker.
package com.kochava.tracker;

import android.content.Context;

import com.kochava.tracker.log.LogLevel;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps what it is given and prints it; nothing is sent anywhere. */
public class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public LogLevel logLevel;
    public String appGuid;
    public final Map<String, String> identityLinks = new LinkedHashMap<>();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void startWithAppGuid(Context context, String appGuid) {
        this.appGuid = appGuid;
        System.out.println("Kochava start appGuid=" + appGuid + " logLevel=" + logLevel);
    }

    public void registerIdentityLink(String name, String identifier) {
        identityLinks.put(name, identifier);
        System.out.println("Kochava identity link " + name + "=" + identifier);
    }
}
