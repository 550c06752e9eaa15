/*
 * Single shared payment channel created lazily on first request; its pay step runs the inherited
 * pay handling with the order and role, logs the call, then starts payment for the activity.
 */
package billing2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.misavo.game.bean.QGOrderInfo;
import com.misavo.game.bean.QGRoleInfo;
import com.misavo.game.utils.log.QGLog;

import org.json.JSONObject;

/**
 * 描述：商店订单
 */
public class OrderStore extends PayChannel {

    /**
     * Being volatile lets the double-checked locking in getInstance hand a fully constructed
     * object to threads that skip the lock.
     */
    private static volatile OrderStore instance;

    private OrderStore() {

    }

    public static OrderStore getInstance() {
        if (instance == null) {
            synchronized (OrderStore.class) {
                if (instance == null) {
                    instance = new OrderStore();
                }
            }
        }
        return instance;
    }


    @Override
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        super.pay(activity, orderInfo, roleInfo);
        QGLog.d("PayManager", "callGooglePlay");
        launchPayment(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onJsEvent(String eventName, final Activity activity, View view, JSONObject json) {

    }
}
