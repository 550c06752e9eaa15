/*
 * Repeats a server status request on the main thread every 60 seconds. start schedules the first
 * run a minute later, each run sends the request and then schedules itself again, and stop cancels
 * the pending run. pause only skips the request while the loop keeps ticking, so resume takes
 * effect at the next tick.
 */
package app.net

import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject

object HeartbeatHelper {

    val handler = Handler(Looper.getMainLooper())
    private var paused = false

    private val heartbeatTask = object : Runnable {
        override fun run() {
            postOnlineStatus()
            handler.postDelayed(this, 60 * 1000L)
        }
    }

    private fun postOnlineStatus() {
        if (paused) return
        ApiClient.request("/v1/auth/asyUonline", null, HeartbeatCallback())
    }

    fun resume() {
        paused = false
    }

    fun pause() {
        paused = true
    }

    fun start() {
        handler.postDelayed(heartbeatTask, 60 * 1000L)
    }

    fun stop() {
        handler.removeCallbacks(heartbeatTask)
    }

    private class HeartbeatCallback : ApiCallback<JSONObject> {
        override fun onFailed(error: ApiException) {
            Log.w("QGHeartBeatHelper", error.message ?: "onFailed")
        }

        override fun onSuccess(result: JSONObject) {
            Log.d("QGHeartBeatHelper", "success")
        }
    }
}
