package app.net

import android.os.Handler
import android.os.Looper
import app.manager.DataManager
import com.misavo.game.SDKImpl
import org.json.JSONException
import org.json.JSONObject
import prefs.AppUtils
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * HTTP client of the SDK's server. The base URL is the manifest meta-data "QG_API_URL". The body is
 * a JSON object of the params plus productCode, deviceId and authToken (once logged in); a GET
 * sends the same fields as a query string. The answer is an envelope {"code","message","data"}:
 * code 0 hands the whole envelope to onSuccess, any other code becomes ApiException(code, message),
 * and a network or parse failure ApiException(-1, text). Callbacks run on the main looper.
 */
object ApiClient {
    private const val TIMEOUT_MS = 15000

    /**
     * Two worker threads: at most two requests run at once, and the rest wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    /** POST of the params as a JSON body. */
    fun request(path: String, params: Map<String, Any>?, callback: ApiCallback<JSONObject>) {
        call("POST", path, params, callback)
    }

    fun get(path: String, params: Map<String, Any>?, callback: ApiCallback<JSONObject>) {
        call("GET", path, params, callback)
    }

    private fun call(method: String, path: String, params: Map<String, Any>?, callback: ApiCallback<JSONObject>) {
        executor.execute {
            val result: Any = try {
                send(method, path, params)
            } catch (e: Exception) {
                ApiException(-1, e.message ?: e.toString())
            }
            mainHandler.post {
                if (result is JSONObject) callback.onSuccess(result) else callback.onFailed(result as ApiException)
            }
        }
    }

    /** Returns the envelope on code 0, else the ApiException to report. */
    private fun send(method: String, path: String, params: Map<String, Any>?): Any {
        val body = JSONObject()
        // Params go in first, so a param named productCode, deviceId or authToken is overwritten
        // below.
        params?.forEach { (key, value) -> body.put(key, JSONObject.wrap(value)) }
        val sdk = SDKImpl.getInstance()
        body.put("productCode", sdk.getProductCode())
        body.put("deviceId", DataManager.deviceId)
        val authToken = DataManager.authToken
        // Before login, or with an empty token, no authToken key is sent.
        if (!authToken.isNullOrEmpty()) {
            body.put("authToken", authToken)
        }

        // Without the meta-data the URL is only the path. URL() rejects that, and the caller gets
        // code -1.
        var url = (AppUtils.getMetaData(sdk.getContext(), "QG_API_URL") ?: "") + path
        if (method == "GET") {
            // A GET puts every body field, the token too, into the query. For example, params
            // {"type":2} become "type=2&productCode=…".
            url += "?" + body.keys().asSequence().joinToString("&") {
                URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(body.optString(it), "UTF-8")
            }
        }
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            if (method == "POST") {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = conn.responseCode
            // For status 400 and above the body is read from the error stream, so an error
            // envelope still gets parsed.
            val stream = if (status < 400) conn.inputStream else conn.errorStream
            // A missing stream gives empty text; parsing that fails and the caller gets "HTTP
            // <status>: …".
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            val envelope = try {
                JSONObject(text)
            } catch (e: JSONException) {
                return ApiException(-1, "HTTP $status: ${e.message}")
            }
            // An envelope without a code counts as -1, so it fails.
            val code = envelope.optInt("code", -1)
            return if (code == 0) envelope else ApiException(code, envelope.optString("message"))
        } finally {
            // Runs on the early returns too.
            conn.disconnect()
        }
    }
}
