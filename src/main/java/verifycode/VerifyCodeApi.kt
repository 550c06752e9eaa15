package verifycode

import app.net.ApiCallback
import app.net.ApiClient
import org.json.JSONObject

/**
 * Asks the server to e-mail a verification code. scene is the purpose the code is later checked
 * for (1 register, 2 bind e-mail, 4 reset password).
 */
object VerifyCodeApi {
    fun sendCode(email: String, scene: Int, callback: ApiCallback<JSONObject>) {
        // Sent as given: scene stays an Int, and the e-mail is not checked here; see
        // InputValidator.
        val params = HashMap<String, Any>()
        params["email"] = email
        params["scene"] = scene
        ApiClient.request("/v1/user/sendCode", params, callback)
    }
}
