/*
 * Checks the floating user-centre menu and the bind-help screen through the real game start.
 * startGame sets whether BackendServer's init shows the menu and waits until AppConfig agrees.
 * tapMenu opens the floating entry and clicks one item by its 1-based position. Accounts come from
 * GameHarness with fresh addresses, and started screens are read from Robolectric's record of
 * started activities. tearDown restores showFloat and clears the Facebook sign-in, since both are
 * static and would reach later tests.
 */
package app.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.jallatro.game.GameHarness;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.activity.HWWebViewActivity;
import com.misavo.game.activity.ThirdBindHelpActivity;
import com.misavo.game.SDKImpl;
import com.misavo.game.base.BaseActivity;
import com.misavo.game.user.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import app.manager.AppConfig;
import app.manager.CallbackRegistry;
import app.manager.DataManager;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterMenuTest {

    @After
    public void tearDown() {
        BackendServer.showFloat = true;
        LoginManager.setSignedInAccount(null);
    }

    /** Starts the game with the server's init saying whether the floating menu is shown. */
    private static Activity startGame(boolean showFloat) {
        BackendServer.showFloat = showFloat;
        Activity game = GameHarness.startGame();
        // The flag must match showFloat before any test checks whether the entry exists.
        assertTrue(GameHarness.await(() -> AppConfig.INSTANCE.isUserCenterEnabled() == showFloat));
        return game;
    }

    /** A player's tap on the floating entry, then on the menu item with that id. */
    private static void tapMenu(Activity game, int item) {
        game.findViewById(R.id.qg_float_entry).performClick();
        // Items are addressed by position: item 1 is the first child of qg_float_items. Reordering
        // the menu layout therefore changes what each test taps.
        View view = ((ViewGroup) game.findViewById(R.id.qg_float_items)).getChildAt(item - 1);
        // Fails if the entry tap did not open the items.
        assertTrue(view.isShown());
        view.performClick();
        GameHarness.settle();
    }

    @Test
    public void floatingEntryAfterLoginOpensUserCentreWebPageServiceAndLogsOut() {
        Activity game = startGame(true);
        assertNull("no entry before a login", game.findViewById(R.id.qg_float_entry));
        GameHarness.logInNewEmailUser("menu" + System.nanoTime() + "@example.com", "secret123");

        tapMenu(game, 1);
        // nextStarted also reads the application's started list, so the start is found whichever
        // context made it.
        assertEquals(UserCenterActivity.class.getName(), GameHarness.nextStarted(game).getComponent().getClassName());
        assertFalse("the items close after a choice", game.findViewById(R.id.qg_float_items).isShown());

        tapMenu(game, 2);
        Intent web = GameHarness.nextStarted(game);
        assertEquals(HWWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SDKImpl.webUrl, web.getStringExtra("url"));
        // The web item passes SDKImpl.webUrl as the url extra, and that URL must end in /page/web.
        assertTrue(SDKImpl.webUrl.endsWith("/page/web"));

        // A one-element array lets the lambda set a flag that the test reads after the tap.
        boolean[] service = new boolean[1];
        CallbackRegistry.INSTANCE.setCustomerServiceCallback(() -> service[0] = true);
        tapMenu(game, 3);
        assertTrue(service[0]);

        // Item 4 logs out. The user data is cleared and the entry leaves the content view.
        tapMenu(game, 4);
        assertNull("logged out", DataManager.getUserData());
        assertNull("the entry is gone", game.findViewById(R.id.qg_float_entry));

        // A second login shows one entry again.
        GameHarness.logInNewEmailUser("menu2" + System.nanoTime() + "@example.com", "secret123");
        // A further login, with no logout in between, must not add a second entry. Every child of
        // the content view is therefore searched and the entries counted.
        GameHarness.logInNewEmailUser("menu3" + System.nanoTime() + "@example.com", "secret123");
        ViewGroup content = game.findViewById(android.R.id.content);
        int entries = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.qg_float_entry) != null) entries++;
        }
        assertEquals(1, entries);
    }

    @Test
    public void guestLogoutFromMenuAsksToBindFirst() {
        Activity game = startGame(true);
        // Precondition from the server's init: guest accounts are asked to bind.
        assertTrue(DataManager.getInitData().getProductConfig().getGuestShowBind());
        GameHarness.logInNewGuest();
        tapMenu(game, 4);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The logout waits while the dialog is open, and the left button then completes it.
        assertNotNull("still logged in while the dialog asks", DataManager.getUserData());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        GameHarness.settle();
        assertNull(DataManager.getUserData());
        assertNull(game.findViewById(R.id.qg_float_entry));
    }

    @Test
    public void noEntryWhenInitHidesTheMenu() {
        Activity game = startGame(false);
        GameHarness.logInNewEmailUser("nomenu" + System.nanoTime() + "@example.com", "secret123");
        assertNull(game.findViewById(R.id.qg_float_entry));
    }

    @Test
    public void bindHelpBindsThenUnbindsFacebookForRequest507() {
        Activity game = GameHarness.startGame();
        GameHarness.logInNewEmailUser("fb" + System.nanoTime() + "@example.com", "secret123");
        // An hour-valid Facebook token is set so the bind can succeed. Without one the flow ends
        // cancelled, as the last test checks.
        LoginManager.setSignedInAccount(new AccessToken("fb-token", "fb" + System.nanoTime(), new Date(System.currentTimeMillis() + 3600_000)));

        UserCenterHost.UserCenterActions.startBindHelp(QuickGameManager.getInstance(), game, false, "6");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(507, started.requestCode);
        assertEquals(ThirdBindHelpActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric records started activities but does not create them, so the screen is built
        // from the recorded intent and run through setup.
        ActivityController<ThirdBindHelpActivity> bind = Robolectric.buildActivity(ThirdBindHelpActivity.class, started.intent).setup();
        // await idles the main looper until the screen finishes on its own.
        assertTrue(GameHarness.await(() -> bind.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(bind.get()).getResultCode());
        assertTrue(DataManager.INSTANCE.getUserBindInfo().isBindFacebook());
        bind.destroy();
        assertTrue("login state back once the screen is gone", DataManager.isLoggedIn());

        // The third argument, true, asks for an unbind of the account bound above.
        UserCenterHost.UserCenterActions.startBindHelp(QuickGameManager.getInstance(), game, true, "6");
        ActivityController<ThirdBindHelpActivity> unbind = Robolectric.buildActivity(ThirdBindHelpActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup();
        assertTrue(GameHarness.await(() -> unbind.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(unbind.get()).getResultCode());
        assertFalse(DataManager.INSTANCE.getUserBindInfo().isBindFacebook());
    }

    @Test
    public void cancelledSignInEndsBindHelpCancelled() {
        Activity game = GameHarness.startGame();
        GameHarness.logInNewEmailUser("fbc" + System.nanoTime() + "@example.com", "secret123");
        // No Facebook token is set here, and tearDown cleared any earlier one, so the screen must
        // end with RESULT_CANCELED and no bind.
        UserCenterHost.UserCenterActions.startBindHelp(QuickGameManager.getInstance(), game, false, "6");
        ActivityController<ThirdBindHelpActivity> bind = Robolectric.buildActivity(ThirdBindHelpActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup();
        assertTrue(GameHarness.await(() -> bind.get().isFinishing()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind.get()).getResultCode());
        assertFalse(DataManager.INSTANCE.getUserBindInfo().isBindFacebook());
    }
}
