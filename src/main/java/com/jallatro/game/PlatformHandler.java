/*
 * Static entry points, called by class name, that pass game script requests on to the shared
 * JSWrapper and return JSON strings for some of them. initSDK and login answer at once with fixed
 * JSON; the real login result reaches the script later through JSWrapper's callback.
 */
package com.jallatro.game;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler {
    /**
     * This activity is separate from the one JSWrapper holds, and none of the static methods read
     * it.
     */
    private Activity mActivity;

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getmActivity() {
        return this.mActivity;
    }

    /**
     * The callback argument is ignored; only a log line is printed.
     */
    public static void setSwitchAccountListener(int switchCallback) {
        System.out.println("set SwitchAccount");
    }

    /**
     * The callback id is ignored, and the task posted to the GL thread only logs.
     */
    public static void setLogoutListener(int callback) {
        System.out.println("========set logout");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("=======java call js logout listener");
            }
        });
    }

    /**
     * Returns fixed success JSON without touching the SDK; JSWrapper.initSDK is not called here.
     */
    public static String initSDK() {
        System.out.println("=============init sdk");
        JSONObject initJson = new JSONObject();
        try {
            initJson.put("result", "success");
            initJson.put("message", "");
            initJson.put("trace", "trace");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return initJson.toString();
    }

    /**
     * Starts the SDK login, which runs later on the UI thread, then returns the same fixed JSON
     * whatever the outcome. The real uid is delivered afterwards through SDKLoginCallback.
     */
    public static String login() {
        System.out.println("=================android login");
        JSWrapper.getInstance().login();

        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("result", "success");
            loginJson.put("uid", "aaa123");
            loginJson.put("cid", "");
            loginJson.put("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginJson.toString();
    }
    public static void logout() {
        JSWrapper.getInstance().logout();
    }
    public static void setRoleData(String userinfo) {
        System.out.println("==========android setRoleData");
        JSWrapper.getInstance().setRoleData(userinfo);
    }
    public static void pay(String productInfo, String userinfo) {
        JSWrapper.getInstance().pay(productInfo, userinfo);
    }
    public static void usercenter() {
        JSWrapper.getInstance().usercenter();
    }
    public static void presentActivity(String switchProduct) {
        JSWrapper.getInstance().presentActivity(switchProduct);
    }
    public static void marketScore() {
        JSWrapper.getInstance().marketScore();
    }
    public static void gotoFB() {
        JSWrapper.getInstance().gotoFB();
    }
    public static String getAreaSymbol() {
        return JSWrapper.getInstance().getAreaSymbol();
    }
    public static void customService(String strUserinfo) {
        JSWrapper.getInstance().openCustomerService(strUserinfo);
    }
    public static void evaluate() {
        JSWrapper.getInstance().evaluate();
    }
    public static void openUrl(String strUrl) {
        JSWrapper.getInstance().openUrl(strUrl);
    }


}
