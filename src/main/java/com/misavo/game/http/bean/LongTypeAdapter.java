/*
 * Gson adapter for Long fields that accepts both JSON numbers and numeric strings. A string that
 * does not parse yields 0 instead of failing the read. Writing emits the number or JSON null.
 */
package com.misavo.game.http.bean;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.misavo.game.utils.log.QGLog;

import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader reader) throws IOException {
        // Stays 0 for any token that is neither a number nor a string.
        long value = 0;
        JsonToken jsonToken = reader.peek();
        switch (jsonToken) {
            case NUMBER:
                value = reader.nextLong();
                break;
            case STRING:
                String content = reader.nextString();
                // Example: "42" gives 42, while "abc", "", or a value beyond the long range gives
                // 0 after toLong logs a warning.
                value = toLong(content);
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public void write(JsonWriter writer, Long value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
    public static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            QGLog.w("StringToLong", "parseLong " + e.getMessage());
            return 0;
        }
    }
}
