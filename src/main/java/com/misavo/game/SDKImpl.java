/*
 * Holds the SDK's process-wide state and drives startup and the session. init records the activity
 * and product code, registers the game's callback and fetches the init data, which readInitData
 * stores in DataManager before starting the tracking tools. login either reuses the cached token
 * through AccountPresenter, whose success path ends in onLoginResult, or opens the login screen.
 * logout clears the session and blocks auto login until the next successful login. querySkuDetails
 * stands apart from the payment flow and opens its own short-lived billing client.
 */
package com.misavo.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misavo.game.activity.CheckActivity;
import com.misavo.game.activity.DMAOptionActivity;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.http.bean.InitData;
import com.misavo.game.http.bean.NoticeBean;
import com.misavo.game.http.bean.Version;
import com.misavo.game.impl.ThirdPartySdkInit;
import com.misavo.game.listener.GooglePurchaseCallback;
import com.misavo.game.listener.QueryGoogleSkuListener;
import com.misavo.game.login.HWLoginActivity;
import com.misavo.game.model.QGUserHolder;
import com.talritro.and.animaladventure.BuildConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import account.AccountPresenter;
import account.AccountView;
import account3.AccountCache;
import account3.LocalToken;
import app.manager.AppConfig;
import app.manager.CallbackRegistry;
import app.manager.DataManager;
import app.manager.MenuRegistry;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.ApiException;
import app.net.HeartbeatHelper;
import app.usercenter.UserCenterHost;
import model.EventMessage;
import prefs.AgreementPrefs;

/**
 * Core of the SDK behind QuickGameManager: keeps the game's activity, the product code, the init
 * data and reports init, login and logout to the game's SDKCallback (held by CallbackRegistry).
 */
public class SDKImpl {
    private static final String TAG = "QGSDKImpl";
    /**
     * Created eagerly with the class; the private constructor keeps it the only instance.
     */
    private static final SDKImpl instance = new SDKImpl();

    /* 用户中心菜单里的网页地址（初始化数据下发） */
    public static String webUrl = "";

    /**
     * Replaced by init, login, the lifecycle calls and onUserCenterShown. onLoginResult shows the
     * user-centre entry on whichever activity was set last.
     */
    private Activity activity;
    /**
     * Always the application context of the last activity set, so it outlives that activity. It is
     * null until setActivity first runs.
     */
    private Context context;
    private String productCode = "";
    private final SDKConfig config = new SDKConfig();
    private QuickGameManager.RegisterCallback registerCallback;
    private int currentState;

    private SDKImpl() {
    }

    public static SDKImpl getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
        // Throws if activity is null, since its application context is read at once.
        context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getProductCode() {
        return productCode;
    }

    public SDKConfig getConfig() {
        return config;
    }

    public QGUserData getUserData() {
        return DataManager.getQGUserData();
    }

    public QuickGameManager.RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    /* Payment callbacks live in CallbackRegistry; these are the same store. */
    public QuickGameManager.QGPaymentCallback getPaySdkCallback() {
        return CallbackRegistry.INSTANCE.getPaymentCallback();
    }

    public GooglePurchaseCallback getGooglePaySdkCallback() {
        return CallbackRegistry.INSTANCE.getGooglePurchaseCallback();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Stores the game's callback, then fetches the init data; the result goes to onInitFinished.
     */
    public void init(Activity activity, String productCode, QuickGameManager.SDKCallback callback) {
        setActivity(activity);
        this.productCode = productCode;
        // The callback is registered before the request, so both the success and failure paths can
        // reach it.
        CallbackRegistry.INSTANCE.setSdkCallback(callback);
        ApiClient.INSTANCE.request("/v1/system/init", null, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                try {
                    // A reply with no data object skips reading but still reports success.
                    if (data != null) readInitData(data);
                } catch (Exception e) {
                    Log.w(TAG, "init data " + e.getMessage());
                    // Any exception while reading, such as a shape Gson cannot map, reports
                    // failure and skips the version check.
                    CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(false, String.valueOf(e.getMessage()));
                    return;
                }
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(true, result.optString("message"));
                Version version = DataManager.getInitData().getVersion();
                // A newer server build opens the check screen after the game has heard of success.
                // For example, server version code 12 against a build of 11 opens it, while equal
                // codes do not.
                if (version != null && version.getVersionCode() > BuildConfig.VERSION_CODE)
                    activity.startActivity(new Intent(activity, CheckActivity.class));
            }

            @Override
            public void onFailed(ApiException error) {
                Log.w(TAG, "init failed " + error.getErrorMsg());
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(false, error.getErrorMsg());
            }
        });
    }

    public void readInitData(JSONObject data) {
        Gson gson = new Gson();
        // The whole data object maps to InitData. The notices are parsed again into a typed list,
        // since Gson needs a TypeToken for a generic list type.
        InitData initData = gson.fromJson(data.toString(), InitData.class);
        DataManager.setInitData(initData);
        JSONArray notices = data.optJSONArray("notices");
        if (notices != null) {
            List<NoticeBean> list = gson.fromJson(notices.toString(), new TypeToken<List<NoticeBean>>() {
            }.getType());
            DataManager.setNotices(list);
        }
        // Each of these keys is applied only when present, so a reply without it keeps the earlier
        // value.
        if (data.has("versionName")) DataManager.setServiceAgreementUrl(data.optString("versionName"));
        if (data.has("serverUrl")) DataManager.setPrivacyPolicyUrl(data.optString("serverUrl"));
        if (data.has("agreementUrl")) DataManager.setAgreementUrl(data.optString("agreementUrl"));
        if (data.has("webUrl")) webUrl = data.optString("webUrl");
        // Whether the floating user-centre entry may show comes from the product config. If the
        // config is null, this throws and init reports failure.
        AppConfig.INSTANCE.setUserCenterEnabled(initData.getProductConfig().isShowFloat());
        initData.checkLoginTypes();
        // Tracking tools start only when the product config names an event tool, and AppsFlyer
        // starts at once.
        if (initData.getProductConfig().getEvtTool() != null) {
            ThirdPartySdkInit.INSTANCE.initAppsFlyer(context);
            // First run: the consent screen asks first and starts Adjust when it closes.
            if (AgreementPrefs.INSTANCE.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) ThirdPartySdkInit.INSTANCE.initAdjust(context);
            else DMAOptionActivity.launch(activity);
        }
    }

    /**
     * With a cached token and auto login allowed, logs in by token; otherwise (or when the token
     * is refused) opens the login screen.
     */
    public void login(final Activity activity) {
        setActivity(activity);
        LocalToken local = AccountCache.getInstance().getLocalToken();
        // Auto login needs the config to allow it, no manual logout since the last successful
        // login, and both stored tokens non-empty. Only the second token is sent.
        if (!config.noAutoLogin() && !DataManager.isManualCloseAutoLogin() && local != null
                && !TextUtils.isEmpty(local.getFirstToken()) && !TextUtils.isEmpty(local.getToken())) {
            // The presenter reports back to TokenLoginView, which turns success into onLoginResult
            // and any error into the login screen.
            new AccountPresenter(new TokenLoginView(activity)).loginWithToken(local.getToken());
            return;
        }
        HWLoginActivity.start(activity, false);
    }

    /**
     * Every login screen ends here: success marks the session logged in and shows the floating
     * user-centre entry (when the init data allows it), and the game hears the result with the
     * current user.
     */
    public void onLoginResult(QGUserHolder holder) {
        // State code 1 means success. For any other code, the session is left as it was and the
        // game is only told the result.
        if (holder.getStateCode() == 1) {
            DataManager.setLoggedIn(true);
            // Clearing the manual-logout flag lets the next login call try the cached token again.
            DataManager.setManualCloseAutoLogin(false);
            HeartbeatHelper.INSTANCE.stop();
            // Stopped, then started, so a repeat login restarts the heartbeat for the new session.
            HeartbeatHelper.INSTANCE.start();
            UserCenterHost.UserCenterActions.showUserCenterMenu(QuickGameManager.getInstance(), activity);
        }
        CallbackRegistry.INSTANCE.getSdkCallback().onLoginFinished(DataManager.getQGUserData(), holder);
    }

    /**
     * Clears the user, removes the floating entry, closes the SDK's screens and tells the game.
     * The saved token is forgotten, so the next login, or any sign-in screen, asks again instead of
     * reusing the logged-out session; the login form's account history stays.
     */
    public void logout(Activity activity) {
        DataManager.reset();
        AccountCache.getInstance().forgetToken();
        // This flag keeps login from using a token until onLoginResult clears it on the next
        // success.
        DataManager.setManualCloseAutoLogin(true);
        HeartbeatHelper.INSTANCE.stop();
        MenuRegistry.INSTANCE.hide();
        EventBus.getDefault().post(new EventMessage("action.logout"));
        CallbackRegistry.INSTANCE.getSdkCallback().onLogout();
    }

    /**
     * The old session ends with the password change, so the user is logged out.
     */
    public void handlePasswordChanged(Activity activity) {
        logout(activity);
    }

    public void onUserCenterShown(Activity activity) {
        setActivity(activity);
    }

    /**
     * Asks Google Play for the details of the given in-app products; any failure answers an empty
     * list.
     */
    public void querySkuDetails(final ArrayList<String> ids, final QueryGoogleSkuListener listener) {
        // A separate client, not BillingManager's. Its purchase listener ignores results, and it
        // is ended once the query answers or setup fails.
        final BillingClient client = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> {
                })
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup answers an empty list rather than an error, so callers see the
                // same result as for no products.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    client.endConnection();
                    if (listener != null) listener.onResult(new ArrayList<SkuDetails>());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(ids)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                client.querySkuDetailsAsync(params, (billingResult, list) -> {
                    client.endConnection();
                    // A null list from Play becomes an empty one. The query's own result code is
                    // not checked, so the listener gets whatever list came back.
                    if (listener != null) listener.onResult(list != null ? list : new ArrayList<SkuDetails>());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Receives AccountPresenter's results for the token login. The code-sending callbacks do
     * nothing.
     */
    private class TokenLoginView implements AccountView {
        private final Activity activity;

        TokenLoginView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            // A fresh holder with state code 1 is enough for onLoginResult to treat the login as
            // successful.
            QGUserHolder holder = new QGUserHolder();
            holder.setStateCode(1);
            onLoginResult(holder);
        }

        @Override
        public void onError(String msg) {
            // Any error falls back to the login screen, and the game is not told.
            HWLoginActivity.start(activity, false);
        }

        @Override
        public void onTokenError(String msg) {
            Log.w(TAG, "token login failed " + msg);
            HWLoginActivity.start(activity, false);
        }

        @Override
        public void onCodeSent(String email, int type) {
        }

        @Override
        public void onCodeSendError(String email, int type, String msg) {
        }
    }
}
