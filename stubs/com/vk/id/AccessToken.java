// Stand-in for the VK ID SDK's com.vk.id.AccessToken.
package com.vk.id;

/**
 * Only token and user ID here; VK ID's AccessToken also carries expiry and user data.
 */
public class AccessToken {
    private final String token;
    private final long userID;

    public AccessToken(String token, long userID) {
        this.token = token;
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public long getUserID() {
        return userID;
    }
}
