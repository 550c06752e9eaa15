/*
 * Exercises the app's wrappers around the Kochava, Adjust, AppsFlyer, AIHelp and Helpshift SDKs.
 * Each check reads what arrived through fields and instances the SDK classes expose, such as sent
 * events, consent values, installed config and the current user. The tests share only the
 * Robolectric application, used as the context. Only the Adjust and AIHelp tests settle the main
 * looper, so that their wrappers' later work lands before it is read.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.helpshift.Helpshift;
import com.jallatro.game.GameHarness;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Events;
import com.kochava.tracker.log.LogLevel;
import com.misavo.game.QuickGameManager;
import com.misavo.game.R;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import accountlog.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class SdkAttributionSupportTest {
    /**
     * The Robolectric application is passed to each wrapper's init and used to read shared
     * preferences back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the newest entry of a recorded list. An empty list makes this throw
     * IndexOutOfBoundsException.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** Kochava starts from the manifest meta-data; the SDK's trackers and the helper's calls reach it. */
    @Test
    public void kochavaTracksIdentityPurchaseRegistrationAndEvents() throws Exception {
        KochavaHelper.INSTANCE.init(app);
        // Both values are expected to come from the manifest meta-data read in init.
        assertEquals("test-kochava-app-guid", Tracker.getInstance().appGuid);
        assertEquals(LogLevel.INFO, Tracker.getInstance().logLevel);

        KochavaHelper.INSTANCE.registerIdentity("u1", "alice", "13");
        assertEquals("u1", Tracker.getInstance().identityLinks.get("User ID"));
        assertEquals("alice", Tracker.getInstance().identityLinks.get("Login"));

        // Held once and read again after each call, so the test relies on this being the list that
        // later events are appended to.
        List<String> sent = Events.getInstance().sent;
        EventTracker.INSTANCE.trackPay("1.99", "o1", "q1", "g1", "Gems", "USD", null);
        String purchase = last(sent);
        // A sent entry is the event name followed by its JSON, as the stage case below shows.
        // Cutting at the first brace keeps only the JSON.
        JSONObject data = new JSONObject(purchase.substring(purchase.indexOf('{')));
        // The price string 1.99 must reach the event as a number. It is compared with zero
        // tolerance.
        assertEquals(1.99, data.getDouble("price"), 0);
        assertEquals("Gems", data.getString("name"));
        assertEquals("USD", data.getString("currency"));

        EventTracker.INSTANCE.trackNewUser("u2", "bob", "1");
        data = new JSONObject(last(sent).substring(last(sent).indexOf('{')));
        // The JSON carries the name register_success and the uid passed to trackNewUser.
        assertEquals("register_success", data.getString("name"));
        assertEquals("u2", data.getString("uid"));

        KochavaHelper.INSTANCE.trackEvent("level_up");
        // An event without data is recorded as its bare name, with no JSON after it.
        assertEquals("level_up", last(sent));
        KochavaHelper.INSTANCE.trackEventWithString("stage", "{\"n\":3}");
        assertEquals("stage {\"n\":3}", last(sent));
        Map<String, Object> props = new HashMap<>();
        props.put("ok", true);
        KochavaHelper.INSTANCE.trackEventWithProperties("quest", props);
        // The map is serialised to JSON, and the boolean stays unquoted.
        assertEquals("quest {\"ok\":true}", last(sent));
    }

    /** Adjust: the game's events through QuickGameManager, DMA consent, and the adid kept in prefs. */
    @Test
    public void adjustTracksEventsConsentAndAdid() {
        QuickGameManager.getInstance().trackAdjustEvent("tok1");
        assertEquals("tok1", String.valueOf(Adjust.events.get(Adjust.events.size() - 1)));

        AdjustWrapper.getInstance().updateConsent(true, false);
        // The consent call must add a google_dma sharing entry with eea and ad_personalization at
        // 1 and ad_user_data at 0, while enabled stays null.
        assertEquals("enabled=null {google_dma={eea=1, ad_personalization=1, ad_user_data=0}}",
                String.valueOf(Adjust.thirdPartySharings.get(Adjust.thirdPartySharings.size() - 1)));

        // The adid is set on Adjust directly. setAdjustId must then copy it into the qg_adjust
        // preferences, and settle runs the main looper for 300 ms before the read.
        Adjust.adid = "adid-42";
        AdjustWrapper.getInstance().setAdjustId(app);
        GameHarness.settle();
        assertEquals("adid-42", app.getSharedPreferences("qg_adjust", Context.MODE_PRIVATE).getString("adid", null));
    }

    @Test
    public void appsFlyerStartsWithDevKeyAndTakesConsent() {
        AppsFlyerWrapper.getInstance().init(app, "dev-1", false);
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // init must pass the dev key through, keep debug logging off for the false flag, and start
        // the SDK.
        assertEquals("dev-1", af.devKey);
        assertFalse(af.debugLog);
        assertTrue(af.started);
        AppsFlyerWrapper.getInstance().updateConsent(app, false, true);
        // updateConsent(app, false, true) must record a GDPR user with data usage true and ads
        // personalization false.
        assertEquals("GDPR user, data usage=true ads personalization=false", String.valueOf(af.consent));
    }

    /** AIHelp acts once its init callback reports success: user, show, unread count, close. */
    @Test
    public void aiHelpShowsWithUserInfoAndCountsUnread() throws Exception {
        AIHelpHelper.INSTANCE.init(app, "key1", "help.example", "id1");
        // settle lets the init callback run before the calls below depend on it.
        GameHarness.settle();
        AIHelpHelper.INSTANCE.updateUserInfo("u1", "alice", "s1", "vip", new JSONObject().put("level", 3));
        assertTrue(String.valueOf(AIHelpSupport.userConfig).contains("u1"));
        AIHelpHelper.INSTANCE.show("E1");
        assertEquals("E1", AIHelpSupport.entranceId);
        assertTrue(AIHelpHelper.INSTANCE.isShowing());

        AIHelpSupport.unreadMessageCount = 4;
        // Starts at -1, so a callback that never arrives cannot be mistaken for a count of zero.
        AtomicInteger count = new AtomicInteger(-1);
        AIHelpHelper.INSTANCE.fetchUnreadMessageCount(count::set);
        // The result of await is not checked here. The assertEquals below fails instead if the
        // count never arrives.
        GameHarness.await(() -> count.get() == 4);
        assertEquals(4, count.get());

        AIHelpHelper.INSTANCE.close();
        assertFalse(AIHelpHelper.INSTANCE.isShowing());
    }

    /** Helpshift installs from the manifest meta-data, then logs in, shows, keeps breadcrumbs and the token. */
    @Test
    public void helpshiftInstallsFromMetaDataAndServes() {
        HelpshiftHelper.INSTANCE.init(app);
        // Besides the ids, install must pass the notification icon, sound and channel, turn in-app
        // notifications on, and set screenOrientation to -1.
        assertEquals("test-helpshift-app-id", Helpshift.platformId);
        assertEquals("test-helpshift-domain", Helpshift.domain);
        assertEquals(R.drawable.hw_notification_icon, Helpshift.installConfig.get("notificationIcon"));
        assertEquals(R.raw.hw_notification_sound, Helpshift.installConfig.get("notificationSoundId"));
        assertEquals("test-helpshift-channel", Helpshift.installConfig.get("notificationChannelId"));
        assertEquals(true, Helpshift.installConfig.get("enableInAppNotification"));
        assertEquals(-1, Helpshift.installConfig.get("screenOrientation"));

        HelpshiftHelper.INSTANCE.login("u1", "alice");
        assertEquals("alice", Helpshift.user.get("userName"));
        HelpshiftHelper.INSTANCE.showConversation(new android.app.Activity(), new HashMap<>());
        assertEquals("conversation", Helpshift.lastScreen);
        HelpshiftHelper.INSTANCE.showSingleFAQ(new android.app.Activity(), "f7", new HashMap<>());
        assertEquals("faq:f7", Helpshift.lastScreen);
        // Clearing first means the list holds only the crumb added next.
        HelpshiftHelper.INSTANCE.clearBreadCrumbs();
        HelpshiftHelper.INSTANCE.leaveBreadCrumb("shop");
        assertEquals("shop", last(Helpshift.breadCrumbs));
        HelpshiftHelper.INSTANCE.registerPushToken("fcm-1");
        assertEquals("fcm-1", Helpshift.pushToken);
    }
}
