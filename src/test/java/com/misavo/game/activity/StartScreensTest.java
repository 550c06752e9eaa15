/*
 * Exercises the screens that init opens from the server's reply: the update check screen and the
 * notice tabs. serverVersion scripts a BackendServer init reply with a given version number and
 * force flag. checkScreen runs init, then builds the CheckActivity it started, or returns null if
 * nothing was started. init blocks until onInitFinished and requires success, so every scripted
 * reply here must parse. tearDown clears the script and runs init again to restore the default
 * init data.
 */
package com.misavo.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallatro.game.GameHarness;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.model.QGUserHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        BackendServer.start(GameHarness.PORT);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Leaves the stand-in's own init data in place for the tests that follow. */
    @After
    public void tearDown() {
        BackendServer.initAnswer = null;
        init();
    }

    private void init() {
        // A one-slot array lets the anonymous callback write the outcome, and null means not yet
        // answered.
        Boolean[] done = {null};
        QuickGameManager.getInstance().init(game, "YOUR_PRODUCT_CODE", new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean isSuccess, String msg) {
                done[0] = isSuccess;
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onGooglePlaySub(String productId, String orderId, boolean isAutoRenewing, boolean isAcknowledged) {
            }
        });
        // First waits for any answer, then requires that answer to be success.
        assertTrue(GameHarness.await(() -> done[0] != null));
        assertTrue(done[0]);
    }

    /**
     * versionNo goes into the JSON unquoted and isMust as a string. The test below expects the
     * update button to open the market URL for the app's own package rather than this versionUrl.
     */
    private void serverVersion(long versionNo, String isMust) {
        BackendServer.initAnswer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"version\":{\"versionName\":\"9.9.9\","
                + "\"versionNo\":" + versionNo + ",\"isMust\":\"" + isMust + "\","
                + "\"versionUrl\":\"https://play.google.com/store/apps/details?id=x\"}}}";
    }

    /** Init against the server's version; the update screen it opened, if any. */
    private Activity checkScreen() {
        init();
        // Only the next started activity is taken, so an init that started some other screen first
        // would fail the class check below.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(CheckActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    @Test
    public void newerServerVersionShowsUpdateTipsThatOpenTheStoreOrClose() {
        serverVersion(1001954, "0");
        // No screen opens at 1001954 but one does at 1001955, one higher.
        assertNull("same version as the app", checkScreen());

        serverVersion(1001955, "0");
        Activity check = checkScreen();
        TextView newVersion = check.findViewById(R.id.qg_txt_new_version);
        assertTrue(newVersion.getText().toString().endsWith("9.9.9"));
        // Update now opens the Play Store package with a market URL built from this app's package
        // name.
        check.findViewById(R.id.qg_btn_update_now).performClick();
        Intent store = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + check.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // When the update is not forced, Later only closes the screen.
        check.findViewById(R.id.qg_btn_update_later).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void forcedUpdateIgnoresBackAndLaterEndsTheProcess() {
        // isMust "1" makes the update forced.
        serverVersion(1002000, "1");
        Activity check = checkScreen();
        // On a forced update, back is ignored and the screen stays open.
        check.onBackPressed();
        assertFalse(check.isFinishing());
        // Earlier kills are cleared so that wasKilled below reflects only this click.
        ShadowProcess.clearKilledProcesses();
        check.findViewById(R.id.qg_btn_update_later).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noticesFromTheServerShowAsTabs() {
        // The first title is sent with spaces around it, and the tab label asserted below is
        // trimmed.
        BackendServer.initAnswer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"notices\":["
                + "{\"title\":\" Event \",\"content\":\"<p>event</p>\"},{\"title\":\"Maintenance\",\"content\":\"<p>down</p>\"}]}}";
        init();
        // Built with no intent, so the notices it shows must come from the state the init above
        // left behind.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        LinearLayout tabs = notice.findViewById(R.id.ll_type);
        assertEquals(2, tabs.getChildCount());
        RadioButton first = (RadioButton) tabs.getChildAt(0);
        assertEquals("Event", first.getText().toString());
        assertTrue(first.isChecked());
        WebView page = notice.findViewById(R.id.noticeWebview);
        // At open, the checked first tab's HTML is loaded into the WebView.
        assertEquals("<p>event</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        // Checking the second tab reloads the WebView with that notice's content.
        assertEquals("<p>down</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // Tapping the flBlack view closes the notice screen.
        notice.findViewById(R.id.flBlack).performClick();
        assertTrue(notice.isFinishing());
    }
}
