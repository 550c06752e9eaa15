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
        // Statics outlive a test, so the wait below is for this start's own init answer.
        forgetInitData();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The result is ignored: after 10 s the activity is returned even if init never answered.
        await(() -> app.manager.DataManager.isReady());
        return activity;
    }

    /** Marks the init data as not yet answered, so a wait for DataManager.isReady waits for a new answer. */
    public static void forgetInitData() {
        try {
            // isReady is a private static field, so it is cleared by reflection.
            java.lang.reflect.Field ready = app.manager.DataManager.class.getDeclaredField("isReady");
            ready.setAccessible(true);
            ready.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), 10 s at most. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle runs every post that is due on the main looper; the 10 ms sleep gives other
            // threads time to post answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait reports false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets pending requests and posts finish. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // Runs the main looper for about 300 ms of wall time; the result is always true, so it is
        // not checked.
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Registers a new e-mail account on the server stand-in with the SDK's own calls (code, then
     * register) and reports the login to the SDK as a login screen does; returns the uid.
     */
    public static String logInNewEmailUser(String email, String password) {
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        app.net.ApiCallback<org.json.JSONObject> callback = new app.net.ApiCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                answer.set(result);
            }

            @Override
            public void onFailed(app.net.ApiException error) {
                answer.set(error);
            }
        };
        app.usercenter.ApiClient.INSTANCE.sendVerifyCode(email, 1, callback);
        await(() -> answer.get() != null);
        // Reset so that the second wait is for register's answer and not the code's.
        answer.set(null);
        app.usercenter.ApiClient.INSTANCE.register(email, BackendServer.lastCode(email), password, callback);
        await(() -> answer.get() != null);
        // On failure the answer is the ApiException, which ends up in the message.
        if (!(answer.get() instanceof org.json.JSONObject)) throw new IllegalStateException("register: " + answer.get());
        com.misavo.game.model.QGUserHolder holder = new com.misavo.game.model.QGUserHolder();
        holder.setStateCode(1);
        // A holder with state code 1 is how these tests report a successful login to the SDK.
        com.misavo.game.SDKImpl.getInstance().onLoginResult(holder);
        return app.manager.DataManager.getUserData().getUid();
    }

    /** Logs in a new guest with the SDK's own guest call (as its login screens do); returns the uid. */
    public static String logInNewGuest() {
        boolean[] done = new boolean[1];
        // Held in an array so that the anonymous view can reach the presenter it is passed to.
        login2.LoginPresenter[] presenter = new login2.LoginPresenter[1];
        presenter[0] = new login2.LoginPresenter(new login2.LoginPresenter.LoginView() {
            @Override
            public void onLoginSuccess() {
                // Cached before done is set, so DataManager holds the user as soon as the wait
                // ends.
                presenter[0].cacheLoginData();
                done[0] = true;
            }

            @Override
            public void onFailure(String msg) {
                throw new IllegalStateException("guest login: " + msg);
            }

            @Override
            public void onVerifyCodeSent(String email, int scene) {
            }

            @Override
            public void onVerifyCodeFailed(String email, int scene, String msg) {
            }
        });
        presenter[0].registerVisitor();
        await(() -> done[0]);
        com.misavo.game.model.QGUserHolder holder = new com.misavo.game.model.QGUserHolder();
        holder.setStateCode(1);
        com.misavo.game.SDKImpl.getInstance().onLoginResult(holder);
        return app.manager.DataManager.getUserData().getUid();
    }

    /**
     * Creates the screen an intent starts, as Android does, and answers the sign-in it asks for a
     * result: a screen of this app runs until it finishes, an outside one (Google's) answers OK.
     */
    public static android.app.Activity open(Intent intent) {
        android.app.Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        // A request code below 0 marks a plain startActivity, which expects no result, so it is
        // not answered.
        if (request == null || request.requestCode < 0) return screen;
        // Taken off the queue so that the same request is not answered again.
        shadowOf(screen).getNextStartedActivityForResult();
        // An intent without a component opens no screen here and is answered RESULT_OK with an
        // empty intent; screens of this app are opened recursively, so their own requests are
        // answered too.
        android.app.Activity signIn = request.intent.getComponent() == null ? null : open(request.intent);
        if (signIn != null) await(signIn::isFinishing);
        Intent data = signIn == null ? null : shadowOf(signIn).getResultIntent();
        shadowOf(screen).receiveResult(request.intent, signIn == null ? android.app.Activity.RESULT_OK
                : shadowOf(signIn).getResultCode(), data == null ? new Intent() : data);
        return screen;
    }

    /** The next activity that the given activity (or the application) started, or null. */
    public static Intent nextStarted(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Starts made through the application context are recorded on the application, not on the
        // activity.
        return intent != null ? intent
                : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
