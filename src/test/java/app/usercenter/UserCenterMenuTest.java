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

import java.lang.reflect.Field;
import java.util.Date;

import app.manager.AppConfig;
import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.manager.MenuClickListener;
import app.manager.MenuRegistry;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterMenuTest {

    @After
    public void tearDown() {
        BackendServer.showFloat = false;
        LoginManager.setSignedInAccount(null);
    }

    /** Starts the game with the server's init saying whether the floating menu is shown. */
    private static Activity startGame(boolean showFloat) {
        BackendServer.showFloat = showFloat;
        MenuRegistry.INSTANCE.setClickListener(null);
        Activity game = GameHarness.startGame();
        assertTrue(GameHarness.await(() -> AppConfig.INSTANCE.isUserCenterEnabled() == showFloat));
        return game;
    }

    /** The handler the floating menu would call (the float view itself is not part of the tree). */
    private static MenuClickListener menuHandler() throws Exception {
        Field field = MenuRegistry.class.getDeclaredField("clickListener");
        field.setAccessible(true);
        return (MenuClickListener) field.get(MenuRegistry.INSTANCE);
    }

    @Test
    public void menuItemsOpenUserCentreWebPageServiceAndLogOut() throws Exception {
        Activity game = startGame(true);
        GameHarness.logInNewEmailUser("menu" + System.nanoTime() + "@example.com", "secret123");
        UserCenterHost.UserCenterActions.showUserCenterMenu(QuickGameManager.getInstance(), game);
        MenuClickListener menu = menuHandler();
        View view = new View(game);

        menu.onStateChanged(view, (short) 1);
        assertEquals(UserCenterActivity.class.getName(), GameHarness.nextStarted(game).getComponent().getClassName());

        menu.onStateChanged(view, (short) 2);
        Intent web = GameHarness.nextStarted(game);
        assertEquals(HWWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SDKImpl.webUrl, web.getStringExtra("url"));
        assertTrue(SDKImpl.webUrl.endsWith("/page/web"));

        boolean[] service = new boolean[1];
        CallbackRegistry.INSTANCE.setCustomerServiceCallback(() -> service[0] = true);
        menu.onStateChanged(view, (short) 3);
        assertTrue(service[0]);

        menu.onStateChanged(view, (short) 4);
        assertNull("logged out", DataManager.getUserData());
    }

    @Test
    public void guestLogoutFromMenuAsksToBindFirst() throws Exception {
        Activity game = startGame(true);
        assertTrue(DataManager.getInitData().getProductConfig().getGuestShowBind());
        GameHarness.logInNewGuest();
        UserCenterHost.UserCenterActions.showUserCenterMenu(QuickGameManager.getInstance(), game);
        menuHandler().onStateChanged(new View(game), (short) 4);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull("still logged in while the dialog asks", DataManager.getUserData());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        GameHarness.settle();
        assertNull(DataManager.getUserData());
    }

    @Test
    public void menuIsNotRegisteredWhenInitHidesIt() throws Exception {
        Activity game = startGame(false);
        UserCenterHost.UserCenterActions.showUserCenterMenu(QuickGameManager.getInstance(), game);
        assertNull(menuHandler());
    }

    @Test
    public void bindHelpBindsThenUnbindsFacebookForRequest507() {
        Activity game = GameHarness.startGame();
        GameHarness.logInNewEmailUser("fb" + System.nanoTime() + "@example.com", "secret123");
        LoginManager.setSignedInAccount(new AccessToken("fb-token", "fb" + System.nanoTime(), new Date(System.currentTimeMillis() + 3600_000)));

        UserCenterHost.UserCenterActions.startBindHelp(QuickGameManager.getInstance(), game, false, "6");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(507, started.requestCode);
        assertEquals(ThirdBindHelpActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<ThirdBindHelpActivity> bind = Robolectric.buildActivity(ThirdBindHelpActivity.class, started.intent).setup();
        assertTrue(GameHarness.await(() -> bind.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(bind.get()).getResultCode());
        assertTrue(DataManager.INSTANCE.getUserBindInfo().isBindFacebook());
        bind.destroy();
        assertTrue("login state back once the screen is gone", DataManager.isLoggedIn());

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
        UserCenterHost.UserCenterActions.startBindHelp(QuickGameManager.getInstance(), game, false, "6");
        ActivityController<ThirdBindHelpActivity> bind = Robolectric.buildActivity(ThirdBindHelpActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup();
        assertTrue(GameHarness.await(() -> bind.get().isFinishing()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind.get()).getResultCode());
        assertFalse(DataManager.INSTANCE.getUserBindInfo().isBindFacebook());
    }
}
