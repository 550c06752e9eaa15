/*
 * Contract for tracing an account-switch flow, where implementers receive an event constant and
 * extra text.
 */
package com.misavo.game.listener;

public interface SwitchAccountEventTraceListener {

    /**
     * 事件
     */
    public static enum LoginEvent{
        /**
         * This nested LoginEvent is a distinct type from the one in LoginEventTraceListener
         * despite the shared name, so values cannot be passed between the two interfaces.
         */
        CLICK_SWITCH,
        SHOW_LOGIN_VIEW,
        CLICK_VIEW_BACK,
        SWITCH_END_WITH_CANCEL,
        SWITCH_END_WITH_SUCCESS,
        SWITCH_END_WITH_FAILED,
        EMAIL_LOGIN_START,
        EMAIL_LOGIN_END_WITH_FAILED,
        EMAIL_LOGIN_END_WITH_SUCCESS,
        /**
         * Password reset events appear only in this flow, which has no register or auto-login
         * events.
         */
        RESET_PASSWORD_START,
        RESET_PASSWORD_END_WITH_FAILED,
        RESET_PASSWORD_END_WITH_SUCCESS,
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
        GUEST_LOGIN_END_WITH_SUCCESS;
    }


    /**
     * 事件回调
     * @param event     事件
     * @param msg       附加信息
     */
    void onEvent(LoginEvent event, String msg);

}
