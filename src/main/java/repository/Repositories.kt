package repository

import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.data.model.response.AppAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.SfTokenResponse
import okhttp3.ResponseBody
import request.BlynkAnalyticsCheckoutClicked
import request.BlynkAnalyticsMakePayment
import request.BlynkAnalyticsRemoveCartRequest
import request.BlynkAnalyticsRequest
import utils.apiCall
import utils.backendUrl

class AuthRepository {
    fun getSfToken() =
        apiCall<SfTokenResponse>(backendUrl("sf-token", query = mapOf("store_id" to ShopConfig.SHOPIFY_STORE_ID)))
}

class AddressRepository

class AnalyticsRepository {
    fun getAppAnalytics(appId: String) =
        apiCall<AppAnalyticsResponse>(backendUrl("analytics", "app", query = mapOf("app_id" to appId)))

    fun getPushNotificationAnalytics(appId: String, page: String) = apiCall<PushNotificationAnalyticsResponse>(
        backendUrl("analytics", "push", query = mapOf("app_id" to appId, "page" to page))
    )
}

class BlynkRepository {
    fun postRequest(url: String, body: BlynkAnalyticsRequest) = apiCall<ResponseBody>(url, "POST", body)

    fun postCheckoutClicked(url: String, body: BlynkAnalyticsCheckoutClicked) = apiCall<ResponseBody>(url, "POST", body)

    fun postMakePayment(url: String, body: BlynkAnalyticsMakePayment) = apiCall<ResponseBody>(url, "POST", body)

    fun postRemoveFromCart(url: String, body: BlynkAnalyticsRemoveCartRequest) = apiCall<ResponseBody>(url, "POST", body)
}

class OrderRepository {
    fun getAvailability(appId: String, customerId: String) = apiCall<ResponseBody>(
        backendUrl("orders", "availability", query = mapOf("app_id" to appId, "customer_id" to customerId))
    )

    fun reorder(orderId: String) = apiCall<ResponseBody>(backendUrl("orders", orderId, "reorder"), "POST", emptyMap<String, String>())
}
