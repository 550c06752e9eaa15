/*
 * Gson adapter that reads a JSON value into a Boolean where the number two means true. A JSON
 * boolean passes through and null reads as false. The string "true" in any case, or "2", reads as
 * true. Writing emits a JSON boolean or JSON null.
 */
package com.misavo.game.http.bean;

import android.text.TextUtils;

import java.io.IOException;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;

public class BooleanType2Adapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader in) throws IOException {
        // Peeking picks the branch without consuming anything; each of the four cases then
        // consumes exactly one value.
        JsonToken jsonToken = in.peek();
        switch (jsonToken) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return false;
            case STRING:
                String value = in.nextString();
                return toBoolean(value);
            case NUMBER:
                // Example: 2 gives true, while 0 or 1 gives false; nextInt throws
                // NumberFormatException for a number such as 2.5 that is not an int.
                int i = in.nextInt();
                return i == 2;
            default:
                break;
        }
        return false;
    }

    @Override
    public void write(JsonWriter out, Boolean aBoolean) throws IOException {
        if (aBoolean == null) {
            out.nullValue();
        } else {
            out.value(aBoolean);
        }
    }
    /**
     * Null or empty gives false; "True" gives true, but "02" gives false because the match is
     * exact.
     */
    public static boolean toBoolean(String value) {
        return !TextUtils.isEmpty(value)
                && (value.equalsIgnoreCase("true") || value.equals("2"));
    }
}
