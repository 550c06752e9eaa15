/*
 * Exercises the Tapjoy wrapper in a started game: it connects, requests placement content, runs
 * the currency balance flow, sets user settings and then checks the missing-key path.
 * AdsRecorder.as turns a recorder into a listener of the given interface. The callback names it
 * records in events are what each step waits on with await, and arg reads a recorded callback's
 * argument by position. Both tests drive the same wrapper instance. rec.events is therefore
 * cleared before any step whose full event list is compared.
 */
package com.misavo.game.impl;

import static com.jallatro.game.GameHarness.await;
import static com.jallatro.game.GameHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.jallatro.game.GameHarness;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJEntryPoint;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSegment;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTapjoyTest {
    /**
     * Collects events for the whole test; connectListener and every recorder-backed listener
     * passed to the wrapper write here.
     */
    private final AdsRecorder rec = new AdsRecorder();
    private final TapjoyWrapper tapjoy = TapjoyWrapper.INSTANCE;

    /**
     * Maps the connect callbacks onto recorder events: success records connectSuccess, and failure
     * records connectFailure with its code and message.
     */
    private TJConnectListener connectListener() {
        return new TJConnectListener() {
            @Override public void onConnectSuccess() { rec.add("connectSuccess"); }
            @Override public void onConnectFailure(int code, String message) { rec.add("connectFailure", code, message); }
        };
    }

    /**
     * Queries the balance through a separate recorder so its events never mix into rec.events,
     * waits for the response, and returns the callback's second argument cast to Integer.
     */
    private int balance() {
        AdsRecorder r = new AdsRecorder();
        tapjoy.getCurrencyBalance(r.as(TJGetCurrencyBalanceListener.class));
        assertTrue(await(() -> r.events.contains("onGetCurrencyBalanceResponse")));
        return (Integer) r.arg("onGetCurrencyBalanceResponse", 1);
    }

    @Test
    public void connectThenContentCurrencyAndUser() {
        Activity activity = GameHarness.startGame();
        tapjoy.setConnectListener(connectListener());
        tapjoy.connect(activity);
        assertTrue(await(() -> rec.events.contains("connectSuccess")));

        // Drops the connect events so that the next assertion can compare the exact list produced
        // by the placement request.
        rec.events.clear();
        tapjoy.requestContent(activity, "offerwall", rec.as(TJPlacementListener.class), TJEntryPoint.ENTRY_POINT_STORE);
        assertTrue(await(() -> rec.events.contains("onContentReady")));
        // Order is part of the contract: the request succeeds before the content is ready.
        assertEquals(List.of("onRequestSuccess", "onContentReady"), rec.events);

        // Checks are relative to the starting balance, so earlier awards do not matter. With start
        // 100, awarding 10 gives 110 and spending 4 then gives 106.
        int start = balance();
        rec.events.clear();
        tapjoy.awardCurrency(10, rec.as(TJAwardCurrencyListener.class));
        assertTrue(await(() -> rec.events.contains("onAwardCurrencyResponse")));
        assertEquals(start + 10, rec.arg("onAwardCurrencyResponse", 1));
        tapjoy.spendCurrency(4, rec.as(TJSpendCurrencyListener.class));
        assertTrue(await(() -> rec.events.contains("onSpendCurrencyResponse")));
        assertEquals(start + 6, rec.arg("onSpendCurrencyResponse", 1));

        tapjoy.setEarnedCurrencyListener(rec.as(TJEarnedCurrencyListener.class));
        // Simulates currency earned on the offerwall. The next balance query reports it through
        // onEarnedCurrency and includes it, so start + 6 + 5 = start + 11.
        Tapjoy.earnedOnOfferwall = 5;
        assertEquals(start + 11, balance());
        assertEquals(5, rec.arg("onEarnedCurrency", 1));

        // Segment and max level give no callback; only setUserID is awaited.
        tapjoy.setUserSegment(TJSegment.PAYER);
        tapjoy.setMaxLevel(40);
        tapjoy.setUserID("player-1", rec.as(TJSetUserIDListener.class));
        assertTrue(await(() -> rec.events.contains("onSetUserIDSuccess")));
    }

    @Test
    public void aMissingKeyConnectsNothingAndAFailedSpendReachesTheCaller() throws Exception {
        Activity activity = GameHarness.startGame();
        // Takes the SDK key out of the app's metadata bundle so connect finds none. The finally
        // block puts it back as a string so later connects work.
        Bundle meta = AdsRecorder.metaData();
        Object key = meta.get("Tapjoy_SDK_KEY");
        meta.remove("Tapjoy_SDK_KEY");
        try {
            tapjoy.setConnectListener(connectListener());
            tapjoy.connect(activity);
            // Uses settle rather than await because the expected outcome is that no event arrives
            // at all.
            settle();
            assertEquals(List.of(), rec.events);
        } finally {
            meta.putString("Tapjoy_SDK_KEY", String.valueOf(key));
        }

        // Spending one more than the current balance must fail, and the failure must reach the
        // caller through its failure callback.
        tapjoy.spendCurrency(balance() + 1, rec.as(TJSpendCurrencyListener.class));
        assertTrue(await(() -> rec.events.contains("onSpendCurrencyResponseFailure")));
    }
}
