/*
 * Holds Facebook id and name in static fields, so every instance sees the same values. The Google
 * uid getter reads GoogleBindHelper rather than its own field.
 */
package com.misavo.game.bean;

import login.GoogleBindHelper;

/**
 * 管理第三方账号信息绑定
 */
public class ThirdUserInfo{

    private static String FBUid = "";

    private static String FBUserName = "";

    private static String GoogleUid = "";


    public  String getFBUid() {
        return FBUid;
    }

    public String getFBUserName()
    {
        return FBUserName;
    }

    public String getGoogleUid() { return GoogleBindHelper.getUid(); }

    /**
     * The setters write static fields through this, so a value set on one instance shows through
     * all of them.
     */
    public  void  setFBUid(String FBUid) {this.FBUid = FBUid; }

    public  void  setFBUserName(String FBName) {this.FBUserName = FBName; }

    public void setGoogleUid(String GoogleUid) {this.GoogleUid = GoogleUid; }


}
