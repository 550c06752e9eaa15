/*
 * Asks for the notification permission on Android 13 and newer through a short-lived activity that
 * closes itself when done. checkNotificationPermission starts the activity only when the Firebase
 * messaging service class can be loaded; otherwise the thrown exception is only logged. onCreate
 * then requests POST_NOTIFICATIONS, or finishes at once when the permission is already granted or
 * the device is older. The permission result closes the activity whatever the answer.
 */
package com.misavo.game.firebase

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.misavo.game.R
import com.misavo.game.base.BaseActivity

class NotificationRequestActivity : BaseActivity() {

    companion object {
        private const val TAG = "QGNotifyRequestAct"
        private const val REQUEST_CODE = 2403

        @JvmStatic
        fun checkNotificationPermission(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // Used as a probe: if the class is not on the classpath, forName throws and no
                    // activity is launched.
                    Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
                    val intent = Intent(activity, NotificationRequestActivity::class.java)
                    activity.startActivity(intent)
                } catch (exception: Exception) {
                    Log.d(TAG, "" + exception.message)
                }
            }
        }
    }

    private fun requestNotification() {
        val checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        Log.d(TAG, "checkPermission $checkPermission")
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestPermissions")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE
            )
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // Repeated here so that launching the activity directly on an older device just closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotification()
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Closes after any answer, granted or denied; requestCode is not checked.
        finish()
    }
}
