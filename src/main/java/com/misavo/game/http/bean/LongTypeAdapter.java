package com.misavo.game.http.bean;

import com.qg.gson.TypeAdapter;
import com.misavo.game.utils.log.QGLog;

import app.json.i1l_2;
import app.json.ms_2;
import app.json.yu_2;

/**
 * Reads a Long from a JSON number or a numeric string, falling back to 0 rather than failing.
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(yu_2 reader) {
        long value = 0;
        ms_2 jsonToken = reader.pm();
        switch (jsonToken) {
            case NUMBER:
                value = reader.ll1();
                break;
            case STRING:
                String content = reader.sq();
                value = toLong(content);
                break;
            // Other tokens, including null, are not consumed here and yield 0.
            default:
                break;
        }
        return value;
    }

    @Override
    public void write(i1l_2 writer, Long value) {
        if (value == null) {
            writer.lli();
        } else {
            writer.yu(value);
        }
    }
    /**
     * Unparseable input such as "12a", "" or null is logged and gives 0, so 0 cannot be told apart
     * from bad input.
     */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            QGLog.w("StringToLong", "parseLong " + e.getMessage());
            return 0;
        }
    }
}
