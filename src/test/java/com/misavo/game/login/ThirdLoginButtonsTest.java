/*
 * Drives the login page's five third-party buttons from start to finish under Robolectric, using
 * each sign-in SDK's setter to choose the account it returns. The first test signs every SDK in up
 * front, then clicks the buttons one at a time in BUTTONS order, logging out between them. For
 * each click it checks the game's JavaScript login callback, the user's open type and that the uid
 * is new. The second test turns Facebook off in AppConfig and leaves QooApp signed out. tearDown
 * restores both, because this static state would otherwise carry into later tests.
 */
package com.misavo.game.login;

import static com.misavo.game.login.LoginSteps.*;
import static org.junit.Assert.*;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jallatro.game.GameHarness;
import com.jallatro.game.PlatformHandler;
import com.misavo.game.R;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.tiktok.open.sdk.auth.AuthApi;
import com.vk.id.VKID;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.AppConfig;
import app.manager.DataManager;

/** The login page's third-party buttons, from the game's PlatformHandler.login() to its login callback. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginButtonsTest {
    /**
     * Order matters: the first test pairs BUTTONS[i] with types[i], and treats indexes 0 to 3 as
     * buttons that hand off to a separate sign-in screen.
     */
    private static final int[] BUTTONS = {R.id.btn_login_facebook, R.id.btn_login_google, R.id.btn_login_vk,
            R.id.btn_login_tiktok, R.id.btn_login_qoo};

    @After
    public void tearDown() {
        AppConfig.INSTANCE.setFacebookEnabled(true);
        QooAppOpenSDK.setSignedInAccount(null, null);
    }

    @Test
    public void eachButtonSignsInItsAccountAndTheGameHearsTheLogin() {
        AppActivity game = startGame();
        LoginManager.setSignedInAccount(new AccessToken("fb-token-b", "fb-b", new Date(System.currentTimeMillis() + 3600_000L)));
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("g-b", "g-id-token-b", "g-code", "Gina", "g@example.com"));
        VKID.setSignedInAccount(new com.vk.id.AccessToken("vk-token-b", 778L));
        AuthApi.setSignedInAccount("tt-code-b");
        QooAppOpenSDK.setSignedInAccount("qoo-b", "Qoo Player");
        // This is the expected open type for the button at the same index; for example, i = 3
        // clicks btn_login_tiktok and expects "27".
        String[] types = {"6", "8", "14", "27", "24"};
        Set<String> uids = new HashSet<>();
        for (int i = 0; i < types.length; i++) {
            // The game logs out between sign-ins: the next button must not reuse the last session.
            if (i > 0) PlatformHandler.logout();
            HWLoginActivity login = openLogin(game);
            // Each pass reopens the page and checks that all five buttons are shown, so a logout
            // must not hide any of them.
            for (int id : BUTTONS) assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
            // The mark is taken before the click, so loginCallbackAfter reads only the callback
            // this click produced.
            int mark = mark();
            login.findViewById(BUTTONS[i]).performClick();
            // Only the QooApp button (i = 4) signs in without leaving the page. The others finish
            // it and start another activity, which is opened here by hand so the sign-in runs.
            if (i < 4) {
                assertTrue("the sign-in screen takes over", login.isFinishing());
                GameHarness.open(GameHarness.nextStarted(login));
            }
            String heard = loginCallbackAfter(mark);
            String uid = DataManager.getUserData().getUid();
            assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", heard);
            assertEquals(types[i], DataManager.getUserData().getOpenType());
            // Set.add returns false on a repeated uid, which would mean two buttons landed on one
            // account.
            assertTrue("a new account for each sign-in", uids.add(uid));
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void removedTypeHasNoButtonAndAFailedQooSignInKeepsThePage() {
        AppConfig.INSTANCE.setFacebookEnabled(false);
        AppActivity game = startGame();
        HWLoginActivity login = openLogin(game);
        assertEquals(View.GONE, login.findViewById(R.id.btn_login_facebook).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_google).getVisibility());

        // No QooApp account: the sign-in fails, the page stays open with the SDK's message.
        int mark = mark();
        click(login, R.id.btn_login_qoo);
        assertEquals("user canceled login", toast());
        assertFalse(login.isFinishing());
        // An unchanged mark shows that no login callback reached the game.
        assertEquals(mark, mark());

        // The register page has no third-party buttons.
        click(login, R.id.tv_register);
        // ll_third_login itself is hidden, not each button inside it.
        assertEquals(View.GONE, login.findViewById(R.id.ll_third_login).getVisibility());
    }
}
