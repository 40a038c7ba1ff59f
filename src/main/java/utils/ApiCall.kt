package utils

import com.google.gson.Gson
import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.connectivity
import logging.ErrorLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/** A request that the repositories return, sent by subscribe on the shared session off the calling thread. */
class ApiCall<T>(private val request: Request, private val type: Class<T>) {

    /** A JSON reply is parsed, a ResponseBody handed on unread; a non-2xx reply is an error. */
    fun subscribe(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) {
        connectivity.session().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onError(e)

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} from ${request.url}")
                    if (type == ResponseBody::class.java) type.cast(response.body)
                    else response.body!!.use { Gson().fromJson(it.charStream(), type) }
                } catch (e: Exception) {
                    response.close()
                    return onError(e)
                }
                onSuccess(result)
            }
        })
    }
}

/** Calls block with the result; a failure is logged. */
fun <T> ApiCall<T>.handleResponse(block: (T) -> Unit) =
    subscribe({ ErrorLogger.logError("ApiCall", "handleResponse", it) }, block)

/** A call to url; a json body is sent as JSON. */
inline fun <reified T> apiCall(url: String, method: String = "GET", json: Any? = null) = ApiCall(
    Request.Builder().url(url)
        .method(method, json?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) })
        .build(), T::class.java
)

/** The app's backend URL with these path segments and query parameters, each escaped. */
fun backendUrl(vararg segments: String, query: Map<String, String> = emptyMap()) =
    ShopConfig.BACKEND_URL.toHttpUrl().newBuilder().apply {
        segments.forEach { addPathSegment(it) }
        query.forEach { (name, value) -> addQueryParameter(name, value) }
    }.build().toString()
