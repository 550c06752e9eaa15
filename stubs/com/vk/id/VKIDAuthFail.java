// Stand-in for the VK ID SDK's com.vk.id.VKIDAuthFail.
package com.vk.id;

/**
 * Only Canceled exists here; VK ID has further failure kinds, such as failed API calls.
 */
public abstract class VKIDAuthFail {
    private final String description;

    VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static final class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }
}
