// Stand-in for the Tapjoy SDK (13.x) facade: connect with a non-empty key succeeds; a currency balance is kept in memory.
// Test switch: earnedOnOfferwall = n stands for n currency earned on the offerwall; the next balance check adds it
// and tells the earned-currency listener first, as Tapjoy does.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import java.util.Hashtable;

public class Tapjoy {
    /** No currency is configured for the stand-in's app, so the currency has no name. */
    private static final String CURRENCY_NAME = "";

    private static boolean connected;
    private static int balance;
    private static int maxLevel;
    private static String userId;
    private static TJSegment userSegment;
    private static Activity activity;
    private static TJEarnedCurrencyListener earnedCurrencyListener;
    public static int earnedOnOfferwall;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        // Here only an empty key fails, whereas Tapjoy also checks the key with its servers.
        post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                if (listener != null) listener.onConnectFailure(-1, "SDK key is empty");
                return;
            }
            connected = true;
            if (listener != null) listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setMaxLevel(int maxLevel) {
        Tapjoy.maxLevel = maxLevel;
    }

    public static void setUserSegment(TJSegment userSegment) {
        Tapjoy.userSegment = userSegment;
    }

    public static void setUserID(String userId, TJSetUserIDListener listener) {
        Tapjoy.userId = userId;
        post(() -> {
            if (listener != null) listener.onSetUserIDSuccess();
        });
    }

    /** Told of offerwall earnings at the next balance check. */
    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        int earned = earnedOnOfferwall;
        earnedOnOfferwall = 0;
        post(() -> {
            if (earned > 0) {
                balance += earned;
                if (earnedCurrencyListener != null) earnedCurrencyListener.onEarnedCurrency(CURRENCY_NAME, earned);
            }
            if (listener != null) listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
        });
    }

    public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
        post(() -> {
            balance += amount;
            if (listener != null) listener.onAwardCurrencyResponse(CURRENCY_NAME, balance);
        });
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        post(() -> {
            if (amount > balance) {
                if (listener != null) listener.onSpendCurrencyResponseFailure("Balance too low");
                return;
            }
            balance -= amount;
            if (listener != null) listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
        });
    }
}
