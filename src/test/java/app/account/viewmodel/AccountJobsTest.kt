package app.account.viewmodel

import StubBackend
import android.content.Context
import android.net.ConnectivityManager
import app.account.viewmodel.AccountExample.Companion.await
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.vajro.model.Product
import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.data.model.response.*
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse.Notification
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.*
import request.*

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val stub = StubBackend()
    private lateinit var blynkUrl: String

    @Before
    fun setUp() {
        blynkUrl = AccountExample.start(context, stub) + "/blynk"
    }

    @After
    fun tearDown() = stub.stop()

    private fun goOffline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    private fun token() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("TOKEN_TEXT", null)

    private fun refresh(viewModel: AccessTokenViewModel) = await<Boolean> { ok, _ ->
        viewModel.refreshToken(object : RefreshTokenCallback {
            override fun onRefreshSuccess() = ok(true)
            override fun onRefreshFailure() = ok(false)
        })
    }

    @Test
    fun refreshTokenSavesTokensAndStopsAfterThree() {
        val viewModel = AccessTokenViewModel(AuthRepository())
        repeat(3) { assertEquals(true, refresh(viewModel)) }
        assertNotNull(token())
        assertEquals(false, refresh(viewModel))
        assertEquals(3, stub.requestCount)
        ShopConfig.SHOPIFY_STORE_ID = "other-store"
        assertEquals(false, refresh(AccessTokenViewModel(AuthRepository())))
    }

    @Test
    fun saveTokenEncryptsAndStoresThePlainTokenOnlyOnUpdate() {
        val viewModel = AccessTokenViewModel(AuthRepository())
        viewModel.saveToken("plain-1")
        assertNull(token())
        assertNotEquals("plain-1", ShopConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN)
        viewModel.saveToken("plain-2", true)
        assertEquals("plain-2", token())
    }

    @Test
    fun deleteAddressLocalDeletesAndFailsOffline() {
        val viewModel = AddressViewModel(AddressRepository())
        assertEquals("Address 101 deleted", await { ok, fail -> viewModel.deleteAddressLocal("101", ok, fail) })
        assertEquals(setOf("102", "103"), stub.addresses)
        goOffline()
        val offline = await { ok, fail -> viewModel.deleteAddressLocal("102", ok, fail) } as Throwable
        assertEquals("NO INTERNET CONNECTION", offline.message)
        assertEquals(1, stub.requestCount)
    }

    @Test
    fun deleteAddressGivesTheIdOrTheUserError() {
        val viewModel = AddressViewModel(AddressRepository())
        val delete = { await<String> { ok, _ -> viewModel.deleteAddress("token", "102", ok) { ok("failed: $it") } } }
        assertEquals("102", delete())
        assertEquals("failed: Address 102 does not exist", delete())
        stub.stop()
        assertEquals("failed: Something went wrong", delete())
    }

    @Test
    fun analyticsAreParsedAndFailOffline() {
        stub.events += "checkout" to JsonObject().apply { addProperty("appId", stub.appId) }
        val viewModel = AppAnalyticsViewModel(AnalyticsRepository())
        val app = { ok: (AppAnalyticsResponse) -> Unit, fail: (Throwable) -> Unit -> viewModel.fetchAppAnalytics(stub.appId, ok, fail) }
        val push = { ok: (PushNotificationAnalyticsResponse) -> Unit, fail: (Throwable) -> Unit ->
            viewModel.fetchPushNotificationAnalytics(stub.appId, "2", ok, fail)
        }
        assertEquals(AppAnalyticsResponse(stub.appId, 1, 1, 0), await(app))
        assertEquals(PushNotificationAnalyticsResponse(2, 2, listOf(Notification("Cart reminder", 30, 12))), await(push))
        goOffline()
        assertTrue(await(app) is Throwable && await(push) is Throwable)
        assertEquals(2, stub.requestCount)
    }

    @Test
    fun blynkTrackCallsDeliverTheirEventsAndNothingOffline() {
        val viewModel = BlynkAnalyticsViewModel(BlynkRepository())
        val view = BlynkAnalyticsRequest(stub.appId, "open", "Orders")
        val checkout = BlynkAnalyticsCheckoutClicked(stub.appId, 25.5, 2)
        val payment = BlynkAnalyticsMakePayment(stub.appId, "o1", 25.5, "EUR")
        val remove = BlynkAnalyticsRemoveCartRequest(stub.appId, "p1", 1)
        val track = { ok: (ResponseBody) -> Unit, fail: (Throwable) -> Unit -> viewModel.trackRequest("$blynkUrl/view", view, ok, fail) }
        await(track)
        await { ok, fail -> viewModel.trackCheckoutClicked("$blynkUrl/checkout", checkout, ok, fail) }
        await { ok, fail -> viewModel.trackMakePayment("$blynkUrl/payment", payment, ok, fail) }
        await { ok, fail -> viewModel.trackRemoveFromCart("$blynkUrl/remove", remove, ok, fail) }
        assertEquals(listOf(view, checkout, payment, remove).map { Gson().toJsonTree(it) }, stub.events.map { it.second })
        goOffline()
        assertTrue(await(track) is Throwable)
        assertEquals(4, stub.events.size)
    }

    @Test
    fun getAvailabilityParsesProducts() {
        val products = await { ok, fail -> OrderViewModel(OrderRepository()).getAvailability(stub.appId, "c1", ok, fail) }
        assertEquals(listOf(Product("p1", "Blue Shirt", true), Product("p2", "Red Scarf", false)), products)
    }

    @Test
    fun reorderGivesTheNewOrderAndFailsForAnUnknownOne() {
        val viewModel = OrderViewModel(OrderRepository())
        val body = await { ok, fail -> viewModel.reorder("o2", ok, fail) } as ResponseBody
        assertEquals("""{"orderId":"o3","customerId":"c2","items":["p3"]}""", body.string())
        assertTrue(await { ok, fail -> viewModel.reorder("o9", ok, fail) } is Throwable)
    }
}
