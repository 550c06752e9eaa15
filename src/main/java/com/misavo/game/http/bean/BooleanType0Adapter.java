package com.misavo.game.http.bean;

import android.text.TextUtils;

import com.qg.gson.TypeAdapter;

import app.json.i1l_2;
import app.json.ms_2;
import app.json.yu_2;

/**
 * Reads a Boolean from flexible JSON, where the number or string "0" counts as true, and writes it
 * back as a plain JSON boolean or null.
 */
public class BooleanType0Adapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(yu_2 in) {
        ms_2 jsonToken = in.pm();
        switch (jsonToken) {
            case BOOLEAN:
                return in.adb();
            // A JSON null is consumed and read as false, never as a null Boolean.
            case NULL:
                in.re();
                return false;
            case STRING:
                String value = in.sq();
                return toBoolean(value);
            case NUMBER:
                // Numeric input is read as an int, so only exactly 0 is true: 0 gives true, while
                // 1 and -1 give false.
                int i = in.qj();
                return i == 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public void write(i1l_2 out, Boolean aBoolean) {
        if (aBoolean == null) {
            out.lli();
        } else {
            out.yu(aBoolean);
        }
    }
    /**
     * True for "true" in any case or exactly "0"; null, empty, "1" or " 0" give false.
     */
    public static boolean toBoolean(String value) {
        return !TextUtils.isEmpty(value)
                && (value.equalsIgnoreCase("true") || value.equals("0"));
    }
}
