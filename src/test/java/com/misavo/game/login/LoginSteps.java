/*
 * Shared steps for the login tests, built on GameHarness. Each click settles queued work so that
 * assertions see its result, and login outcomes are read from the scripts the Cocos JavaScript
 * bridge recorded. A test calls startGame first, then openLogin, and takes a mark before any
 * action that should or should not log in. register signs up through ApiClient directly, chaining
 * the code request into registration with the code that BackendServer issued.
 */
package com.misavo.game.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallatro.game.GameHarness;
import com.jallatro.game.PlatformHandler;
import com.misavo.game.R;
import com.misavo.game.SDKImpl;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;
import prefs.AgreementPrefs;
import standin.server.BackendServer;

/** Steps shared by the login tests: start the game with no login history, open the login screen. */
final class LoginSteps {
    private LoginSteps() {
    }

    /** The game started, terms agreed, no cached account, no user. */
    static AppActivity startGame() {
        AppActivity game = GameHarness.startGame();
        AgreementPrefs.INSTANCE.setAgreed(game, true);
        // Wipes the cached accounts, so login cannot log in automatically and history starts
        // empty.
        SDKImpl.getInstance().getContext().getSharedPreferences("qg_account_cache", 0).edit().clear().commit();
        // Clears user state and the manual-close auto-login flag that a previous test may have
        // left.
        DataManager.reset();
        DataManager.setManualCloseAutoLogin(false);
        return game;
    }

    /** The game's PlatformHandler.login(), then the screen it started. */
    static HWLoginActivity openLogin(Activity game) {
        PlatformHandler.login();
        // nextStarted gives the intent that login started, or null; the assertion rejects both
        // null and a different screen.
        Intent intent = GameHarness.nextStarted(game);
        assertTrue("login screen started", intent != null
                && HWLoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, intent).setup().get();
        GameHarness.settle();
        return login;
    }

    static Fragment page(HWLoginActivity login) {
        // The current page is whichever fragment fills qg_main_content.
        return login.getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        // Settles after every click so that requests and fragment changes finish before the next
        // step.
        a.findViewById(id).performClick();
        GameHarness.settle();
    }

    static int mark() {
        // The mark is the number of scripts evaluated so far; later checks look only at scripts
        // after it.
        return Cocos2dxJavascriptJavaBridge.evaluated.size();
    }

    /** Waits for the game to hear SDKLoginCallback after the mark; returns the script or null. */
    static String loginCallbackAfter(int mark) {
        // The await result is ignored: if no script arrives, the loop finds nothing and null is
        // returned, which the refused-login tests assert.
        GameHarness.await(() -> Cocos2dxJavascriptJavaBridge.evaluated.size() > mark);
        for (int i = mark; i < Cocos2dxJavascriptJavaBridge.evaluated.size(); i++) {
            String s = Cocos2dxJavascriptJavaBridge.evaluated.get(i);
            // Returns the first login callback after the mark; any other scripts are skipped.
            if (s.startsWith("window.callback.SDKLoginCallback(")) return s;
        }
        return null;
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // With no toast object, falls back to the recorded text. A toast with a view is read from
        // its message TextView, and otherwise also from the recorded text.
        if (t == null) return ShadowToast.getTextOfLatestToast();
        TextView v = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String newEmail() {
        // nanoTime makes each address unique within a run, so a registration never collides with
        // an earlier one.
        return "u" + System.nanoTime() + "@test.com";
    }

    /** An account registered through the SDK's own client (it is then the cached, current login). */
    static String register(String email, String password) {
        final JSONObject[] done = new JSONObject[1];
        // On success, the code request chains into register with the code the server recorded for
        // this email; a failure at either step throws AssertionError from the callback.
        ApiClient.INSTANCE.sendVerifyCode(email, 1, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                ApiClient.INSTANCE.register(email, BackendServer.lastCode(email), password, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject r) {
                        done[0] = r;
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        throw new AssertionError(e.getErrorMsg());
                    }
                });
            }

            @Override
            public void onFailed(ApiException e) {
                throw new AssertionError(e.getErrorMsg());
            }
        });
        // Once the register answer arrives, the new account is DataManager's current user, and its
        // uid is returned.
        assertTrue("registered", GameHarness.await(() -> done[0] != null));
        return DataManager.getUserData().getUid();
    }
}
