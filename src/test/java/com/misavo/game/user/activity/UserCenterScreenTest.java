/*
 * Checks the user center under Robolectric: the account screen that enterUserCenter starts, and
 * TrashAccountActivity's delete flow. texts and find walk a screen's view tree to locate labels by
 * their leading text, so the tests work from what is shown rather than from view ids. The delete
 * tests log in a fresh email user, open the info page and press Yes to reach the confirm fragment.
 * They then either confirm with the required text or decline.
 */
package com.misavo.game.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatro.game.GameHarness;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.activity.DMAOptionUserCenterActivity;
import com.misavo.game.activity.HWModifyPwActivity;
import com.misavo.game.switchaccount.SwitchAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiException;
import app.usercenter.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class UserCenterScreenTest {

    /**
     * A depth-first walk that adds every TextView, Buttons included as a subclass, to the given
     * list and returns that list.
     */
    public static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static TextView find(Activity activity, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Returns the first match by prefix in walk order, for example "Name:" matching "Name:
            // " plus the email. Returns null when no text starts that way.
            if (view.getText().toString().startsWith(text)) return view;
        }
        return null;
    }

    @Test
    public void accountScreenShowsUserAndBindStateAndLeadsToEachJob() {
        Activity game = GameHarness.startGame();
        String email = "uc" + System.nanoTime() + "@example.com";
        String uid = GameHarness.logInNewEmailUser(email, "secret123");

        QuickGameManager.getInstance().enterUserCenter(game);
        Intent intent = GameHarness.nextStarted(game);
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The labels are filled only after the user center data loads, so the test waits for it
        // first.
        assertTrue(GameHarness.await(() -> DataManager.getUserCenterData() != null));
        assertEquals("Name: " + email, find(screen, "Name:").getText().toString());
        assertEquals("ID: " + uid, find(screen, "ID:").getText().toString());
        assertEquals("E-mail: bound (" + email + ")", find(screen, "E-mail:").getText().toString());
        // With the e-mail bound, the screen shows the address and no bind entry.
        assertNull("bound e-mail offers no bind", find(screen, "Bind e-mail"));

        // Each label is paired with the activity its click must start.
        Object[][] links = {{"Change password", HWModifyPwActivity.class}, {"Switch account", SwitchAccountActivity.class},
                {"Privacy choices", DMAOptionUserCenterActivity.class}, {"Delete account", TrashAccountActivity.class}};
        for (Object[] link : links) {
            find(screen, (String) link[0]).performClick();
            // getNextStartedActivity removes each start it returns, so every click is checked
            // against its own intent.
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        find(screen, "Log out").performClick();
        // Logging out clears the user data and closes the screen.
        assertNull(DataManager.getUserData());
        assertTrue(screen.isFinishing());
    }

    private static TrashAccountActivity openDelete(Activity game) {
        TrashAccountActivity.launch(game, false);
        TrashAccountActivity screen = Robolectric.buildActivity(TrashAccountActivity.class, GameHarness.nextStarted(game)).setup().get();
        // Yes on the info page moves to the confirm fragment; settle lets the fragment change
        // finish before the caller looks for it.
        screen.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        GameHarness.settle();
        return screen;
    }

    /** The confirm screen's controls (the info screen's Yes shares the id, so look in the confirm fragment). */
    private static View confirmView(TrashAccountActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof account2.TrashAccountConfirmFragment) return f.getView();
        }
        // Reached only when no TrashAccountConfirmFragment is attached.
        throw new AssertionError("no confirm screen");
    }

    @Test
    public void deleteAccountNeedsTheConfirmTextThenDeletesAndLogsOut() {
        Activity game = GameHarness.startGame();
        String email = "del" + System.nanoTime() + "@example.com";
        GameHarness.logInNewEmailUser(email, "secret123");
        TrashAccountActivity screen = openDelete(game);
        View confirm = confirmView(screen);
        Button yes = confirm.findViewById(R.id.hw_btn_destroy_account_yes);
        EditText input = confirm.findViewById(R.id.et_input);

        // Yes stays disabled until the input equals the resource string; "delete" is a near miss
        // that must not enable it.
        assertFalse("nothing typed", yes.isEnabled());
        input.setText("delete");
        assertFalse("mismatched text", yes.isEnabled());
        input.setText(screen.getString(R.string.hw_account_trash_content_confirm_input));
        assertTrue(yes.isEnabled());
        yes.performClick();
        // The deletion goes through the server, so the test waits for the local user data to
        // clear.
        assertTrue(GameHarness.await(() -> DataManager.getUserData() == null));
        assertTrue(screen.isFinishing());

        Object[] answer = new Object[1];
        // Logging in again with the deleted credentials must fail; answer holds either the result
        // or the error.
        ApiClient.INSTANCE.login(email, "secret123", new ApiCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(ApiException error) {
                answer[0] = error;
            }
        });
        assertTrue(GameHarness.await(() -> answer[0] != null));
        assertTrue("account gone from the server", answer[0] instanceof ApiException);
    }

    @Test
    public void deleteAccountNoKeepsTheAccount() {
        Activity game = GameHarness.startGame();
        GameHarness.logInNewEmailUser("keep" + System.nanoTime() + "@example.com", "secret123");
        TrashAccountActivity screen = openDelete(game);
        // hw_btn_destroy_account_mo is the decline button: it closes the screen and keeps the
        // logged-in user.
        confirmView(screen).findViewById(R.id.hw_btn_destroy_account_mo).performClick();
        assertTrue(screen.isFinishing());
        assertNotNull(DataManager.getUserData());

        // Turning the device rebuilds the screen on its info page alone.
        TrashAccountActivity turned = Robolectric.buildActivity(TrashAccountActivity.class).setup().recreate().get();
        // A count of one means the confirm fragment is not brought back after recreate.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }
}
