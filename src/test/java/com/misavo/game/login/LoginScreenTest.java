/*
 * Covers the entry paths and form behaviour of the login screen: the terms gate, cached-token auto
 * login, email and guest login, input checks, account history and logout. Tests start from
 * LoginSteps.startGame, with terms agreed and no cached account. Pages are followed by taking the
 * intent each step started and building that activity with Robolectric. Outcomes are read from the
 * SDKLoginCallback script evaluated after a mark, from DataManager's user state, and from the
 * LoginEvent values collected through CallbackRegistry. The logout test wraps the shared SDK
 * callback and restores it in finally.
 */
package com.misavo.game.login;

import static com.misavo.game.login.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jallatro.game.GameHarness;
import com.jallatro.game.JSWrapper;
import com.jallatro.game.PlatformHandler;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.activity.AgreementActivity;
import com.misavo.game.listener.LoginEventTraceListener.LoginEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import account3.AccountCache;
import app.account.EmailLoginFragment;
import app.login.LoginFormView;
import app.bindemail.TipsFragment;
import app.manager.CallbackRegistry;
import app.manager.DataManager;
import prefs.AgreementPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void termsComeFirstThenTheLoginScreen() {
        AppActivity game = startGame();
        // Undoes the agreement that startGame stored, so login has to pass through the terms page
        // first.
        AgreementPrefs.INSTANCE.setAgreed(game, false);
        List<LoginEvent> events = new ArrayList<>();
        // Collects every login event so that SHOW_LOGIN_VIEW can be checked once the screen
        // appears.
        CallbackRegistry.INSTANCE.setLoginEventListener((e, msg) -> events.add(e));
        PlatformHandler.login();
        Intent intent = GameHarness.nextStarted(game);
        // Without agreed terms, the login activity finishes at once and starts AgreementActivity
        // instead.
        HWLoginActivity first = Robolectric.buildActivity(HWLoginActivity.class, intent).setup().get();
        assertTrue(first.isFinishing());
        Intent agreeIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreeIntent.getComponent().getClassName());

        AgreementActivity agree = Robolectric.buildActivity(AgreementActivity.class, agreeIntent).setup().get();
        // Confirming before both boxes are ticked shows a warning dialog and stores no agreement.
        click(agree, R.id.btn_confirm);
        assertNotNull("unchecked terms warn", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AgreementPrefs.INSTANCE.isAgreed(agree));
        // With both boxes ticked, confirm saves the agreement, finishes the page and starts the
        // login screen again.
        click(agree, R.id.cb_agree_1);
        click(agree, R.id.cb_agree_2);
        click(agree, R.id.btn_confirm);
        assertTrue(AgreementPrefs.INSTANCE.isAgreed(agree));
        assertTrue(agree.isFinishing());
        Intent back = shadowOf(agree).getNextStartedActivity();
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, back).setup().get();
        GameHarness.settle();
        assertTrue(page(login) instanceof EmailLoginFragment);
        assertTrue(events.contains(LoginEvent.SHOW_LOGIN_VIEW));
    }

    @Test
    public void loadingDismissedBeforeItShowsNeverAppears() {
        HWLoginActivity login = openLogin(startGame());
        // Shows and then dismisses before the loading fragment is added. After settling, no
        // LoadingDialog may remain, so an early dismiss must still win over the pending show.
        login.showLoading("");
        login.dismissLoading();
        GameHarness.settle();
        assertFalse(login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.bindemail.LoadingDialog));
    }

    @Test
    public void cachedTokenLogsInWithoutScreenAndRefusedTokenOpensIt() {
        AppActivity game = startGame();
        // register leaves a cached token. reset clears the logged-in user but not that cache,
        // which is why the next login can log in automatically.
        String uid = register(newEmail(), "secret12");
        DataManager.reset();
        List<LoginEvent> events = new ArrayList<>();
        CallbackRegistry.INSTANCE.setLoginEventListener((e, msg) -> events.add(e));
        int mark = mark();
        PlatformHandler.login();
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", loginCallbackAfter(mark));
        // Auto login completes without starting any activity.
        assertNull("no screen", GameHarness.nextStarted(game));
        assertTrue(events.contains(LoginEvent.AUTO_LOGIN_START));
        assertTrue(DataManager.isLoggedIn());

        // the cached token has expired on the server
        com.misavo.game.SDKImpl.getInstance().getContext().getSharedPreferences("qg_account_cache", 0)
                .edit().putString("token", "not-a-token").commit();
        // The overwritten token is refused by the server, so login reports AUTO_LOGIN_FAILED and
        // falls back to the screen; settle lets that start happen before it is checked.
        PlatformHandler.login();
        GameHarness.await(() -> events.contains(LoginEvent.AUTO_LOGIN_FAILED));
        GameHarness.settle();
        Intent intent = GameHarness.nextStarted(game);
        assertEquals(HWLoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emailLoginReachesTheGame() {
        AppActivity game = startGame();
        String email = newEmail();
        String uid = register(email, "secret12");
        // Logout keeps the account in history, yet the next login opens the screen rather than
        // logging in automatically.
        JSWrapper.getInstance().logout();
        GameHarness.settle();
        HWLoginActivity login = openLogin(game);
        assertEquals("history fills the field", email, text(login, R.id.et_email));
        type(login, R.id.et_password, "secret12");
        int mark = mark();
        click(login, R.id.btn_login);
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", loginCallbackAfter(mark));
        assertTrue(login.isFinishing());
        // A successful login stores the email as the history key and the session's auth token as
        // the cached token.
        assertEquals(email, AccountCache.getInstance().getLocalToken().getFirstToken());
        assertEquals(DataManager.getAuthToken(), AccountCache.getInstance().getLocalToken().getToken());
    }

    @Test
    public void formRefusesEmptyOrInvalidInput() {
        AppActivity game = startGame();
        HWLoginActivity login = openLogin(game);
        View button = login.findViewById(R.id.btn_login);
        // An empty email shows its tip and sends nothing, which is why the button stays clickable.
        type(login, R.id.et_email, "");
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.hw_error_email_empty), text(login, R.id.tv_tips_email));
        assertTrue("nothing was sent", button.isClickable());

        // the same form rules, read as the login button reads them
        LoginFormView form = new LoginFormView(login, page(login).requireView());
        // getEmail and getPassword return an empty string and set the matching tip when a field
        // fails its check; valid input is returned as typed.
        type(login, R.id.et_email, "not-an-email");
        assertEquals("", form.getEmail());
        assertEquals(login.getString(R.string.hw_error_email_invalid), text(login, R.id.tv_tips_email));
        type(login, R.id.et_email, "a@b.com");
        assertEquals("a@b.com", form.getEmail());
        type(login, R.id.et_password, "");
        assertEquals("", form.getPassword());
        assertEquals(login.getString(R.string.hw_error_password_empty), text(login, R.id.tv_tips_password));
        // A non-empty password can still be refused: abc gives the invalid tip, not the empty one.
        type(login, R.id.et_password, "abc");
        assertEquals("", form.getPassword());
        assertEquals(login.getString(R.string.hw_error_password_invalid), text(login, R.id.tv_tips_password));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndReenablesLogin() {
        AppActivity game = startGame();
        register(newEmail(), "secret12");
        JSWrapper.getInstance().logout();
        GameHarness.settle();
        HWLoginActivity login = openLogin(game);
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_password, "wrong123");
        int mark = mark();
        // Calls performClick rather than click, so the disabled state can be seen before settle
        // runs the request.
        button.performClick();
        assertFalse(button.isClickable());
        GameHarness.await(() -> "wrong password".equals(toast()));
        // The toast can appear before the failure handling has finished, so settle runs it before
        // the button is checked.
        GameHarness.settle();
        assertEquals("wrong password", toast());
        assertTrue("login_failed re-enables the button", button.isClickable());
        assertNull(loginCallbackAfter(mark));
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLoginShowsTipsThenReachesTheGame() {
        AppActivity game = startGame();
        HWLoginActivity login = openLogin(game);
        int mark = mark();
        // Guest login creates a guest user and shows the tips page first; the game hears the login
        // only after continue.
        click(login, R.id.ll_guest_login_new);
        GameHarness.await(() -> page(login) instanceof TipsFragment);
        assertTrue(page(login) instanceof TipsFragment);
        assertTrue(DataManager.getUserData().isGuest());
        click(login, R.id.tv_continue);
        assertEquals("window.callback.SDKLoginCallback(\"" + DataManager.getUserData().getUid() + "\")",
                loginCallbackAfter(mark));
    }

    @Test
    public void historyListsCachedAccountsAndDeletesOne() {
        AppActivity game = startGame();
        // Registered in this order, so newer is the last login and fills the field.
        String older = newEmail();
        String newer = newEmail();
        register(older, "secret12");
        register(newer, "secret12");
        JSWrapper.getInstance().logout();
        GameHarness.settle();
        HWLoginActivity login = openLogin(game);
        assertEquals(newer, text(login, R.id.et_email));
        assertEquals(View.VISIBLE, login.findViewById(R.id.fl_email_more).getVisibility());
        click(login, R.id.fl_email_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's first child holds one row per cached account, newest first: row 0 is newer
        // and row 1 is older.
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        View olderRow = rows.getChildAt(1);
        assertEquals(older, ((android.widget.TextView) olderRow.findViewById(R.id.qg_txt_login_item)).getText().toString());
        // Deleting a row removes it from the popup and from the account cache immediately.
        olderRow.findViewById(R.id.qg_img_login_info_delete).performClick();
        assertEquals(1, rows.getChildCount());
        List<String> left = AccountCache.getInstance().getLocalToken().getTokens();
        assertFalse(left.contains(older));
        assertTrue(left.contains(newer));
    }

    @Test
    public void logoutClearsTheUserClosesScreensAndTellsTheGame() {
        AppActivity game = startGame();
        register(newEmail(), "secret12");
        List<String> heard = new ArrayList<>();
        QuickGameManager.SDKCallback original = CallbackRegistry.INSTANCE.getSdkCallback();
        // Proxies the current SDK callback: each method name is recorded and then forwarded, so
        // the game's own callback still runs.
        CallbackRegistry.INSTANCE.setSdkCallback((QuickGameManager.SDKCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{QuickGameManager.SDKCallback.class}, (p, m, args) -> {
                    heard.add(m.getName());
                    return m.invoke(original, args);
                }));
        try {
            // An SDK screen left open while logout runs; logout has to finish it.
            HWLoginActivity open = Robolectric.buildActivity(HWLoginActivity.class,
                    new Intent(game, HWLoginActivity.class)).setup().get();
            PlatformHandler.logout();
            GameHarness.settle();
            assertNull(DataManager.getUserData());
            assertFalse(DataManager.isLoggedIn());
            assertTrue("open SDK screens close", open.isFinishing());
            assertTrue(heard.contains("onLogout"));
            // After logout the login screen opens again; openLogin fails if it does not start.
            openLogin(game);
        } finally {
            CallbackRegistry.INSTANCE.setSdkCallback(original);
        }
    }
}
