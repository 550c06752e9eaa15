package com.misavo.game.bean;

/**
 * Which channels the current account is bound to, with the account name shown for each.
 */
public class QGUserBindInfo {
    private boolean isBindFacebook;
    private boolean isBindGoogle;
    private boolean isBindEmail;
    private boolean isBindVk;
    private boolean isBindPlay;
    private boolean isBindLine;
    private boolean isBindTwitter;
    private boolean isBindNaver;
    private boolean isBind94Hi;
    private boolean isBindTapTap;
    private boolean isBindPPID;
    private boolean isBindApple;
    private boolean isBindTikTok;
    private boolean isBindPhone;
    private String fbAccountName;
    private String googleAccountName;
    private String emailAccountName;
    private String vkAccountName;
    private String playAccountName;
    private String lineAccountName;
    private String twitterAccountName;
    private String naverAccountName;
    private String tapTapAccountName;
    private String ppidAccountName;
    private String appleAccountName;
    private String tiktokAccountName;
    private String phoneNum;

    public boolean isBindFacebook() {
        return isBindFacebook;
    }

    public void setBindFacebook(boolean value) {
        isBindFacebook = value;
    }

    public boolean isBindGoogle() {
        return isBindGoogle;
    }

    public void setBindGoogle(boolean value) {
        isBindGoogle = value;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean value) {
        isBindEmail = value;
    }

    public boolean isBindVk() {
        return isBindVk;
    }

    public void setBindVk(boolean value) {
        isBindVk = value;
    }

    public boolean isBindPlay() {
        return isBindPlay;
    }

    public void setBindPlay(boolean value) {
        isBindPlay = value;
    }

    public boolean isBindLine() {
        return isBindLine;
    }

    public void setBindLine(boolean value) {
        isBindLine = value;
    }

    public boolean isBindTwitter() {
        return isBindTwitter;
    }

    public void setBindTwitter(boolean value) {
        isBindTwitter = value;
    }

    public boolean isBindNaver() {
        return isBindNaver;
    }

    public void setBindNaver(boolean value) {
        isBindNaver = value;
    }

    public boolean isBind94Hi() {
        return isBind94Hi;
    }

    public void setBind94Hi(boolean value) {
        isBind94Hi = value;
    }

    public boolean isBindTapTap() {
        return isBindTapTap;
    }

    public void setBindTapTap(boolean value) {
        isBindTapTap = value;
    }

    public boolean isBindPPID() {
        return isBindPPID;
    }

    public void setBindPPID(boolean value) {
        isBindPPID = value;
    }

    public boolean isBindApple() {
        return isBindApple;
    }

    public void setBindApple(boolean value) {
        isBindApple = value;
    }

    public boolean isBindTikTok() {
        return isBindTikTok;
    }

    public void setBindTikTok(boolean value) {
        isBindTikTok = value;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean value) {
        isBindPhone = value;
    }

    public String getFbAccountName() {
        return fbAccountName;
    }

    public void setFbAccountName(String fbAccountName) {
        this.fbAccountName = fbAccountName;
    }

    public String getGoogleAccountName() {
        return googleAccountName;
    }

    public void setGoogleAccountName(String googleAccountName) {
        this.googleAccountName = googleAccountName;
    }

    public String getEmailAccountName() {
        return emailAccountName;
    }

    public void setEmailAccountName(String emailAccountName) {
        this.emailAccountName = emailAccountName;
    }

    public String getVkAccountName() {
        return vkAccountName;
    }

    public void setVkAccountName(String vkAccountName) {
        this.vkAccountName = vkAccountName;
    }

    public String getPlayAccountName() {
        return playAccountName;
    }

    public void setPlayAccountName(String playAccountName) {
        this.playAccountName = playAccountName;
    }

    public String getLineAccountName() {
        return lineAccountName;
    }

    public void setLineAccountName(String lineAccountName) {
        this.lineAccountName = lineAccountName;
    }

    public String getTwitterAccountName() {
        return twitterAccountName;
    }

    public void setTwitterAccountName(String twitterAccountName) {
        this.twitterAccountName = twitterAccountName;
    }

    public String getNaverAccountName() {
        return naverAccountName;
    }

    public void setNaverAccountName(String naverAccountName) {
        this.naverAccountName = naverAccountName;
    }

    public String getTapTapAccountName() {
        return tapTapAccountName;
    }

    public void setTapTapAccountName(String tapTapAccountName) {
        this.tapTapAccountName = tapTapAccountName;
    }

    public String getPpidAccountName() {
        return ppidAccountName;
    }

    public void setPpidAccountName(String ppidAccountName) {
        this.ppidAccountName = ppidAccountName;
    }

    public String getAppleAccountName() {
        return appleAccountName;
    }

    public void setAppleAccountName(String appleAccountName) {
        this.appleAccountName = appleAccountName;
    }

    public String getTiktokAccountName() {
        return tiktokAccountName;
    }

    public void setTiktokAccountName(String tiktokAccountName) {
        this.tiktokAccountName = tiktokAccountName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
