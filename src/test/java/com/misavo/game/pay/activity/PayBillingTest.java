/*
 * Exercises payment under Robolectric, from the game's PlatformHandler.pay through
 * GoogleBillingV5Activity, the Play billing client, backend verification and Adjust reporting.
 * setUp starts the game, resets the billing client's owned and delivered purchases, lets the
 * backend accept verification, clears Adjust events and logs in a guest. tearDown resets billing
 * and verification again because they are static. openPurchaseScreen wraps the game's payment
 * callback so that every outcome is recorded in heard and still forwarded, then runs the started
 * purchase screen until it reports and finishes. ownedPurchases queries the billing client
 * afterwards to see what was left unconsumed.
 */
package com.misavo.game.pay.activity;

import static com.jallatro.game.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.jallatro.game.GameHarness;
import com.jallatro.game.JSWrapper;
import com.jallatro.game.PlatformHandler;
import com.misavo.game.QuickGameManager;
import com.misavo.game.SDKImpl;
import com.misavo.game.bean.QGOrderInfo;
import com.misavo.game.bean.QGRoleInfo;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.http.bean.InitData;
import com.misavo.game.impl.PayImpl;
import com.misavo.game.model.QGUserHolder;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.ApiException;
import standin.server.BackendServer;

/** Payment from the game's PlatformHandler.pay through the Play purchase screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayBillingTest {
    /**
     * In callbacks, strOrderID appears as the product order id A12, and nPrice 499 turns into the
     * 4.99 revenue.
     */
    private static final String PRODUCT = "{\"nID\":3,\"strOrderID\":\"A12\",\"nPrice\":499,\"strName\":\"gems\"}";
    private static final String PLAYER = "{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverID\":2,\"serverName\":\"S2\","
            + "\"roleLevel\":7,\"vip\":\"1\",\"createTime\":\"1700000000\",\"gem\":10,\"partyID\":\"p1\",\"partyName\":\"Guild\"}";
    /**
     * The goods id expected in callbacks and tracking for this product; it ends in the product's
     * nID, 3.
     */
    private static final String GOODS = "com.talritro.and.animaladventure.3";

    private AppActivity game;
    /**
     * Written from payment callbacks and read by await polls, hence the synchronized wrapper.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        game = GameHarness.startGame();
        BillingClient.setOwnedPurchases(new ArrayList<>());
        BillingClient.setPurchaseToDeliver(null);
        BackendServer.refuseVerification = false;
        Adjust.events.clear();
        // Paying needs a logged-in user; notLoggedInCreatesNoOrderAndFails undoes this login with
        // DataManager.reset.
        logInGuest();
    }

    @After
    public void tearDown() {
        BackendServer.refuseVerification = false;
        BillingClient.setOwnedPurchases(new ArrayList<>());
        BillingClient.setPurchaseToDeliver(null);
    }

    private static void logInGuest() {
        AtomicReference<String> data = new AtomicReference<>();
        // Registers a visitor through the API client. A failure stores an empty string, so await
        // ends instead of waiting forever.
        ApiClient.INSTANCE.request("/v1/user/registerVisitor", new HashMap<>(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                data.set(result.optString("data"));
            }

            @Override
            public void onFailed(ApiException error) {
                data.set("");
            }
        });
        await(() -> data.get() != null);
        assertTrue(DataManager.parseLoginData(data.get(), 13));
    }

    /** Opens the purchase screen the pay call started, with the game's callback recorded, and runs it to an outcome. */
    private GoogleBillingV5Activity openPurchaseScreen() {
        // The game's callback is saved before it is replaced, so the wrapper can forward each
        // outcome to it. Every caller makes the pay call first, which is what registers that
        // callback.
        QuickGameManager.QGPaymentCallback gameCallback = CallbackRegistry.INSTANCE.getPaymentCallback();
        CallbackRegistry.INSTANCE.setPaymentCallback(new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extras) {
                heard.add("success|" + productOrderId + "|" + qkOrderNo + "|" + goodsId + "|" + extras);
                gameCallback.onPaySuccess(productOrderId, qkOrderNo, goodsId, extras);
            }

            @Override
            public void onPayFailed(String productOrderId, String qkOrderNo, String msg) {
                heard.add("failed|" + productOrderId + "|" + qkOrderNo + "|" + msg);
                gameCallback.onPayFailed(productOrderId, qkOrderNo, msg);
            }

            @Override
            public void onPayCancel(String productOrderId, String qkOrderNo, String msg) {
                heard.add("cancel|" + productOrderId + "|" + qkOrderNo + "|" + msg);
                gameCallback.onPayCancel(productOrderId, qkOrderNo, msg);
            }
        });
        // The pay call only starts the activity, so the intent's target is checked and the
        // activity is built by hand.
        Intent intent = GameHarness.nextStarted(game);
        assertEquals(GoogleBillingV5Activity.class.getName(), intent.getComponent().getClassName());
        GoogleBillingV5Activity screen = Robolectric.buildActivity(GoogleBillingV5Activity.class, intent).setup().get();
        // Waits for both a recorded outcome and the screen finishing, so the assertions see its
        // final state; settle then drains any remaining queued work.
        await(() -> !heard.isEmpty() && screen.isFinishing());
        GameHarness.settle();
        return screen;
    }

    private GoogleBillingV5Activity payFromGame() {
        PlatformHandler.pay(PRODUCT, PLAYER);
        return openPurchaseScreen();
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        List<String> withPurchase = new ArrayList<>();
        // This second callback receives the Play purchase itself; isConsume is expected to be
        // false here.
        CallbackRegistry.INSTANCE.setGooglePurchaseCallback((orderId, qkOrderNo, isConsume, purchase) ->
                withPurchase.add(orderId + "|" + qkOrderNo + "|" + isConsume + "|" + purchase.getPurchaseToken()));
        // The launched billing flow returns this purchase, so the flow counts as paid.
        BillingClient.setPurchaseToDeliver(new Purchase("{\"purchaseToken\":\"tok-paid\"}", "sig"));
        PlatformHandler.pay(PRODUCT, PLAYER);
        // One payment callback: the game's, where the purchase screen reads it.
        assertSame(SDKImpl.getInstance().getPaySdkCallback(), CallbackRegistry.INSTANCE.getPaymentCallback());
        // The registered callback is JSWrapper or a class nested in it, since its name starts with
        // that class name.
        assertTrue(CallbackRegistry.INSTANCE.getPaymentCallback().getClass().getName().startsWith(JSWrapper.class.getName()));
        openPurchaseScreen();

        assertEquals(1, heard.size());
        // The recorded line's fields, in order, are the outcome, product order id, qk order
        // number, goods id and extras.
        String[] success = heard.get(0).split("\\|");
        assertEquals("success", success[0]);
        assertEquals("A12", success[1]);
        String qkOrderNo = success[2];
        // Passing qkOrderNo as the assertion message shows the actual value if it lacks the QG
        // prefix.
        assertTrue(qkOrderNo, qkOrderNo.startsWith("QG"));
        assertEquals(GOODS, success[3]);
        assertEquals("A121001", success[4]);
        assertEquals(Collections.singletonList("A12|" + qkOrderNo + "|false|tok-paid"), withPurchase);
        // 499 cents are 4.99 in the order's currency.
        assertEquals("[u64pjo revenue=4.99 USD orderId=" + qkOrderNo + "]", Adjust.events.toString());
        assertTrue(ShadowLog.getLogsForTag("QGEventTracker").stream()
                .anyMatch(l -> l.msg.equals("trackPay A12 " + GOODS + " 4.99 USD")));
        // After verification the purchase must be consumed, so a later query finds nothing owned.
        assertTrue("consumed", ownedPurchases().isEmpty());
    }

    @Test
    public void unpaidLaunchEndsCancelledAndGrantsNothing() {
        // No purchase is set to deliver, so the flow returns none and ends cancelled, with a QG
        // order number already issued.
        payFromGame();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).matches("cancel\\|A12\\|QG\\d+\\|cancel"));
        assertTrue(Adjust.events.isEmpty());
        assertTrue(ownedPurchases().isEmpty());
    }

    @Test
    public void notLoggedInCreatesNoOrderAndFails() {
        DataManager.reset();
        payFromGame();
        // The qk order number is the text "null", because no order is made once the login check
        // fails.
        assertEquals(Collections.singletonList("failed|A12|null|user not logged in"), heard);
        assertEquals("user not logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedVerificationFailsAndConsumesWithoutGrant() throws Exception {
        // The backend refuses verification while Play still delivers a purchase. The screen must
        // report failure yet consume the purchase, and Adjust stays empty.
        BackendServer.refuseVerification = true;
        BillingClient.setPurchaseToDeliver(new Purchase("{\"purchaseToken\":\"tok-refused\"}", "sig"));
        payFromGame();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).matches("failed\\|A12\\|QG\\d+\\|purchase verification failed"));
        assertTrue(Adjust.events.isEmpty());
        assertTrue("refused purchase consumed", ownedPurchases().isEmpty());
    }

    @Test
    public void ownedUnconsumedPurchaseIsVerifiedAgainWithoutNewLaunch() throws Exception {
        payFromGame();
        String qkOrderNo = heard.get(0).split("\\|")[2];
        heard.clear();
        // Paid at Play for that order, but never verified nor consumed.
        BillingClient.setOwnedPurchases(Collections.singletonList(new Purchase("{\"productId\":\"" + GOODS
                + "\",\"obfuscatedProfileId\":\"" + qkOrderNo + "\",\"purchaseToken\":\"tok-owned\"}", "sig")));
        // A new purchase is also offered. A single success and a single Adjust event show that
        // only one purchase was granted.
        BillingClient.setPurchaseToDeliver(new Purchase("{\"purchaseToken\":\"tok-new\"}", "sig"));
        payFromGame();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("success|A12|"));
        assertEquals(1, Adjust.events.size());
        assertEquals("consumed, and no new flow paid", 0, ownedPurchases().size());
    }

    @Test
    public void ownedSubscriptionIsAcknowledgedAndReportedAsHad() throws Exception {
        // The SDK callback is swapped to capture onGooglePlaySub and is restored in finally,
        // because the registry is shared static state.
        QuickGameManager.SDKCallback sdkCallback = CallbackRegistry.INSTANCE.getSdkCallback();
        List<String> subs = new ArrayList<>();
        CallbackRegistry.INSTANCE.setSdkCallback(new QuickGameManager.SDKCallback() {
            public void onInitFinished(boolean isSuccess, String msg) {
            }

            public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
            }

            public void onLogout() {
            }

            public void onGooglePlaySub(String productId, String orderId, boolean autoRenewing, boolean acknowledged) {
                subs.add(productId + "|" + orderId + "|" + autoRenewing + "|" + acknowledged);
            }
        });
        try {
            Purchase sub = new Purchase("{\"productId\":\"sub_month\",\"purchaseToken\":\"tok-sub\",\"autoRenewing\":true}", "sig");
            BillingClient.setOwnedPurchases(Collections.singletonList(sub));
            QGOrderInfo order = new QGOrderInfo();
            order.setProductOrderId("S1");
            order.setGoodsId("sub_month");
            // Reflection sets skuType to "subs" so the order takes the subscription path.
            java.lang.reflect.Field skuType = QGOrderInfo.class.getDeclaredField("skuType");
            skuType.setAccessible(true);
            skuType.set(order, "subs");
            // Calls QuickGameManager directly with the registry's current callback, so
            // openPurchaseScreen can wrap it as usual.
            QuickGameManager.getInstance().pay(game, order, new QGRoleInfo(), CallbackRegistry.INSTANCE.getPaymentCallback());
            openPurchaseScreen();
            // onGooglePlaySub can still be pending after the screen finishes, so it is awaited on
            // its own.
            await(() -> !subs.isEmpty());
            assertEquals(Collections.singletonList("failed|S1|null|you already had the sku"), heard);
            // The owned subscription is reported with a null order id, autoRenewing true from its
            // JSON, and acknowledged true.
            assertEquals(Collections.singletonList("sub_month|null|true|true"), subs);
            assertTrue(sub.isAcknowledged());
        } finally {
            CallbackRegistry.INSTANCE.setSdkCallback(sdkCallback);
        }
    }

    @Test
    public void goodsListQueriesPlayAndAnyFailureGivesEmptyList() {
        AtomicReference<List<?>> skus = new AtomicReference<>();
        // The callback sets the list once, and await polls until it is non-null.
        PayImpl.INSTANCE.getAllGoodsIds(list -> skus.set(list));
        await(() -> skus.get() != null);
        // Three products come back; the first and last are identified by productId.
        assertEquals(3, skus.get().size());
        assertTrue(skus.get().get(0).toString().contains("\"productId\":\"coins_100\""));
        assertTrue(skus.get().get(2).toString().contains("\"productId\":\"coins_1200\""));

        skus.set(null);
        // With the backend stopped, the query fails and must still call back, with an empty list.
        // startGame in finally restores the environment for the tests that follow.
        BackendServer.stop();
        try {
            PayImpl.INSTANCE.getAllGoodsIds(list -> skus.set(list));
            await(() -> skus.get() != null);
        } finally {
            GameHarness.startGame();
        }
        assertEquals(Collections.emptyList(), skus.get());
    }

    @Test
    public void missingKeyInGameJsonIsCaughtAndNothingStarts() {
        QuickGameManager.QGPaymentCallback before = CallbackRegistry.INSTANCE.getPaymentCallback();
        // Dropping partyName from the player JSON must not start any activity and must leave the
        // payment callback unchanged.
        PlatformHandler.pay(PRODUCT, PLAYER.replace(",\"partyName\":\"Guild\"", ""));
        assertNull(GameHarness.nextStarted(game));
        assertSame(before, CallbackRegistry.INSTANCE.getPaymentCallback());
    }

    @Test
    public void adPaySwitchReportsSuccessOnceWithoutPlay() {
        InitData initData = DataManager.getInitData();
        // An init config with adZhifuSwt set to 1 makes pay report success without Play; the old
        // init data is restored in finally.
        DataManager.setInitData(new Gson().fromJson("{\"productConfig\":{\"adZhifuSwt\":1}}", InitData.class));
        try {
            payFromGame();
        } finally {
            DataManager.setInitData(initData);
        }
        // On this path the qk order number is empty, which is why two bars sit side by side in the
        // recorded line.
        assertEquals(Collections.singletonList("success|A12||" + GOODS + "|A121001"), heard);
    }

    private static List<Purchase> ownedPurchases() {
        AtomicReference<List<Purchase>> owned = new AtomicReference<>();
        // A separate client with a listener that does nothing, used only to query what the static
        // billing state still holds.
        BillingClient client = BillingClient.newBuilder(org.robolectric.RuntimeEnvironment.getApplication()).setListener((r, p) -> {
        }).build();
        client.queryPurchasesAsync(null, (result, purchases) -> owned.set(purchases));
        await(() -> owned.get() != null);
        return owned.get();
    }
}
