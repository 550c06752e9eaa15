/*
 * Drives the register, invite-code and password-reset flows of the login screen end to end against
 * BackendServer, using the LoginSteps helpers to open pages, type, click and read toasts. A login
 * counts as reaching the game when a SDKLoginCallback script is evaluated after a mark taken
 * before the final click. Refused paths therefore assert that no such script follows the mark.
 * Verification codes are read back from BackendServer.lastCode, never guessed. The invite test
 * turns on the server's inviteRequired flag and switches it off in finally.
 */
package com.misavo.game.login;

import static com.misavo.game.login.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView;

import com.jallatro.game.GameHarness;
import com.jallatro.game.JSWrapper;
import com.misavo.game.R;
import com.misavo.game.activity.HWWebViewActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.account.InviteCodeFragment;
import app.account.RegisterFragment;
import app.account.ResetPasswordCodeFragment;
import app.account.ResetPasswordFragment;
import app.agreement.AgreementSpan;
import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Opens the login screen, switches to the register page and checks that it shows; returns the
     * activity that hosts every page.
     */
    private static HWLoginActivity registerPage(AppActivity game) {
        HWLoginActivity login = openLogin(game);
        click(login, R.id.tv_register);
        assertTrue(page(login) instanceof RegisterFragment);
        return login;
    }

    /** Sends the code from the page and types it in; returns the code. */
    private static String sendCode(HWLoginActivity login, String email) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_send_code);
        // Waits for two things: a code issued by the server, and the button showing its countdown
        // (text ending in s). The code is read only after the send has completed.
        GameHarness.await(() -> BackendServer.lastCode(email) != null && text(login, R.id.btn_send_code).endsWith("s"));
        String code = BackendServer.lastCode(email);
        type(login, R.id.et_code, code);
        return code;
    }

    @Test
    public void registerWithCodeLogsInTheNewUser() {
        AppActivity game = startGame();
        // Clears logs so that the trackNewUser count below sees only this test's lines.
        ShadowLog.clear();
        HWLoginActivity login = registerPage(game);
        String email = newEmail();
        sendCode(login, email);
        Button send = login.findViewById(R.id.btn_send_code);
        assertFalse("60 s countdown", send.isEnabled());
        // Just after sending, the text is 60s or 59s, depending on whether one tick has already
        // passed.
        assertTrue(send.getText().toString().matches("(59|60)s"));
        int mark = mark();
        click(login, R.id.btn_submit);
        String uid = DataManager.getUserData().getUid();
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", loginCallbackAfter(mark));
        assertEquals(email, DataManager.getUserData().getUsername());
        assertEquals(email, account3.AccountCache.getInstance().getLocalToken().getFirstToken());
        assertTrue("new user tracked", ShadowLog.getLogsForTag("QGEventTracker").stream()
                .anyMatch(l -> l.msg.equals("trackNewUser " + uid + " 13")));

        // An answer without login data is no login: the new user is not tracked again.
        assertFalse(DataManager.parseLoginData("", 13));
        // Exactly one matching line must remain, so parseLoginData returning false must not have
        // tracked the user a second time.
        assertEquals(1, ShadowLog.getLogsForTag("QGEventTracker").stream()
                .filter(l -> l.msg.equals("trackNewUser " + uid + " 13")).count());
    }

    @Test
    public void registerRefusesUsedEmailAndWrongCode() {
        AppActivity game = startGame();
        String used = newEmail();
        // The account is registered through the API and then logged out, so the email is taken but
        // no user is logged in when the page opens.
        register(used, "secret12");
        JSWrapper.getInstance().logout();
        GameHarness.settle();
        HWLoginActivity login = registerPage(game);
        // One mark covers both refused submits; neither may produce a login callback.
        int mark = mark();
        sendCode(login, used);
        click(login, R.id.btn_submit);
        GameHarness.await(() -> "e-mail already registered".equals(toast()));
        assertEquals("e-mail already registered", toast());

        String fresh = newEmail();
        String code = sendCode(login, fresh);
        // Picks a six-digit code that cannot equal the issued one: 654321 if the issued code
        // happens to be 123456, otherwise 123456.
        type(login, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(login, R.id.btn_submit);
        GameHarness.await(() -> "wrong verification code".equals(toast()));
        assertEquals("wrong verification code", toast());
        assertNull(loginCallbackAfter(mark));
        // A refused submit leaves the user on the register page.
        assertTrue(page(login) instanceof RegisterFragment);
    }

    @Test
    public void inviteCodePageActivatesTheNewAccount() {
        // Makes the server's init data require an invite; the flag is reset in finally so later
        // tests register without one.
        BackendServer.inviteRequired = true;
        try {
            AppActivity game = startGame();
            // The register page shows the referral row only once init data reports regInvite open,
            // so the page is opened after that.
            GameHarness.await(() -> DataManager.getInitData().getProductConfig().getRegInvite().isOpen());
            HWLoginActivity login = registerPage(game);
            assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.ll_referral_code).getVisibility());
            sendCode(login, newEmail());
            int mark = mark();
            click(login, R.id.btn_submit);
            // With invites required, a verified registration moves on to the invite page instead
            // of logging in.
            GameHarness.await(() -> page(login) instanceof InviteCodeFragment);
            assertTrue(page(login) instanceof InviteCodeFragment);

            // The invite page's input also has the id et_code.
            type(login, R.id.et_code, "BAD-CODE");
            click(login, R.id.tv_submit);
            GameHarness.await(() -> "invalid invite code".equals(toast()));
            assertEquals("the event carries the server's message", "invalid invite code", toast());
            assertNull(loginCallbackAfter(mark));

            // Adds the code on the server and retries on the same page; acceptance completes the
            // pending login under the original mark.
            BackendServer.inviteCodes.add("GOOD-CODE");
            type(login, R.id.et_code, "GOOD-CODE");
            click(login, R.id.tv_submit);
            assertEquals("window.callback.SDKLoginCallback(\"" + DataManager.getUserData().getUid() + "\")",
                    loginCallbackAfter(mark));
        } finally {
            BackendServer.inviteRequired = false;
        }
    }

    @Test
    public void resetPasswordLogsInAndTheNewPasswordWorks() {
        AppActivity game = startGame();
        String email = newEmail();
        // register leaves the new account logged in, so it is logged out before the screen opens.
        String uid = register(email, "oldpass1");
        JSWrapper.getInstance().logout();
        GameHarness.settle();
        HWLoginActivity login = openLogin(game);
        // Forgot password opens the code page; submitting the email moves on to the page for the
        // code and the new password.
        click(login, R.id.tv_forgot);
        assertTrue(page(login) instanceof ResetPasswordCodeFragment);
        type(login, R.id.et_email, email);
        click(login, R.id.tv_submit);
        GameHarness.await(() -> page(login) instanceof ResetPasswordFragment);
        assertTrue(page(login) instanceof ResetPasswordFragment);
        // submit is enabled by one rule whichever field is typed last
        android.view.View submit = login.findViewById(R.id.tv_submit);
        type(login, R.id.et_password, "newpass1");
        type(login, R.id.et_code, "1234");
        assertTrue(submit.isClickable());
        // Clearing only the code disables submit again.
        type(login, R.id.et_code, "");
        assertFalse(submit.isClickable());
        type(login, R.id.et_code, "1234");
        type(login, R.id.et_password, "newpass1");
        assertTrue(submit.isClickable());
        // Types the code the server actually issued for this email so the submit succeeds; 1234
        // served only to check the enable rule.
        type(login, R.id.et_code, BackendServer.lastCode(email));
        type(login, R.id.et_password, "newpass1");
        int mark = mark();
        click(login, R.id.tv_submit);
        assertEquals("window.callback.SDKLoginCallback(\"" + uid + "\")", loginCallbackAfter(mark));

        // Slot 0 receives the answer for the old password and slot 1 the answer for the new one:
        // ok on success, or the server's message on failure.
        String[] answer = new String[2];
        // Both logins go straight through ApiClient rather than the screen, showing that the old
        // password stops working and the new one works.
        ApiClient.INSTANCE.login(email, "oldpass1", callback(answer, 0));
        ApiClient.INSTANCE.login(email, "newpass1", callback(answer, 1));
        GameHarness.await(() -> answer[0] != null && answer[1] != null);
        assertEquals("wrong password", answer[0]);
        assertEquals("ok", answer[1]);
    }

    @Test
    public void registerClauseLinksOpenTheTermsPage() {
        AppActivity game = startGame();
        HWLoginActivity login = registerPage(game);
        CharSequence clause = ((TextView) login.findViewById(R.id.tv_user_agreement)).getText();
        // The agreement text carries two clickable spans; the second opens the privacy policy in
        // the SDK's web view activity.
        AgreementSpan[] spans = ((Spanned) clause).getSpans(0, clause.length(), AgreementSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(login.findViewById(R.id.tv_user_agreement));
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(HWWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DataManager.getPrivacyPolicyUrl(), web.getStringExtra("url"));
    }

    /**
     * Writes ok or the error message into answer[i], so the test can wait until both slots are
     * non-null.
     */
    private static ApiCallback<JSONObject> callback(String[] answer, int i) {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[i] = "ok";
            }

            @Override
            public void onFailed(ApiException e) {
                answer[i] = e.getErrorMsg();
            }
        };
    }
}
