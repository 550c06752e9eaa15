/*
 * Contract for tracing each step of a login flow, where implementers receive an event constant
 * plus free-form extra text.
 */
package com.misavo.game.listener;

public interface LoginEventTraceListener {

    /**
     * 事件
     */
    public static enum LoginEvent{
        /**
         * Declaration order fixes ordinal(), so inserting or reordering constants changes any
         * mapping based on ordinals.
         */
        LOGIN_START,
        FREE_LOGIN_START,
        SHOW_LOGIN_VIEW,
        CLICK_VIEW_BACK,
        LOGIN_END_WITH_CANCEL,
        LOGIN_END_WITH_SUCCESS,
        LOGIN_END_WITH_FAILED,
        REGISTER_START,
        REGISTER_FAILED,
        REGISTER_SUCCESS,
        /**
         * Each channel (email, Facebook, Google, guest) has a START event and end events, and
         * Facebook and Google add a VERIFY stage after their end events.
         */
        EMAIL_LOGIN_START,
        EMAIL_LOGIN_END_WITH_FAILED,
        EMAIL_LOGIN_END_WITH_SUCCESS,
        FACEBOOK_LOGIN_START,
        FACEBOOK_LOGIN_END_WITH_CANCEL,
        FACEBOOK_LOGIN_END_WITH_FAILED,
        FACEBOOK_LOGIN_END_WITH_SUCCESS,
        FACEBOOK_LOGIN_VERIFY_START,
        FACEBOOK_LOGIN_VERIFY_FAILED,
        FACEBOOK_LOGIN_VERIFY_SUCCESS,
        GOOGLE_LOGIN_START,
        GOOGLE_LOGIN_END_WITH_CANCEL,
        GOOGLE_LOGIN_END_WITH_FAILED,
        GOOGLE_LOGIN_END_WITH_SUCCESS,
        GOOGLE_LOGIN_VERIFY_START,
        GOOGLE_LOGIN_VERIFY_FAILED,
        GOOGLE_LOGIN_VERIFY_SUCCESS,
        GUEST_LOGIN_START,
        GUEST_LOGIN_END_WITH_FAILED,
        GUEST_LOGIN_END_WITH_SUCCESS,
        /**
         * AUTO_LOGIN events exist only in this enum, not in the switch-account enum.
         */
        AUTO_LOGIN_START,
        AUTO_LOGIN_FAILED,
        AUTO_LOGIN_SUCCESS;
    }


    /**
     * 事件回调
     * @param event     事件
     * @param msg       附加信息
     */
    void onEvent(LoginEvent event, String msg);

}
