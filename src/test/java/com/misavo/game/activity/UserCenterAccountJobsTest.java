/*
 * Walks three account tasks through their screens: binding an e-mail to a guest from the user
 * center, changing an e-mail user's password, and saving privacy choices from the user center's
 * DMA screen. Each test starts the game through GameHarness, logs a user in where needed and
 * builds the screens under Robolectric. It then checks toasts, DataManager state and what
 * BackendServer accepts afterwards. toastText reads the latest toast's message view, and button
 * finds a view by its exact shown text. login calls ApiClient directly and waits for either the
 * JSON result or the ApiException.
 */
package com.misavo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.jallatro.game.GameHarness;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.bean.QGUserBindInfo;
import com.misavo.game.user.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.bindemail.BindEmailFragment;
import app.bindemail.ModifySuccessDialog;
import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountJobsTest {

    private static String toastText() {
        // Returns null when no toast has been shown yet, otherwise the text of the toast's
        // android.R.id.message view.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static TextView button(Activity activity, String text) {
        // Matches TextViews collected under the window's decor view by their exact label. The
        // first match wins, and no match fails the test.
        for (TextView view : com.misavo.game.user.activity.UserCenterScreenTest.texts(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void guestBindsEmailFromTheAccountScreen() {
        Activity game = GameHarness.startGame();
        String uid = GameHarness.logInNewGuest();
        // Holds the id, success flag and bind info from the onBindInfoChanged call.
        Object[] heard = new Object[3];
        CallbackRegistry.INSTANCE.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String id, boolean isSuccess, QGUserBindInfo bindInfo) {
                heard[0] = id;
                heard[1] = isSuccess;
                heard[2] = bindInfo;
            }
        });
        QuickGameManager.getInstance().enterUserCenter(game);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, GameHarness.nextStarted(game)).setup().get();
        button(center, "Bind e-mail").performClick();
        // Bind e-mail starts a screen for a result with request code 507, which is built below as
        // BindEmailActivity.
        ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(507, started.requestCode);

        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, started.intent).setup().get();
        // nanoTime makes the address new on each run, so the server has not seen it before.
        String email = "bind" + System.nanoTime() + "@example.com";
        ((EditText) bind.findViewById(R.id.et_email)).setText(email);
        bind.findViewById(R.id.tv_submit).performClick();
        // Submitting the address sends a code, and the activity then shows BindEmailFragment. Its
        // code field must exist before the test types into it.
        assertTrue("code sent, second step shown", GameHarness.await(() ->
                bind.getSupportFragmentManager().findFragmentById(R.id.qg_main_content) instanceof BindEmailFragment
                        && bind.findViewById(R.id.et_code) != null));
        // Reads the code the server issued for this address, then types a different one so it is
        // refused. For example, an issued 000000 leads to typing 111111.
        String code = BackendServer.lastCode(email);
        ((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) bind.findViewById(R.id.et_password)).setText("secret123");
        bind.findViewById(R.id.tv_submit).performClick();
        assertTrue(GameHarness.await(() -> "wrong verification code".equals(toastText())));
        assertFalse(bind.isFinishing());
        // A refused code keeps the screen open and leaves the account without a bound e-mail.
        assertFalse(DataManager.INSTANCE.getUserBindInfo().isBindEmail());

        ((EditText) bind.findViewById(R.id.et_code)).setText(code);
        // Submitting again with the issued code completes the bind.
        bind.findViewById(R.id.tv_submit).performClick();

        assertTrue(GameHarness.await(bind::isFinishing));
        // The screen returns RESULT_OK to the user center, and the bind callback reports the
        // guest's uid and bind info showing the e-mail.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(uid, heard[0]);
        assertEquals(true, heard[1]);
        assertTrue(((QGUserBindInfo) heard[2]).isBindEmail());
        assertEquals(email, DataManager.INSTANCE.getUserBindInfo().getEmailAccountName());
    }

    private static Object login(String email, String password) {
        Object[] answer = new Object[1];
        ApiClient.INSTANCE.login(email, password, new ApiCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(ApiException error) {
                answer[0] = error;
            }
        });
        // Waits until one of the callbacks fills the slot. If the wait ends first, null is
        // returned.
        GameHarness.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenChangesAndLogsOut() {
        GameHarness.startGame();
        String email = "pw" + System.nanoTime() + "@example.com";
        GameHarness.logInNewEmailUser(email, "secret123");
        // Built without an intent, so it acts on the e-mail user logged in above.
        HWModifyPwActivity screen = Robolectric.buildActivity(HWModifyPwActivity.class).setup().get();
        EditText oldPw = screen.findViewById(R.id.et_old_pw);
        EditText newPw = screen.findViewById(R.id.et_new_pw);

        oldPw.setText("wrong1234");
        newPw.setText("newsecret9");
        screen.findViewById(R.id.bt_submit).performClick();
        // A wrong old password is refused with a toast, and the screen and the login both stay.
        assertTrue(GameHarness.await(() -> "wrong old password".equals(toastText())));
        assertFalse(screen.isFinishing());
        assertNotNull(DataManager.getUserData());

        oldPw.setText("secret123");
        screen.findViewById(R.id.bt_submit).performClick();
        // Success shows ModifySuccessDialog, found under the tag equal to the qg_str_success
        // string.
        assertTrue("success dialog", GameHarness.await(() ->
                screen.getSupportFragmentManager().findFragmentByTag(screen.getString(R.string.qg_str_success)) instanceof ModifySuccessDialog));
        assertTrue("dialog dismissed, screen closed", GameHarness.await(screen::isFinishing));
        // After the dialog the screen finishes and DataManager no longer holds a user.
        assertNull("logged out after the change", DataManager.getUserData());
        // The server now refuses the old password and accepts the new one.
        assertTrue(login(email, "secret123") instanceof ApiException);
        assertTrue(login(email, "newsecret9") instanceof org.json.JSONObject);
    }

    @Test
    public void privacyChoicesGoToAdjustAppsFlyerAndPrefs() {
        GameHarness.startGame();
        // Counts existing entries, so the check below requires exactly one new Adjust sharing
        // entry.
        int shared = Adjust.thirdPartySharings.size();
        DMAOptionUserCenterActivity screen = Robolectric.buildActivity(DMAOptionUserCenterActivity.class).setup().get();
        CheckBox ad = screen.findViewById(R.id.cb_option_ad);
        // Only ad personalization is unticked. User data keeps the state the screen gave it, which
        // the prefs show as true.
        ad.setChecked(false);
        screen.findViewById(R.id.btn_continue).performClick();

        assertTrue(screen.isFinishing());
        // Read through the application, this is the same SDK_DMA_OPTION file the first-run consent
        // screen writes.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SDK_DMA_OPTION", 0);
        assertFalse(prefs.getBoolean("ad_personalization", true));
        assertTrue(prefs.getBoolean("user_data", false));
        assertTrue(prefs.getBoolean("had_show", false));
        assertEquals(shared + 1, Adjust.thirdPartySharings.size());
        assertEquals("GDPR user, data usage=true ads personalization=false", AppsFlyerLib.getInstance().consent.toString());
    }
}
