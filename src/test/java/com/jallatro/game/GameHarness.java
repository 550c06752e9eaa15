package com.jallatro.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;

import standin.server.BackendServer;

/** Starts the game as the README's start does: the server stand-in, then AppActivity. */
public final class GameHarness {
    public static final int PORT = 18380;

    private GameHarness() {
    }

    public static AppActivity startGame() {
        // A returning player: the first-run consent screen (SDKImpl start) was answered already.
        prefs.AgreementPrefs.INSTANCE.put(org.robolectric.RuntimeEnvironment.getApplication(), "SDK_DMA_OPTION", "had_show", true);
        return startFirstRun();
    }

    /** Starts the game on a fresh install, where the SDK start first opens the consent screen. */
    public static AppActivity startFirstRun() {
        try {
            BackendServer.start(PORT);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> app.manager.DataManager.isReady());
        return activity;
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), 5 s at most. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets pending requests and posts finish. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The next activity that the given activity (or the application) started, or null. */
    public static Intent nextStarted(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent
                : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
