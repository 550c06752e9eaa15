package com.misavo.game.model;

/**
 * Outcome of a login: state code 1 success, 2 cancel, 3 failure (with a message).
 */
public class QGUserHolder {
    /**
     * Stays 0 until set, and 0 is none of the three outcomes.
     */
    private int stateCode;
    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
