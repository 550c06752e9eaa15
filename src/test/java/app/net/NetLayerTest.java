/*
 * Checks the network layer end to end against BackendServer, which GameHarness starts along with
 * the game. Each request's callback fills an Answer, which records the result or the error and
 * whether the callback ran on the main looper. GameHarness.await idles that looper until the
 * Answer is filled, so replies posted to it are delivered. One test covers a code send, a server
 * refusal turned into an ApiException, and a late config load. The other follows the heartbeat
 * from a login to the logout.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallatro.game.GameHarness;
import com.misavo.game.SDKImpl;
import com.misavo.game.model.QGUserHolder;

import java.time.Duration;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.manager.AppConfig;
import app.manager.DataManager;
import standin.server.BackendServer;
import verifycode.VerifyCodeApi;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    /**
     * Stores whichever outcome arrives. await fails the test if neither arrives within the ten
     * seconds that GameHarness.await allows.
     */
    static final class Answer implements ApiCallback<JSONObject> {
        JSONObject result;
        ApiException error;
        boolean onMain;

        @Override
        public void onSuccess(JSONObject result) {
            // Set in both outcomes, so the test can assert that the callback was delivered on the
            // main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.result = result;
        }

        @Override
        public void onFailed(ApiException error) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.error = error;
        }

        Answer await() {
            assertTrue(GameHarness.await(() -> result != null || error != null));
            return this;
        }
    }

    @Test
    public void callsAnswerOnTheMainThreadWithTheEnvelopeOrTheServersError() throws Exception {
        GameHarness.startGame();
        // A nanoTime suffix gives an address that no earlier step in the run has used.
        String email = "net" + System.nanoTime() + "@test.dev";

        Answer sent = new Answer();
        VerifyCodeApi.INSTANCE.sendCode(email, 1, sent);
        sent.await();
        assertTrue(sent.onMain);
        assertEquals(0, sent.result.getInt("code"));
        assertTrue(sent.result.has("data"));
        assertNotNull(BackendServer.lastCode(email));

        Answer refused = new Answer();
        app.usercenter.ApiClient.INSTANCE.login(email, "secret", refused);
        refused.await();
        assertTrue(refused.onMain);
        // Compares against a newly built instance, so the test relies on ApiException equality
        // covering both the code and the message.
        assertEquals(new ApiException(1001, "account does not exist"), refused.error);

        // requestConfig (a screen's late load) reads through the same reader as the SDK start.
        GameHarness.forgetInitData();
        // Notices are emptied and the user-centre flag is cleared first. The wait below can then
        // only pass once requestConfig has filled both again.
        DataManager.setNotices(Collections.emptyList());
        AppConfig.INSTANCE.setUserCenterEnabled(false);
        app.usercenter.ApiClient.INSTANCE.requestConfig();
        assertTrue(GameHarness.await(() -> DataManager.isReady() && !DataManager.getNotices().isEmpty()));
        assertTrue(AppConfig.INSTANCE.isUserCenterEnabled());
    }

    @Test
    public void heartbeatPostsFromLoginUntilLogout() {
        AppActivity activity = GameHarness.startGame();
        String email = "beat" + System.nanoTime() + "@test.dev";
        Answer sent = new Answer();
        VerifyCodeApi.INSTANCE.sendCode(email, 1, sent);
        sent.await();
        Answer registered = new Answer();
        app.usercenter.ApiClient.INSTANCE.register(email, BackendServer.lastCode(email), "secret1", registered);
        assertNotNull(registered.await().result);

        ShadowLog.clear();
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(1);
        SDKImpl.getInstance().onLoginResult(holder);
        // The main looper runs delayed posts only when its clock moves. Advancing it 61 seconds
        // lets any heartbeat post due in that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(GameHarness.await(() -> !ShadowLog.getLogsForTag("QGHeartBeatHelper").isEmpty()));
        // The first heartbeat log line must read success.
        assertEquals("success", ShadowLog.getLogsForTag("QGHeartBeatHelper").get(0).msg);

        SDKImpl.getInstance().logout(activity);
        GameHarness.settle();
        // Logs are cleared only after the logout has settled. Any heartbeat line in the next three
        // simulated minutes would therefore mean the heartbeat outlived the logout.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        GameHarness.settle();
        assertTrue(ShadowLog.getLogsForTag("QGHeartBeatHelper").isEmpty());
    }
}
