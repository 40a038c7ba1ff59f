/*
 * Runs order-related repository calls after a connectivity check and routes their results to
 * caller callbacks. When offline, neither method touches the repository; each reports a "NO
 * INTERNET CONNECTION" Throwable instead.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import com.vajro.model.Product
import com.vajro.robin.kotlin.connectivity
import okhttp3.ResponseBody
import org.json.JSONObject
import parser.JsonParser
import repository.OrderRepository

class OrderViewModel(private val repository: OrderRepository) : ViewModel() {

    fun getAvailability(
        appId: String,
        customerId: String,
        onAvailSuccess: (List<Product>) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        if (connectivity.isConnected()) {
            repository.getAvailability(appId, customerId).subscribe(
                { onErrorReturn(it) },
                {
                    // The response body is read as a string and must hold a JSON object, which
                    // JsonParser.parseProducts turns into the product list.
                    val jsonObject = JSONObject(it.string())
                    onAvailSuccess(JsonParser.parseProducts(jsonObject))
                }
            )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun reorder(
        orderId: String,
        onReOrderSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        if (connectivity.isConnected()) {
            // The raw ResponseBody is passed through unparsed, so the callback is responsible for
            // reading it.
            repository
                .reorder(orderId)
                .subscribe(
                    { onErrorReturn(it) },
                    { onReOrderSuccess(it) }
                )
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
