package com.misavo.game.innerbean;

import com.google.gson.annotations.JsonAdapter;
import com.misavo.game.http.bean.BooleanTypeAdapter;

/**
 * Server bind state of the account, one entry per channel; a channel the server leaves out stays
 * null.
 */
public class BindInfo {
    public Item bindFB;
    public Item bindGoogle;
    public Item bindEmail;
    public Item bindVK;
    public Item bindPlay;
    public Item bindLine;
    public Item bindTwitter;
    public Item bindNaver;
    public Item bd94hi;
    public Item bdTapTap;
    public Item bdPPID;
    public Item signApple;
    public Item bdTiktok;

    /**
     * One channel: whether it is bound, the channel's user id and its account name.
     */
    public static class Item {
        @JsonAdapter(BooleanTypeAdapter.class)
        private boolean isBind;
        private String buid;
        private String otherAccountName;

        public boolean isBind() {
            return isBind;
        }

        public String getBuid() {
            return buid;
        }

        public String getOtherAccountName() {
            return otherAccountName;
        }
    }
}
