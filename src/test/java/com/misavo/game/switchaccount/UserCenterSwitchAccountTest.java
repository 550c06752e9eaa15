/*
 * Switches accounts from the game through SwitchAccountActivity, under Robolectric. Two email
 * users are created, other first, so the second one is current when the screen opens. Logging in
 * on the form as other must finish the screen, change the current uid and send the game a login
 * callback. Opening the screen again and submitting the same account must be refused with a toast,
 * and the game must get no new callback.
 */
package com.misavo.game.switchaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatro.game.GameHarness;
import com.misavo.game.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class UserCenterSwitchAccountTest {

    private static void logInOnForm(SwitchAccountActivity screen, String email, String password) {
        CheckBox agree = screen.findViewById(R.id.cb_agree);
        // The agreement checkbox is ticked only when the layout has one.
        if (agree != null) agree.setChecked(true);
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void switchToAnotherAccountTellsTheGameThenRefusesTheSameOne() {
        Activity game = GameHarness.startGame();
        String other = "other" + System.nanoTime() + "@example.com";
        String otherUid = GameHarness.logInNewEmailUser(other, "secret123");
        // Logging this user in last makes it the current account, so switching to other is a real
        // change.
        GameHarness.logInNewEmailUser("first" + System.nanoTime() + "@example.com", "secret123");

        SwitchAccountActivity.launch(game);
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class, GameHarness.nextStarted(game)).setup().get();
        // Settling before clearing evaluated keeps calls made while the screen opens from being
        // taken for the switch's callback.
        GameHarness.settle();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        logInOnForm(screen, other, "secret123");
        assertTrue(GameHarness.await(screen::isFinishing));
        assertEquals(otherUid, DataManager.getUserData().getUid());
        assertTrue(GameHarness.await(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains(
                "window.callback.SDKLoginCallback(" + JSONObject.quote(otherUid) + ")")));

        // This time the activity is built directly with no intent, not through launch.
        SwitchAccountActivity again = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        GameHarness.settle();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        logInOnForm(again, other, "secret123");
        // The expected refusal text is read from resources, so the check follows whatever that
        // string holds.
        String refused = again.getString(R.string.hw_user_has_logged);
        assertTrue(GameHarness.await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            // The toast's text is read from the message TextView inside its view.
            return toast != null && refused.equals(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        }));
        assertFalse(again.isFinishing());
        assertTrue("the game hears no new login", Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }
}
