package com.misavo.game.http.bean;

import android.text.TextUtils;

import com.qg.gson.TypeAdapter;

import app.json.i1l_2;
import app.json.ms_2;
import app.json.yu_2;

/**
 * Boolean adapter where the number or string "1" counts as true, alongside "true" in any case.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(yu_2 in) {
        ms_2 jsonToken = in.pm();
        switch (jsonToken) {
            case BOOLEAN:
                return in.adb();
            case NULL:
                // The null token must be consumed before returning false, or the reader would stay
                // stuck on it.
                in.re();
                return false;
            case STRING:
                String value = in.sq();
                return toBoolean(value);
            case NUMBER:
                // Only exactly 1 is true: 1 gives true, while 0 and 2 give false.
                int i = in.qj();
                return i == 1;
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
     * True for "true" in any case or exactly "1"; null, empty or "yes" give false.
     */
    public static boolean toBoolean(String value) {
        return !TextUtils.isEmpty(value)
                && (value.equalsIgnoreCase("true") || value.equals("1"));
    }
}
