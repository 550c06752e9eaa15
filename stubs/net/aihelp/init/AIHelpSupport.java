// Stand-in for the AIHelp customer-support SDK's net.aihelp.init.AIHelpSupport.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/** Keeps what it is given and prints it; the support screen is not drawn. */
public class AIHelpSupport {
    /**
     * None of these public fields exist on AIHelp's class; each keeps the last value handed to its
     * call.
     */
    public static String appKey;
    public static String domain;
    public static String appId;
    public static String language;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    public static String entranceId;
    public static String welcomeMessage;
    public static boolean loggingEnabled;
    public static String uploadLogPath;
    public static UserConfig userConfig;
    /** Unread messages reported to fetchUnreadMessageCount; 0 unless a test sets it. */
    public static int unreadMessageCount;

    private static boolean initialized;
    private static boolean showing;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static OnAIHelpSessionOpenCallback sessionOpenCallback;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Init succeeds at once here with no request made, so the callback always reports success;
     * AIHelp's callback can report a failure.
     */
    public static void init(Context context, String appKey, String domain, String appId) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        initialized = true;
        System.out.println("AIHelp init appKey=" + appKey + " domain=" + domain + " appId=" + appId);
        notifyInitialized();
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        final OnAIHelpInitializedCallback callback = initializedCallback;
        if (initialized && callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAIHelpInitialized(true, "initialized");
                }
            });
        }
    }

    public static void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
        System.out.println("AIHelp language " + language);
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
        System.out.println("AIHelp push token " + token + " " + platform);
    }

    public static boolean isAIHelpShowing() {
        return showing;
    }

    /**
     * A fixed text here; AIHelp returns its SDK version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void show(String entranceId) {
        AIHelpSupport.entranceId = entranceId;
        welcomeMessage = null;
        open();
    }

    public static void show(ApiConfig config) {
        entranceId = config.getEntranceId();
        welcomeMessage = config.getWelcomeMessage();
        open();
    }

    private static void open() {
        showing = true;
        System.out.println("AIHelp show entrance=" + entranceId + " welcome=" + welcomeMessage);
        final OnAIHelpSessionOpenCallback callback = sessionOpenCallback;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAIHelpSessionOpened();
                }
            });
        }
    }

    public static void enableLogging(boolean enable) {
        loggingEnabled = enable;
        System.out.println("AIHelp logging " + enable);
    }

    public static void setUploadLogPath(String path) {
        uploadLogPath = path;
        System.out.println("AIHelp upload log path " + path);
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        System.out.println("AIHelp user " + config);
    }

    public static void setOnAIHelpSessionOpenCallback(OnAIHelpSessionOpenCallback callback) {
        sessionOpenCallback = callback;
    }

    public static void resetUserInfo() {
        userConfig = null;
        System.out.println("AIHelp user reset");
    }

    public static void fetchUnreadMessageCount(final OnMessageCountArrivedCallback callback) {
        final int count = unreadMessageCount;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMessageCountArrived(count);
            }
        });
    }

    /**
     * Only clears the showing flag here; AIHelp closes its open support screen.
     */
    public static void close() {
        showing = false;
        System.out.println("AIHelp close");
    }
}
