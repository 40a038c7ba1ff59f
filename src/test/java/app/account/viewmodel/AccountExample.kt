package app.account.viewmodel

import StubBackend
import android.content.Context
import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.connectivity
import okhttp3.ResponseBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PreferenceHelper
import repository.*
import request.*
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Plays the app's part, not a test: starts as the app does and calls each job once, printing what comes back. */
@RunWith(RobolectricTestRunner::class)
class AccountExample {

    @Test
    fun run() {
        val stub = StubBackend()
        val base = start(RuntimeEnvironment.getApplication(), stub)
        val app = stub.appId
        val tokens = AccessTokenViewModel(AuthRepository())
        show<String>("refreshToken") { ok, _ ->
            tokens.refreshToken(object : RefreshTokenCallback {
                override fun onRefreshSuccess() = ok("success, token ${ShopConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN}")
                override fun onRefreshFailure() = ok("failure")
            })
        }
        tokens.saveToken("my-token", true)
        println("saveToken: ShopConfig holds ${ShopConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN}")
        val address = AddressViewModel(AddressRepository())
        show("deleteAddressLocal 101") { ok, fail -> address.deleteAddressLocal("101", ok, fail) }
        show<String>("deleteAddress 102") { ok, _ -> address.deleteAddress("customer-token", "102", ok, ok) }
        val analytics = AppAnalyticsViewModel(AnalyticsRepository())
        show("fetchAppAnalytics") { ok, fail -> analytics.fetchAppAnalytics(app, ok, fail) }
        show("fetchPushNotificationAnalytics page 1") { ok, fail -> analytics.fetchPushNotificationAnalytics(app, "1", ok, fail) }
        val blynk = BlynkAnalyticsViewModel(BlynkRepository())
        val url = "$base/blynk"
        show("trackRequest") { ok, fail -> blynk.trackRequest("$url/view", BlynkAnalyticsRequest(app, "open", "Orders"), ok, fail) }
        show("trackCheckoutClicked") { ok, fail -> blynk.trackCheckoutClicked("$url/checkout", BlynkAnalyticsCheckoutClicked(app, 25.5, 2), ok, fail) }
        show("trackMakePayment") { ok, fail -> blynk.trackMakePayment("$url/payment", BlynkAnalyticsMakePayment(app, "o1", 25.5, "EUR"), ok, fail) }
        show("trackRemoveFromCart") { ok, fail -> blynk.trackRemoveFromCart("$url/remove", BlynkAnalyticsRemoveCartRequest(app, "p1", 1), ok, fail) }
        val order = OrderViewModel(OrderRepository())
        show("getAvailability c1") { ok, fail -> order.getAvailability(app, "c1", ok, fail) }
        show("reorder o1") { ok, fail -> order.reorder("o1", ok, fail) }
        stub.stop()
    }

    private fun <T> show(job: String, call: ((T) -> Unit, (Throwable) -> Unit) -> Unit) =
        println("$job: ${await(call).let { if (it is ResponseBody) it.string() else it }}")

    companion object {
        /** What the app's start does: sets up connectivity and preferences, and points the settings at the stand-in. */
        fun start(context: Context, stub: StubBackend): String {
            connectivity.init(context)
            PreferenceHelper.init(context)
            val base = stub.start()
            ShopConfig.BACKEND_URL = base
            ShopConfig.SHOPIFY_HOST = base
            ShopConfig.SHOPIFY_STORE_ID = stub.storeId
            return base
        }

        /** Calls job with a success and a failure callback and gives what either receives. */
        fun <T> await(job: ((T) -> Unit, (Throwable) -> Unit) -> Unit): Any? {
            val result = CompletableFuture<Any?>()
            job({ result.complete(it) }, { result.complete(it) })
            return result.get(10, TimeUnit.SECONDS)
        }
    }
}
