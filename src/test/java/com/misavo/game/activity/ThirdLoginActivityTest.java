/*
 * Drives the Facebook and Google login screens and CheckThirdLoginBindActivity through their
 * intents under Robolectric, with signed-in accounts set on LoginManager and GoogleSignIn. setUp
 * starts the game, empties the JS bridge log and the qg_account_cache preferences, and signs both
 * providers out, so each test begins with no cached token and no account. A successful login shows
 * up as exactly one SDKLoginCallback call evaluated on the bridge, which loginCallbackUid checks
 * and consumes. A failed login finishes the screen and opens HWLoginActivity. Bind checks answer
 * through the CheckThirdLoginListener registered in CallbackRegistry.
 */
package com.misavo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jallatro.game.GameHarness;
import com.misavo.game.listener.CheckThirdLoginListener;
import com.misavo.game.SDKImpl;
import com.misavo.game.login.HWLoginActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;

/** Facebook and Google login screens and the bound-account check, against the sign-in and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {
    private AppActivity game;

    @Before
    public void setUp() {
        game = GameHarness.startGame();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Clears the cached login token so the first screen in a test has to run the provider
        // flow.
        SDKImpl.getInstance().getContext().getSharedPreferences("qg_account_cache", 0).edit().clear().commit();
        LoginManager.setSignedInAccount(null);
        GoogleSignIn.setSignedInAccount(null);
    }

    private static AccessToken fb(String token, String id) {
        // Expires an hour from now, so expiry plays no part in whether a token is accepted.
        return new AccessToken(token, id, new Date(System.currentTimeMillis() + 3600_000L));
    }

    private Activity facebookScreen() {
        FacebookLoginActivity.Companion.start(game);
        // start only records the intent on the game. Building the activity from it below is what
        // runs the screen.
        Intent intent = GameHarness.nextStarted(game);
        assertEquals(FacebookLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();
    }

    private Activity googleScreen(int resultCode) {
        GoogleLoginActivity.Companion.start(game);
        Intent intent = GameHarness.nextStarted(game);
        Activity screen = Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get();
        // Answers the sign-in request with resultCode, as if the Google screen had returned.
        shadowOf(screen).receiveResult(signInIntent(screen), resultCode, new Intent());
        return screen;
    }

    /** The Google sign-in screen the activity started for result (request 9001). */
    private static Intent signInIntent(Activity screen) {
        ShadowActivity.IntentForResult request;
        // Skips other for-result requests until the one with code 9001. If none has it, the loop
        // ends in a NullPointerException and the test fails.
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (request.requestCode != 9001);
        return request.intent;
    }

    private static String loginCallbackUid() {
        // Waits for the bridge to evaluate something. The assertions then require exactly one
        // call, carrying the uid now stored in DataManager.
        GameHarness.await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.size());
        String uid = DataManager.getUserData().getUid();
        // Removing the entry leaves the log empty for the next login check.
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", Cocos2dxJavascriptJavaBridge.evaluated.remove(0));
        return uid;
    }

    private static void assertBackToLoginScreen(Activity screen) {
        // Waits for the screen to finish, and the assertTrue below decides the outcome.
        GameHarness.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Intent next = GameHarness.nextStarted(screen);
        assertEquals(HWLoginActivity.class.getName(), next.getComponent().getClassName());
        GameHarness.settle();
        assertTrue("no login reaches the game", Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    @Test
    public void cancelledOrRefusedSignInGoesBackToTheLoginScreen() {
        // With no Facebook account signed in, the Facebook screen falls back to the login screen.
        assertBackToLoginScreen(facebookScreen());
        // A cancelled Google sign-in result does the same.
        assertBackToLoginScreen(googleScreen(Activity.RESULT_CANCELED));
        // A token the server does not take is a failure.
        LoginManager.setSignedInAccount(fb("", "fb-empty"));
        assertBackToLoginScreen(facebookScreen());
    }

    @Test
    public void cachedTokenIsReusedAndARefusedOneSignsInAgain() {
        LoginManager.setSignedInAccount(fb("fb-token-2", "fb-2"));
        facebookScreen();
        // The first login leaves a token in qg_account_cache and yields this uid.
        String first = loginCallbackUid();

        // No Facebook account now: only the cached token can log in.
        LoginManager.setSignedInAccount(null);
        Activity reuse = facebookScreen();
        assertEquals(first, loginCallbackUid());
        // Reusing the cached token logs in without starting any other screen.
        assertNull(GameHarness.nextStarted(reuse));

        // A token the server refuses runs the Facebook flow again.
        SDKImpl.getInstance().getContext().getSharedPreferences("qg_account_cache", 0).edit().putString("token", "stale").commit();
        LoginManager.setSignedInAccount(fb("fb-token-3", "fb-3"));
        facebookScreen();
        // The fresh Facebook flow with fb-3 yields a different uid from the first login.
        assertFalse(first.equals(loginCallbackUid()));
    }

    @Test
    public void bindCheckTellsSameAnotherOrCancel() throws Exception {
        List<String> answers = new ArrayList<>();
        CallbackRegistry.INSTANCE.setCheckThirdLoginListener(new CheckThirdLoginListener() {
            public void onError(String errorMessage) { answers.add("error " + errorMessage); }
            public void onSameAccount() { answers.add("same"); }
            public void onAnotherAccount() { answers.add("another"); }
            public void onCancel() { answers.add("cancel"); }
        });
        LoginManager.setSignedInAccount(fb("fb-token-4", "fb-4"));
        facebookScreen();
        loginCallbackUid();
        boolean[] bound = {false};
        // Binds fb-4 as type "6" to the user just logged in, so a later check with that same
        // account reports same.
        ApiClient.INSTANCE.bindThirdParty("6", "fb-4", "fb-token-4", "", new ApiCallback<JSONObject>() {
            public void onSuccess(JSONObject result) { bound[0] = true; }
            public void onFailed(ApiException error) { }
        });
        GameHarness.await(() -> bound[0]);

        // Four checks in order. fb-4, bound above, answers same. fb-5 answers another. No account
        // answers cancel. A type "8" check whose sign-in request is cancelled also answers cancel.
        // Each check must add exactly one answer and finish its screen.
        String[] expected = {"same", "another", "cancel", "cancel"};
        AccessToken[] accounts = {fb("fb-token-4", "fb-4"), fb("fb-token-5", "fb-5"), null};
        for (int i = 0; i < expected.length; i++) {
            String type = i < 3 ? "6" : "8";
            // The fourth check keeps the null Facebook account left by the third, since its type
            // "8" path is answered through the sign-in result instead.
            if (i < 3) LoginManager.setSignedInAccount(accounts[i]);
            CheckThirdLoginBindActivity.Companion.start(game, type);
            Activity check = Robolectric.buildActivity(CheckThirdLoginBindActivity.class, GameHarness.nextStarted(game)).setup().get();
            if ("8".equals(type)) {
                shadowOf(check).receiveResult(signInIntent(check), Activity.RESULT_CANCELED, new Intent());
            }
            final int n = i + 1;
            // Waits until this check has added its answer, so answers.get(i) belongs to it.
            GameHarness.await(() -> answers.size() == n);
            assertEquals(expected[i], answers.get(i));
            assertTrue(check.isFinishing());
        }
    }
}
