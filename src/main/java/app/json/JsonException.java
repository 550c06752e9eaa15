/*
 * An IOException subclass that carries only a detail message.
 */
package app.json;

import java.io.IOException;

public final class JsonException extends IOException {
    private static final long serialVersionUID = 1L;

    public JsonException(String detailMessage) {
        super(detailMessage);
    }
}
