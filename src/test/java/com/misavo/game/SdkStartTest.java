/*
 * Drives QuickGameManager.init and the full game start against BackendServer under Robolectric,
 * then reads back what the SDK stored in DataManager, AppConfig, SDKImpl and the Adjust and AIHelp
 * statics. InitResult records the one onInitFinished outcome, and init blocks through
 * GameHarness.await until it arrives, so each call returns a finished result. setUp starts the
 * server and builds a plain Activity to hand to init. tearDown clears any scripted reply, calls
 * BackendServer.start again and runs init once more, so shared SDK state holds the server's
 * default init data afterwards. Tests set BackendServer.initAnswer to script the reply body before
 * calling init.
 */
package com.misavo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallatro.game.GameHarness;
import com.adjust.sdk.Adjust;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.http.bean.InitData;
import com.misavo.game.http.bean.ProductConfig;
import com.misavo.game.model.QGUserHolder;

import java.util.Collections;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.manager.AppConfig;
import app.manager.DataManager;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Collects the init outcome. success stays null until onInitFinished runs, which is the
     * condition init polls for, and the login, logout and subscription callbacks are ignored.
     */
    static final class InitResult implements QuickGameManager.SDKCallback {
        /**
         * Boxed so that null can mean no answer yet, distinct from a false answer.
         */
        Boolean success;
        String msg;

        @Override
        public void onInitFinished(boolean isSuccess, String msg) {
            this.success = isSuccess;
            this.msg = msg;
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
    }

    /** QuickGameManager.init as a game calls it; waits for onInitFinished. */
    static InitResult init(Activity activity) {
        InitResult result = new InitResult();
        QuickGameManager.getInstance().init(activity, "YOUR_PRODUCT_CODE", result);
        // The test fails here if GameHarness.await gives up before the callback fires, so a
        // returned result always carries an answer.
        assertTrue("onInitFinished", GameHarness.await(() -> result.success != null));
        return result;
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start(GameHarness.PORT);
        // setup() drives the Activity through its lifecycle to resumed, so init is handed a live
        // Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Leaves the stand-in's own init data in place for the tests that follow. */
    @After
    public void tearDown() throws Exception {
        // With no scripted reply, the server answers init with its default data again.
        BackendServer.initAnswer = null;
        BackendServer.start(GameHarness.PORT);
        // Re-running init stores that default reply in DataManager, so tests that follow see it
        // whatever this test scripted.
        init(activity);
    }

    @Test
    public void gameStartReadsInitDataAndStartsWhatItSwitchesOn() {
        // Blanks the shared state first, so every value asserted below must have been written by
        // this game start and not by an earlier init.
        DataManager.setInitData(new InitData());
        DataManager.setNotices(Collections.emptyList());
        Adjust.config = null;
        AIHelpSupport.appKey = null;
        GameHarness.startGame();
        // The country code turning to "US" shows that the start's init reply has been stored, and
        // the other fields are read only after that.
        assertTrue(GameHarness.await(() -> "US".equals(DataManager.getInitData().getCountryCode())));

        InitData data = DataManager.getInitData();
        assertEquals(1L, data.getVersion().getVersionCode());
        assertEquals("1.0.0", data.getVersion().getVersionName());
        ProductConfig config = data.getProductConfig();
        assertTrue(config.getRegMailVerify());
        assertEquals("standin-af-devkey", config.getEvtTool().getAfConfig().getDevKey());
        assertEquals("standin-aihelp-appid", config.getEvtTool().getAihelpConfig().getAppid());
        assertEquals("standin-adjust-token", config.getEvtTool().getAdjustConfig().getAppToken());
        assertEquals(Integer.valueOf(1), data.getNodes().getDeleteAccount());
        assertEquals("Welcome", DataManager.getNotices().get(0).getTitle());
        assertTrue(DataManager.getServiceAgreementUrl().endsWith("/page/service"));
        assertTrue(SDKImpl.webUrl.endsWith("/page/web"));
        assertTrue(AppConfig.INSTANCE.isUserCenterEnabled());
        // Adjust's string form shows it was configured with the product config's Adjust token and
        // started in the sandbox environment.
        assertTrue(String.valueOf(Adjust.config).contains("appToken=standin-adjust-token environment=sandbox"));
        assertEquals("standin-aihelp-appkey", AIHelpSupport.appKey);

        // A direct init after the game start must still succeed. If it fails, msg is used as the
        // assertion message.
        InitResult result = init(activity);
        assertTrue(result.msg, result.success);
    }

    @Test
    public void initFailsWhenServerIsDownAnswersAnErrorOrAMalformedBody() throws Exception {
        // With the server stopped the request cannot connect, so init must report failure rather
        // than wait forever.
        BackendServer.stop();
        assertFalse(init(activity).success);
        BackendServer.start(GameHarness.PORT);

        // A reply with a nonzero code fails init, and its message reaches the callback as msg.
        BackendServer.initAnswer = "{\"code\":1201,\"message\":\"product closed\"}";
        InitResult refused = init(activity);
        assertFalse(refused.success);
        assertEquals("product closed", refused.msg);

        // A body that is not JSON also fails init.
        BackendServer.initAnswer = "<html>busy</html>";
        assertFalse(init(activity).success);

        // Here code is 0 but version is a plain string where other replies send an object. Init
        // must fail, and the check below shows the rejected reply's countryCode was not stored.
        BackendServer.initAnswer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"version\":\"2.0\",\"countryCode\":\"FR\"}}";
        assertFalse(init(activity).success);
        assertFalse("FR".equals(DataManager.getInitData().getCountryCode()));
    }

    @Test
    public void booleanFieldsReadAsOneZeroOrTrueThroughTheirAdapters() {
        // Each flag comes in a different form ("1", "0", true, 1, 2 or 0) to check how each
        // field's adapter maps it.
        BackendServer.initAnswer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"showShare\":\"1\",\"showDiscount\":true,"
                + "\"version\":{\"versionNo\":\"7\",\"isMust\":\"0\"},"
                + "\"productConfig\":{\"isShowFloat\":\"0\",\"useServiceCenter\":2,\"regMailVerify\":\"1\","
                + "\"logEvtReport\":\"0\",\"guestShowBind\":true,\"single_play\":1,\"czPtb\":0},"
                + "\"nodes\":{\"serverInfo\":\"1\",\"removeEmail\":true}}}";
        assertTrue(init(activity).success);

        InitData data = DataManager.getInitData();
        assertTrue(data.getShowShare());
        assertTrue(data.getShowDiscount());
        assertEquals(7L, data.getVersion().getVersionCode());
        // isMust "0" reads as no forced update.
        assertFalse(data.getVersion().isForceUpdate());
        ProductConfig config = data.getProductConfig();
        // Per its message, isShowFloat reads "0" as true, so this field does not follow the
        // 1-is-true rule the others show.
        assertTrue("0 is true for isShowFloat", config.isShowFloat());
        assertTrue(AppConfig.INSTANCE.isUserCenterEnabled());
        // useServiceCenter sent as 2 also reads as true.
        assertTrue("2 is true for useServiceCenter", config.getUseServiceCenter());
        assertTrue(config.getRegMailVerify());
        assertFalse(config.getLogEvtReport());
        assertTrue(config.getGuestShowBind());
        // single_play 1 surfaces as isSingleGame, and czPtb 0 reads as false.
        assertTrue(config.isSingleGame());
        assertFalse(config.getCzPtb());
        assertNotNull(data.getNodes());
        // nodes.serverInfo "1" is what getShowServerInfo reports.
        assertTrue(data.getNodes().getShowServerInfo());
        assertTrue(data.getNodes().getRemoveEmail());
    }
}
