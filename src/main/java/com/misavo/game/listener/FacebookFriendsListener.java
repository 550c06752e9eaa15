/*
 * Callback that receives its result as an org.json JSONArray.
 */
package com.misavo.game.listener;

import org.json.JSONArray;

public interface FacebookFriendsListener {
    void onResult(JSONArray data);
}
