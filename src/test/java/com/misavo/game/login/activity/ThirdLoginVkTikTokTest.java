/*
 * Checks the VK and TikTok login activities under Robolectric. A launcher starts the screen from
 * the game, the screen starts its SDK sign-in activity for a result, and runSignIn feeds that
 * result back by hand. setUp starts the game and clears the state the tests read or that would
 * change their path: the evaluated JavaScript calls, the qg_account_cache preferences and both
 * SDKs' signed-in accounts. With no account set, the sign-in ends cancelled and the screen hands
 * back to HWLoginActivity without a login callback.
 */
package com.misavo.game.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallatro.game.GameHarness;
import com.misavo.game.SDKImpl;
import com.misavo.game.login.HWLoginActivity;
import com.sdk.TikTokLoginHelper;
import com.tiktok.open.sdk.auth.AuthApi;
import com.vk.id.VKID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.manager.DataManager;

/** VK and TikTok login screens: each runs its sign-in screen for a result, then logs in on the server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginVkTikTokTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        SDKImpl.getInstance().getContext().getSharedPreferences("qg_account_cache", 0).edit().clear().commit();
        VKID.setSignedInAccount(null);
        AuthApi.setSignedInAccount(null);
    }

    /** Runs the sign-in screen the login screen started for a result and hands its result back. */
    private static Intent runSignIn(Activity screen, Class<? extends Activity> signInClass) {
        ShadowActivity.IntentForResult request;
        // Goes through the activities the screen started for a result and drops any whose target
        // is not signInClass.
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!signInClass.getName().equals(request.intent.getComponent().getClassName()));
        // setup() runs create, start and resume, so the sign-in activity does its work and sets a
        // result.
        Activity signIn = Robolectric.buildActivity(signInClass, request.intent).setup().get();
        GameHarness.await(signIn::isFinishing);
        Intent data = shadowOf(signIn).getResultIntent();
        // Delivering the result to the screen is what makes it go on to the server login; the
        // returned intent lets a test inspect the extras.
        shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).getResultCode(), data);
        return data;
    }

    private Activity tikTokScreen() {
        // The launcher only starts TTLoginActivity from the game, so the started intent is built
        // into an activity here.
        TTLoginActivity.TTLoginLauncher.start(game);
        return Robolectric.buildActivity(TTLoginActivity.class, GameHarness.nextStarted(game)).setup().get();
    }

    private static void assertLoggedIn(Activity screen, String openType) {
        // The login callback arrives asynchronously, so the test waits for the first evaluated
        // call before it reads the user data.
        GameHarness.await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        String uid = DataManager.getUserData().getUid();
        // setUp cleared the list, so the login callback must be the first JavaScript the game
        // runs.
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        assertEquals(openType, DataManager.getUserData().getOpenType());
        assertTrue(screen.isFinishing());
    }

    private static void assertBackToLoginScreen(Activity screen) {
        GameHarness.await(screen::isFinishing);
        // The next started activity must be HWLoginActivity, which shows the flow fell back rather
        // than only closing.
        assertEquals(HWLoginActivity.class.getName(), GameHarness.nextStarted(screen).getComponent().getClassName());
        // settle lets pending work finish, so a late login callback would appear in evaluated
        // before the emptiness check.
        GameHarness.settle();
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }

    @Test
    public void tikTokAuthCodeAndKeptVerifierLogInOnTheServer() {
        // The TikTok SDK hands this string back as the auth code; it is checked below under the
        // Access_Token extra.
        AuthApi.setSignedInAccount("tt-code-1");
        Activity screen = tikTokScreen();
        Intent data = runSignIn(screen, TikTokLoginHelper.class);
        assertEquals("tt-code-1", data.getStringExtra("Access_Token"));
        // The stored verifier must be non-empty and must equal the Code_Verifier extra sent in the
        // result.
        String kept = game.getSharedPreferences("TikTok_CODE_VERIFIER", Context.MODE_PRIVATE)
                .getString("TikTok_CODE_VERIFIER", "");
        assertFalse(kept.isEmpty());
        assertEquals(kept, data.getStringExtra("Code_Verifier"));
        assertLoggedIn(screen, "27");
    }

    @Test
    public void cancelledSignInGoesBackToTheLoginScreen() {
        VKLoginActivity.VKLoginLauncher.start(game);
        // setUp left both SDKs with no account, so both sign-ins end cancelled. Each one starts
        // from its own launcher call.
        assertBackToLoginScreen(GameHarness.open(GameHarness.nextStarted(game)));
        TTLoginActivity.TTLoginLauncher.start(game);
        assertBackToLoginScreen(GameHarness.open(GameHarness.nextStarted(game)));
    }
}
