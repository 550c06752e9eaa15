/*
 * Tests route Firebase messages and tokens through HWFirebaseMessagingService, and drive the
 * notification permission screen. setUp initialises the Helpshift helper, empties the static
 * Helpshift.pushes list, and installs a game callback in CallbackRegistry that appends each
 * message and each new token to heard. It then creates the service. Each push test checks which of
 * heard, Helpshift.pushes, Helpshift.pushToken and AIHelpSupport.pushToken the service changed.
 */
package com.misavo.game.firebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Helpshift;
import com.jallatro.game.GameHarness;

import net.aihelp.init.AIHelpSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.manager.CallbackRegistry;
import app.sdk.AIHelpHelper;
import app.sdk.HelpshiftHelper;

@RunWith(RobolectricTestRunner.class)
public class SdkPushTest {
    /**
     * Messages and token strings share this list in arrival order; JUnit makes a new test instance
     * per test, so it starts empty each time.
     */
    private final List<Object> heard = new ArrayList<>();
    private HWFirebaseMessagingService service;

    @Before
    public void setUp() {
        HelpshiftHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The list is static, so it is cleared to keep entries from a previous test out of this
        // test's counts.
        Helpshift.pushes.clear();
        CallbackRegistry.INSTANCE.setFirebaseCallback(new HWFirebaseCallback() {
            @Override
            public void onMessageReceived(RemoteMessage message) {
                heard.add(message);
            }

            // Token fetch results are not recorded; none of these tests checks them.
            @Override
            public void onGetToken(boolean isSuccess, String token) {
            }

            @Override
            public void onNewToken(String token) {
                heard.add(token);
            }
        });
        // setupService creates the service and runs its onCreate before any test calls it.
        service = Robolectric.setupService(HWFirebaseMessagingService.class);
    }

    /**
     * Takes alternating keys and values: ("origin", "helpshift", "issue_id", "7") gives a bundle
     * with two entries. An odd count throws at keyValues[i + 1].
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** A notification push goes to the game's callback. */
    @Test
    public void gamePushReachesTheCallback() {
        // The title and body keys come with a data key; the game callback must get the message
        // with "reward" intact, and Helpshift must get nothing.
        RemoteMessage msg = message("gcm.notification.title", "Hi", "gcm.notification.body", "Come back", "reward", "gems");
        service.onMessageReceived(msg);
        assertEquals(1, heard.size());
        assertEquals("gems", ((RemoteMessage) heard.get(0)).getData().get("reward"));
        assertTrue(Helpshift.pushes.isEmpty());
    }

    /** Helpshift's pushes are data only: they go to Helpshift, and other data-only pushes to the game. */
    @Test
    public void dataOnlyPushesAreRoutedByOrigin() {
        // A data-only message whose origin is "helpshift" goes only to Helpshift, keeping its data
        // such as issue_id.
        service.onMessageReceived(message("origin", "helpshift", "issue_id", "7"));
        assertEquals(1, Helpshift.pushes.size());
        assertEquals("7", Helpshift.pushes.get(0).get("issue_id"));
        assertTrue(heard.isEmpty());

        // A data-only message without that origin goes to the game callback instead.
        service.onMessageReceived(message("event", "raid"));
        assertEquals(1, heard.size());
    }

    /** A new token is kept by the manager, handed to both support SDKs, then to the game. */
    @Test
    public void newTokenReachesSupportSdksAndTheGame() {
        AIHelpHelper.INSTANCE.init(RuntimeEnvironment.getApplication(), "k", "d", "i");
        // AIHelp is initialised and settle() is called before the token arrives, so AIHelp is
        // ready to receive it.
        GameHarness.settle();
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", Helpshift.pushToken);
        assertEquals("fcm-token-2", AIHelpSupport.pushToken);
        // heard holds only the token, showing that onNewToken produced no message callback.
        assertEquals(List.of("fcm-token-2"), heard);
    }

    /** The SDK asks for POST_NOTIFICATIONS on its own screen, which closes on the answer, here a refusal. */
    @Test
    public void notificationPermissionIsAskedAndADenialCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With POST_NOTIFICATIONS not granted, the check starts NotificationRequestActivity from
        // the game's activity.
        NotificationRequestActivity.checkNotificationPermission(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NotificationRequestActivity.class.getName(), intent.getComponent().getClassName());

        NotificationRequestActivity screen = Robolectric.buildActivity(NotificationRequestActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request is made with code 2403 as soon as the screen is set up, and the result below
        // is sent back with the same code.
        assertEquals(2403, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The screen stays open while the permission answer is pending.
        assertFalse(screen.isFinishing());

        // Robolectric does not answer permission requests, so the test delivers a denial itself.
        // Receiving the answer closes the screen.
        screen.onRequestPermissionsResult(2403, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedPermissionClosesWithoutAsking() {
        // With the permission already granted to the application, the screen built without an
        // intent finishes at once and never requests it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationRequestActivity screen = Robolectric.buildActivity(NotificationRequestActivity.class).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());
    }
}
