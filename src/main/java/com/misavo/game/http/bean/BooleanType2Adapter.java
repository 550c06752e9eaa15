package com.misavo.game.http.bean;

import android.text.TextUtils;

import com.qg.gson.TypeAdapter;

import app.json.i1l_2;
import app.json.ms_2;
import app.json.yu_2;

/**
 * Same as the other Boolean adapters, except that the number or string "2" counts as true.
 */
public class BooleanType2Adapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(yu_2 in) {
        ms_2 jsonToken = in.pm();
        switch (jsonToken) {
            case BOOLEAN:
                return in.adb();
            case NULL:
                in.re();
                return false;
            case STRING:
                String value = in.sq();
                return toBoolean(value);
            case NUMBER:
                // Only exactly 2 is true here: 2 gives true, while 0 and 1 give false.
                int i = in.qj();
                return i == 2;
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
     * True for "true" in any case or exactly "2"; null, empty or other digits give false.
     */
    public static boolean toBoolean(String value) {
        return !TextUtils.isEmpty(value)
                && (value.equalsIgnoreCase("true") || value.equals("2"));
    }
}
