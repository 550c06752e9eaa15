package app.net

/**
 * Answer of one server call, delivered on the main thread. T is "in", so a callback taking
 * JSONObject? also serves where JSONObject is handed over.
 */
interface ApiCallback<in T> {
    /**
     * For app.net.ApiClient calls, result is the whole envelope, not only its data.
     */
    fun onSuccess(result: T)

    fun onFailed(error: ApiException)
}
