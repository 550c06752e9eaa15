/*
 * Routes incoming Firebase pushes and token refreshes. A push whose data carries origin
 * "helpshift" goes to the Helpshift helper. Every other push goes to the registered game callback.
 * A new token is stored in the manager and announced to it before the game callback hears of it.
 */
package com.misavo.game.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.manager.CallbackRegistry;
import app.sdk.HelpshiftHelper;

import java.util.Map;

public class HWFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "QGFirebaseMsgService";
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.i(TAG, "onMessageReceived");
		if (remoteMessage.getNotification() != null) {
			Log.i(TAG, "remoteMessage Title:" + remoteMessage.getNotification().getTitle());
			Log.i(TAG, "remoteMessage messageBody:" + remoteMessage.getNotification().getBody());
		}
	    Map<String, String> map = remoteMessage.getData();
	    // A missing origin key yields null, so the push is routed to the game callback like any
	    // non-Helpshift push.
	    String origin = map.get("origin");
	    Log.i(TAG, "remoteMessage origin:" + map.get("origin"));
		// Helpshift pushes go to the Helpshift SDK, all others to the game callback
		if (origin != null && origin.equals("helpshift")) {
			HelpshiftHelper.INSTANCE.handlePush(map);
			return;
		}
		
		CallbackRegistry.INSTANCE.getFirebaseCallback().onMessageReceived(remoteMessage);
	}

    @Override
	public void onNewToken(String token) {
		Log.i(TAG, "Refreshed token: " + token);
		
		// The token is stored first, so the manager already holds the refreshed value when its
		// onNewToken runs.
		HWFirebaseManager.getInstance().setToken(token);
		HWFirebaseManager.getInstance().onNewToken();
		
		CallbackRegistry.INSTANCE.getFirebaseCallback().onNewToken(token);
	}
}
