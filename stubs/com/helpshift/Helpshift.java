// Stand-in for the Helpshift support SDK's com.helpshift.Helpshift.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps what it is given and prints it; the support screens are not drawn. */
public class Helpshift {
    public static String platformId;
    public static String domain;
    public static Map<String, Object> installConfig;
    public static String language;
    /** The last screen asked for ("conversation", "faqs", "faq:<id>", "section:<id>") and its config. */
    public static String lastScreen;
    public static Map<String, Object> lastScreenConfig;
    public static Map<String, String> user;
    public static String pushToken;
    public static final List<Map<String, String>> pushes = new ArrayList<>();
    public static final List<String> breadCrumbs = new ArrayList<>();
    /** Unread messages reported on requestUnreadMessageCount; 0 unless a test sets it. */
    public static int unreadMessageCount;

    private static HelpshiftEventsListener eventsListener;

    /**
     * Never throws here, whatever the OS version; the SDK throws UnsupportedOSVersionException on
     * a version it does not support.
     */
    public static void install(Application application, String platformId, String domain,
                               Map<String, Object> config) throws UnsupportedOSVersionException {
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
        installConfig = config;
        System.out.println("Helpshift install " + platformId + " " + domain + " " + config);
    }

    public static void setLanguage(String language) {
        Helpshift.language = language;
        System.out.println("Helpshift language " + language);
    }

    /**
     * The activity is ignored; each show call only overwrites lastScreen and lastScreenConfig.
     */
    private static void show(String screen, Map<String, Object> config) {
        lastScreen = screen;
        lastScreenConfig = config;
        System.out.println("Helpshift show " + screen + " " + config);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show("conversation", config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show("faqs", config);
    }

    public static void showSingleFAQ(Activity activity, String publishId, Map<String, Object> config) {
        show("faq:" + publishId, config);
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, Map<String, Object> config) {
        show("section:" + sectionPublishId, config);
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    /** The count arrives as the "receivedUnreadMessageCount" event on the registered listener. */
    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        // With no listener registered the request is dropped; otherwise the count is delivered
        // once, on the main looper, and the flag only sets fromCache, as nothing is fetched from a
        // server.
        final HelpshiftEventsListener listener = eventsListener;
        if (listener == null) {
            return;
        }
        final Map<String, Object> data = new HashMap<>();
        data.put("count", unreadMessageCount);
        data.put("fromCache", !shouldFetchFromServer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEventOccurred("receivedUnreadMessageCount", data);
            }
        });
    }

    public static void login(Map<String, String> userData) {
        user = userData;
        System.out.println("Helpshift login " + userData);
    }

    public static void logout() {
        user = null;
        System.out.println("Helpshift logout");
    }

    public static void registerPushToken(String token) {
        pushToken = token;
        System.out.println("Helpshift push token " + token);
    }

    /**
     * The push is only recorded; no notification is posted, unlike the SDK.
     */
    public static void handlePush(Map<String, String> data) {
        pushes.add(data);
        System.out.println("Helpshift push " + data);
    }

    public static void leaveBreadCrumb(String breadCrumb) {
        breadCrumbs.add(breadCrumb);
        System.out.println("Helpshift breadcrumb " + breadCrumb);
    }

    public static void clearBreadCrumbs() {
        breadCrumbs.clear();
        System.out.println("Helpshift breadcrumbs cleared");
    }
}
