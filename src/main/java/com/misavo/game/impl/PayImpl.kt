/*
 * Fetches the goods catalogue from the server, takes each goodsId in order and hands that list,
 * with the listener unchanged, to SDKImpl for SKU lookup. A failed request, or a response without
 * a data array, instead gives the listener an empty list.
 */
package com.misavo.game.impl

import android.util.Log
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.misavo.game.SDKImpl
import com.misavo.game.innerbean.GoodsInfo
import com.misavo.game.listener.QueryGoogleSkuListener
import org.json.JSONObject

object PayImpl {

    fun getAllGoodsIds(listener: QueryGoogleSkuListener?) {
        ApiClient.get(
            "/v1/system/goodsList",
            null,
            object : ApiCallback<JSONObject> {
                override fun onFailed(error: ApiException) {
                    listener?.onResult(emptyList())
                }

                override fun onSuccess(result: JSONObject) {
                    Log.d("QGPayImpl", "onSuccess $result")
                    val data = result.optJSONArray("data")
                    if (data != null) {
                        // The data array is turned back into a string and parsed by Gson into
                        // GoodsInfo items. An empty array gives an empty id list, which is still
                        // passed to querySkuDetails. Duplicates are kept, so
                        // [{goodsId:"a"},{goodsId:"a"}] becomes ["a","a"].
                        val newList =
                            Gson().fromJson<ArrayList<GoodsInfo>>(data.toString(), object : TypeToken<List<GoodsInfo>>() {

                            }.type)

                        val list = ArrayList<String>()
                        for (item in newList) {
                            list.add(item.goodsId)
                        }
                        SDKImpl.getInstance().querySkuDetails(list, listener)
                    } else {
                        listener?.onResult(emptyList())
                    }
                }
            },
        )
    }
}
