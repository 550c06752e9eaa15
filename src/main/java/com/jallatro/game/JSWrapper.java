/*
 * Bridges the Cocos2d-x game's script layer to the QuickGameManager SDK. One shared instance holds
 * the SDK handle and the current activity, and forwards login, logout, role reports, payment,
 * review and activity lifecycle calls to the SDK. onCreate must run first, because it is the only
 * place that fetches the SDK handle. setmActivity must be called before any method that uses
 * mActivity, including the login callback. SDK screens are posted to the UI thread, results for
 * the script engine go to the GL thread, and role and payment data arrive as JSON strings parsed
 * into SDK role and order objects.
 */
package com.jallatro.game;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.misavo.game.QuickGameManager;
import com.misavo.game.bean.QGOrderInfo;
import com.misavo.game.bean.QGRoleInfo;
import com.misavo.game.bean.QGUserData;
import com.misavo.game.listener.CallBackListener;
import com.misavo.game.listener.IAdjustListener;
import com.misavo.game.model.QGUserHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JSWrapper {
    private String token;
    private String uid;
    private static JSWrapper instance;
    private QuickGameManager sdkInstance;
    private AppActivity mActivity;
    private String areaSymbol;

    /**
     * Creates the one shared instance on the first call and returns that same object on every
     * later call, so sdkInstance, mActivity and areaSymbol are shared by all callers.
     */
    public static JSWrapper getInstance() {
        if(null == instance) {
            instance = new JSWrapper();
        }
        return instance;
    }
    public void setmActivity (AppActivity activity) {
        this.mActivity = activity;
    }
    public Cocos2dxActivity getmActivity() {
        return this.mActivity;
    }

    /**
     * Fetches the SDK handle, then runs SDK init and the SDK's onCreate on the UI thread with the
     * given activity. The SampleSDKCallback passed to init is what later receives the login
     * result, so this must run before login is called.
     */
    public void onCreate(final AppActivity activity) {
        sdkInstance = QuickGameManager.getInstance();
        final QuickGameManager.SDKCallback sdkCallback = new SampleSDKCallback();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.init(activity, "YOUR_PRODUCT_CODE", sdkCallback);
                sdkInstance.onCreate(activity, new IAdjustListener(){
                    @Override
                    public void onAttributionChanged(AdjustAttribution adjustAttribution) {

                    }
                });
            }
        });
    }

    /**
     * Only sets areaSymbol to "0" and logs, so getAreaSymbol returns null until this has run.
     */
    public void initSDK() {
        areaSymbol = "0";
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("js sdk init");
            }
        });
    }

    /**
     * Shows the SDK login on the UI thread. The outcome is not returned here; it arrives later in
     * SampleSDKCallback.onLoginFinished.
     */
    public void login() {
        System.out.println("SDK login============");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.login(mActivity);
            }
        });
    }
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInstance.logout(mActivity);
            }
        });
    }
    public void exit() {
    }
    public void accountCenter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * Parses the role JSON and submits it to the SDK as role info when nType is present, and sends
     * nTaskId to trackAdjustEvent as an event token when that key is present. A missing field
     * falls back to an empty string or 0, but a present field of the wrong type throws. The
     * exception aborts the rest of the method and is only printed.
     */
    public void setRoleData(String strContent) {
        System.out.println("set role data ==========" + strContent);
        try {
            // Every occurrence of false becomes 0, including any inside string values, so a value
            // like "Partyid":false can then be read by getInt as 0.
            strContent = strContent.replace("false", "0");
            // Only the spaces around the object are dropped; those inside names stay.
            strContent = strContent.trim();
            JSONObject jsonData = new JSONObject(strContent);
            String RoleID = "";
            if (jsonData.has("RoleID")) RoleID = jsonData.getString("RoleID");
            String RoleName= "";
            if (jsonData.has("RoleName")) RoleName= jsonData.getString("RoleName");
            int ZoneId = 0;
            if (jsonData.has("ZoneId")) ZoneId = jsonData.getInt("ZoneId");
            String ZoneName = "";
            if (jsonData.has("ZoneName")) ZoneName = jsonData.getString("ZoneName");
            if (jsonData.has("roleCreateTime")) {
                String rolecreateTime = jsonData.getString("roleCreateTime");
            }
            int gem = 0;
            if (jsonData.has("RemainingSum")) gem = jsonData.getInt("RemainingSum");
            int nLevel = 0;
            if (jsonData.has("RoleLevel")) nLevel = jsonData.getInt("RoleLevel");
            int nPartyId = 0;
            if (jsonData.has("Partyid")) nPartyId = jsonData.getInt("Partyid");
            String strPartyName = "";
            if (jsonData.has("Partyname")) strPartyName = jsonData.getString("Partyname");
            String vip = "0";
            if (jsonData.has("vip")) vip = jsonData.getString("vip");

            // nType only decides whether role info is submitted; its value is not passed on.
            // ZoneId and level go to the SDK as strings, so ZoneId 12 is sent as "12".
            if (jsonData.has("nType")) {
                int nType = jsonData.getInt("nType");
                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(RoleID);
                roleInfo.setRoleName(RoleName);
                roleInfo.setServerId(String.valueOf(ZoneId));
                roleInfo.setServerName(ZoneName);
                roleInfo.setRoleLevel(String.valueOf(nLevel));
                roleInfo.setVipLevel(vip);
                sdkInstance.submitRoleInfo(roleInfo);

            }

            if (jsonData.has("nTaskId")) {
                String nTaskID = jsonData.getString("nTaskId");
                System.out.println("set role data ==taskid====" + nTaskID);
                sdkInstance.trackAdjustEvent(nTaskID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an SDK order and role from two JSON strings and starts the SDK purchase. Unlike
     * setRoleData, every field is read with a getter that throws when the key is missing, so one
     * absent field skips the purchase entirely and the error is only printed.
     */
    public void pay(String strProductInfo, String strUserInfo) {
        System.out.println("sdk pay product" + strProductInfo);
        System.out.println("sdk pay player " + strUserInfo);

        try {
            JSONObject productData = new JSONObject(strProductInfo);
            JSONObject playerInfo = new JSONObject(strUserInfo);
            String nId = productData.getString("nID");
            String orderid = productData.getString("strOrderID");
            // Cents to dollars: 499 gives 4.99.
            final Double nPrice = productData.getInt("nPrice") / 100.0;

            String gemName = productData.getString("strName");

            String roleID = playerInfo.getString("roleID");
            String roleName = playerInfo.getString("roleName");
            final Integer serverID = playerInfo.getInt("serverID");
            String serverName = playerInfo.getString("serverName");
            final Integer roleLevel = playerInfo.getInt("roleLevel");
            String vip = playerInfo.getString("vip");
            String createTime = playerInfo.getString("createTime");
            Double gem = playerInfo.getDouble("gem");
            String partyID = playerInfo.getString("partyID");
            String partyName = playerInfo.getString("partyName");

            QGOrderInfo orderInfo = new QGOrderInfo();
            orderInfo.setProductOrderId(orderid);
            orderInfo.setOrderSubject("钻石");
            // The goods id is the fixed prefix followed by nID, so nID 3 appends ".3".
            orderInfo.setGoodsId("com.talritro.and.animaladventure." + nId);
            orderInfo.setAmount(nPrice);
            orderInfo.setSuggestCurrency("USD");

            // The extras string is the order id with "1001" appended, so order id "A7" gives
            // "A71001".
            orderInfo.setExtrasParams(orderid + "1001");

            QGRoleInfo roleInfo= new QGRoleInfo();
            roleInfo.setRoleId(roleID);
            roleInfo.setRoleName(roleName);
            roleInfo.setServerId(String.valueOf(serverID));
            roleInfo.setServerName(serverName);
            roleInfo.setRoleLevel(String.valueOf(roleLevel));

            // The SDK reports the outcome through one of three callbacks. Only success does more
            // than log: it tracks an event with the SDK's order id and the same nPrice, which is
            // why nPrice is final and can be captured here.
            sdkInstance.pay(mActivity, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
                @Override
                public void onPaySuccess(String productId, String orderId, String channel, String extra) {
                    System.out.println("=====pay succ====");
                    sdkInstance.trackAdjustEvent("u64pjo", orderId, nPrice ,"USD");
                }

                @Override
                public void onPayFailed(String productId, String orderId, String msg) {
                    System.out.println("=====pay fail==== " + msg);
                }

                @Override
                public void onPayCancel(String productId, String orderId, String msg) {
                    System.out.println("=====pay cancel==== ");
                }
            });
        } catch (Exception e) {
            System.out.println("====sdk pay error");
            e.printStackTrace();
        }
    }

    public void usercenter() {
        System.out.println("==========usercenter");
    }
    public void openUrl(String strUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));
        mActivity.startActivity(intent);
    }
    public void evaluate() {
        QuickGameManager.getInstance().openReview(mActivity, new CallBackListener() {
            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Walks the interfaces and their addresses in the order the system lists them, skips loopback
     * and IPv6 addresses, and returns the host address of the first IPv4 address found. Returns an
     * empty string when none is found, or when listing throws, in which case the error is also
     * logged.
     */
    public static String getIPAddress() {
        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("getIPAddress", ex.toString());
        }
        return "";
    }

    public void marketScore() {}
    public void gotoFB() {}
    public void presentActivity(String switchProduct) {}

    public String getAreaSymbol() {
        return areaSymbol;
    }

    /**
     * A malformed string or a missing key throws JSONException, which is caught and printed.
     */
    public void openCustomerService(String strUserinfo) {
        try {
            JSONObject playerInfo = new JSONObject(strUserinfo);
            String roleID = playerInfo.getString("roleID");
            String roleName = playerInfo.getString("roleName");
            String serverName = playerInfo.getString("serverName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the SDK events registered in onCreate; of these, only login does real work.
     */
    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        @Override
        public void onInitFinished(boolean isSuccess, String errMsg) {

        }

        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder userState) {
            // State code 1 is the only case treated as success. Any other code is only logged, and
            // nothing reaches the script.
            if (userState.getStateCode() == 1) {
                final String uid = userData.getUid();
                // evalString runs script code, so the call is posted to the GL thread, where the
                // Cocos2d-x script engine runs.
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("=======login succ======== " + " " + uid);
                        // JSONObject.quote turns the uid into a valid string literal by escaping
                        // quotes and backslashes, so a uid of ab"c is passed as "ab\"c".
                        Cocos2dxJavascriptJavaBridge.evalString("window.callback.SDKLoginCallback(" + JSONObject.quote(uid) + ")");
                    }
                });
            } else {
                System.out.println("=======login failed========");
            }
        }

        @Override
        public void onLogout() {

        }
        @Override
        public void onGooglePlaySub(String productId, String purchaseToken, boolean autoAck, boolean isConsumed) {}
    }

    /**
     * Each lifecycle call forwards to the SDK with mActivity, so it needs setmActivity to have
     * been called and onCreate to have set sdkInstance.
     */
    public void onStart() {
        sdkInstance.onStart(mActivity);
    }
    public void onResume() {
        sdkInstance.onResume(mActivity);
    }
    public void onPause() {
        sdkInstance.onPause(mActivity);
    }
    public void onStop() {
        sdkInstance.onStop(mActivity);
    }
    public void onDestroy() {
        sdkInstance.onDestroy(mActivity);
    }
    /**
     * Passes the results of SDK screens back to the SDK unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

}
