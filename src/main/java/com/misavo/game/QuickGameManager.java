/*
 * One shared object that the game calls for init, login, payment, tracking, review and the user
 * centre. It passes each call on to SDKImpl, DataManager, OrderStore, AdjustWrapper, ReviewHelper,
 * IronSourceAds or the user-centre actions. init must come before login and logout, because their
 * results go to the SDKCallback that init registers. The lifecycle methods keep the activity held
 * by SDKImpl current. The nested callback types are how results reach the game.
 */
package com.misavo.game;

import android.app.Activity;
import android.content.Intent;

import com.misavo.game.bean.QGOrderInfo;
import com.misavo.game.bean.QGRoleInfo;
import com.misavo.game.bean.QGUserBindInfo;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.impl.IronSourceAds;
import com.misavo.game.impl.ReviewHelper;
import com.misavo.game.listener.CallBackListener;
import com.misavo.game.listener.IAdjustListener;
import com.misavo.game.model.QGUserHolder;

import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.sdk.AdjustWrapper;
import app.usercenter.UserCenterHost;
import billing2.OrderStore;

/**
 * The SDK as the game calls it. Work is done by SDKImpl and the helpers it names.
 */
public class QuickGameManager implements UserCenterHost {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final QuickGameManager instance = new QuickGameManager();

    private QuickGameManager() {
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        SDKImpl.getInstance().init(activity, productCode, callback);
    }

    public void onCreate(Activity activity, IAdjustListener adjustListener) {
        // Records the activity that SDKImpl uses for later screens and its context.
        SDKImpl.getInstance().setActivity(activity);
    }

    public void login(Activity activity) {
        SDKImpl.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        SDKImpl.getInstance().logout(activity);
    }

    public void submitRoleInfo(QGRoleInfo roleInfo) {
        DataManager.updateRoleInfo(roleInfo);
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // The callback is stored before the order starts, so the payment screen can find it when
        // it reports back. A second pay replaces the first one's callback.
        CallbackRegistry.INSTANCE.setPaymentCallback(callback);
        OrderStore.getInstance().pay(activity, orderInfo, roleInfo);
    }

    public void trackAdjustEvent(String eventToken) {
        AdjustWrapper.getInstance().trackEvent(eventToken);
    }

    public void trackAdjustEvent(String eventToken, String orderId, double revenue, String currency) {
        AdjustWrapper.getInstance().trackRevenue(eventToken, orderId, revenue, currency);
    }

    public void openReview(Activity activity, CallBackListener listener) {
        ReviewHelper.INSTANCE.requestReview(activity, listener);
    }

    public void enterUserCenter(Activity activity) {
        // Passes this object as the host the user-centre actions run against.
        UserCenterHost.UserCenterActions.openUserCenterWithOverlay(this, activity);
    }

    public void onStart(Activity activity) {
        SDKImpl.getInstance().setActivity(activity);
    }

    public void onResume(Activity activity) {
        // Resume refreshes SDKImpl's activity as well as informing the ad SDK.
        SDKImpl.getInstance().setActivity(activity);
        IronSourceAds.INSTANCE.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSourceAds.INSTANCE.onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for activities the SDK started go to OrderStore, so the game must forward its
        // own onActivityResult here.
        OrderStore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Init results and every login result arrive here. onLoginFinished also runs for failed
     * logins, and the holder's state code tells which.
     */
    public interface SDKCallback {
        void onInitFinished(boolean isSuccess, String msg);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String productId, String orderId, boolean isAutoRenewing, boolean isAcknowledged);
    }

    /**
     * Argument order as the billing screen calls it: the game's order id, then the SDK order
     * number.
     */
    public interface QGPaymentCallback {
        /**
         * productOrderId is the game's own id from QGOrderInfo; qkOrderNo is the SDK order number.
         */
        void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extrasParams);

        void onPayFailed(String productOrderId, String qkOrderNo, String msg);

        void onPayCancel(String productOrderId, String qkOrderNo, String msg);
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    /**
     * Told when the account's binding changes; the default does nothing.
     */
    public static class QGUserBindCallback {
        public void onBindInfoChanged(String uid, boolean isSuccess, QGUserBindInfo bindInfo) {
        }
    }

    public interface RegisterCallback {
        void succeed(String uid, String username);
    }
}
