/*
 * Tests PlatformHandler, the static entry point that StartRun's scripts call, against the started
 * game. It covers the init answer and area symbol, role data reaching DataManager and Adjust, the
 * review flow, URL opening, and how AppActivity's lifecycle moves the SDK's current activity.
 */
package com.jallatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.google.android.play.core.review.ReviewManager;
import com.misavo.game.QuickGameManager;
import com.misavo.game.SDKImpl;
import com.misavo.game.bean.QGRoleInfo;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class BridgeBasicsTest {

    @Test
    public void initSdkAndAreaSymbolAnswerAsWritten() throws Exception {
        // initSDK returns its answer as a JSON string, with result and trace fields.
        JSONObject answer = new JSONObject(PlatformHandler.initSDK());
        assertEquals("success", answer.getString("result"));
        assertEquals("trace", answer.getString("trace"));
        // getAreaSymbol is expected to return null in this setup.
        assertNull(PlatformHandler.getAreaSymbol());
    }

    @Test
    public void roleDataSubmitsTheRoleAndTracksAdjustEvents() throws Exception {
        GameHarness.startGame();
        // Adjust.events is static and keeps events from earlier tests, so it is cleared before the
        // indexes below are used.
        Adjust.events.clear();
        // Numeric fields such as ZoneId and RoleLevel must come out as strings on QGRoleInfo, and
        // nTaskId becomes an Adjust event token.
        PlatformHandler.setRoleData("{\"RoleID\":\"r7\",\"RoleName\":\"Bob\",\"ZoneId\":3,\"ZoneName\":\"S3\","
                + "\"RoleLevel\":12,\"vip\":\"2\",\"nType\":1,\"nTaskId\":\"task42\"}");
        // roleInfo is a private static field, so reflection reads it with a null instance.
        Field field = DataManager.class.getDeclaredField("roleInfo");
        field.setAccessible(true);
        QGRoleInfo role = (QGRoleInfo) field.get(null);
        assertEquals("r7", role.getRoleId());
        assertEquals("Bob", role.getRoleName());
        assertEquals("3", role.getServerId());
        assertEquals("S3", role.getServerName());
        assertEquals("12", role.getRoleLevel());
        assertEquals("2", role.getVipLevel());
        assertEquals("task42", Adjust.events.get(0).toString());

        // Malformed JSON must neither throw nor track another event, so the count stays at 1.
        PlatformHandler.setRoleData("{\"nTaskId\":");
        assertEquals(1, Adjust.events.size());

        QuickGameManager.getInstance().trackAdjustEvent("u64pjo", "A12", 4, "JPY");
        // The revenue overload records the amount as a double, followed by the currency and the
        // order id.
        assertEquals("u64pjo revenue=4.0 JPY orderId=A12", Adjust.events.get(1).toString());
    }

    @Test
    public void evaluateRunsThePlayReviewFlowToItsEnd() {
        AppActivity activity = GameHarness.startGame();
        // evaluate takes no callback, so the end of the flow is checked through openReview, which
        // takes one.
        PlatformHandler.evaluate();
        boolean[] finished = {false};
        QuickGameManager.getInstance().openReview(activity, () -> finished[0] = true);
        assertTrue(GameHarness.await(() -> finished[0]));

        // A request that fails with an error other than the review's own still ends the attempt.
        ReviewManager.nextRequestFailure = new IllegalStateException("no Play Store");
        // Reset so that only this second attempt's callback can satisfy the wait.
        finished[0] = false;
        QuickGameManager.getInstance().openReview(activity, () -> finished[0] = true);
        assertTrue(GameHarness.await(() -> finished[0]));
    }

    @Test
    public void openUrlStartsAViewIntentForTheUrl() {
        AppActivity activity = GameHarness.startGame();
        PlatformHandler.openUrl("https://example.com/event?id=5");
        // nextStarted falls back to the application's record, so the intent is found whichever
        // context started it.
        Intent intent = GameHarness.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/event?id=5", intent.getDataString());
    }

    @Test
    public void hostLifecycleReachesTheSdkAndPauseDoesNotResume() {
        GameHarness.startGame();
        // A second host is built beside the one startGame made, so the test can drive its
        // lifecycle step by step.
        ActivityController<AppActivity> host = Robolectric.buildActivity(AppActivity.class).setup();
        Activity other = Robolectric.buildActivity(Activity.class).get();

        // Showing the user centre makes other the SDK's activity, and a pause of the host must
        // leave it there.
        SDKImpl.getInstance().onUserCenterShown(other);
        host.pause();
        assertSame(other, SDKImpl.getInstance().getActivity());
        host.resume();
        assertSame(host.get(), SDKImpl.getInstance().getActivity());

        SDKImpl.getInstance().onUserCenterShown(other);
        // A stop followed by a start, after the user centre was shown, must also hand the activity
        // back to the host.
        host.pause().stop().start();
        assertSame(host.get(), SDKImpl.getInstance().getActivity());
        host.get().startActivityForResult(new Intent(Intent.ACTION_VIEW), 7);
        // Delivers a result and then runs the host through to destroy. These steps assert nothing
        // and pass as long as none throws.
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        host.resume().pause().stop().destroy();
    }
}
