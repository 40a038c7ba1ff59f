/*
 * Stand-in for three servers that can't be had here: the app's own backend, Shopify's Customer Account
 * API and the Blynk analytics collector, all on one loopback MockWebServer port. It answers from the
 * data that it holds and from what it is sent.
 */
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend : Dispatcher() {
    val storeId = "demo-store"
    val appId = "demo-app"
    val addresses: MutableSet<String> = Collections.synchronizedSet(mutableSetOf("101", "102", "103"))

    /** The analytics events received, as the collector's last path segment and the JSON body. */
    val events = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    /** Order id to the customer and the product ids. */
    val orders = ConcurrentHashMap(mapOf("o1" to ("c1" to listOf("p1", "p2")), "o2" to ("c2" to listOf("p3"))))
    private val stock = mapOf("p1" to ("Blue Shirt" to 4), "p2" to ("Red Scarf" to 0), "p3" to ("Wool Socks" to 2))
    private val notifications = listOf(listOf("Winter sale", 120, 45), listOf("New arrivals", 80, 20), listOf("Cart reminder", 30, 12))
    private val server = MockWebServer().also { it.dispatcher = this }

    val requestCount get() = server.requestCount

    fun start(): String {
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString().trimEnd('/')
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments
        return when {
            path == listOf("sf-token") -> json(
                if (url.queryParameter("store_id") == storeId) mapOf("status" to "success", "sfToken" to UUID.randomUUID().toString())
                else mapOf("status" to "failed: unknown store")
            )
            request.method == "DELETE" && path[0] == "addresses" ->
                if (addresses.remove(path[1])) MockResponse().setBody("Address ${path[1]} deleted") else notFound()
            path == listOf(storeId, "account", "customer", "api", "2024-04", "graphql") -> deleteMutation(body(request))
            path == listOf("analytics", "app") -> appAnalytics(url.queryParameter("app_id"))
            path == listOf("analytics", "push") -> pushAnalytics(url.queryParameter("page"))
            path == listOf("orders", "availability") -> json(mapOf("products" to orders.values
                .filter { it.first == url.queryParameter("customer_id") }.flatMap { it.second }.distinct()
                .map { id -> stock.getValue(id).let { (title, count) -> mapOf("id" to id, "title" to title, "available" to (count > 0)) } }))
            path[0] == "orders" && path.last() == "reorder" -> reorder(path[1])
            path[0] == "blynk" -> {
                events += path.last() to body(request)
                json(mapOf("received" to events.size))
            }
            else -> notFound()
        }
    }

    private fun notFound() = MockResponse().setResponseCode(404)

    private fun body(request: RecordedRequest) = JsonParser.parseString(request.body.readUtf8()).asJsonObject

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(value))

    private fun deleteMutation(body: JsonObject): MockResponse {
        val id = body["variables"].asJsonObject["addressId"].asString
        val result = if (addresses.remove(id)) mapOf("deletedAddressId" to id, "userErrors" to emptyList<Any>())
        else mapOf("userErrors" to listOf(mapOf("field" to listOf("addressId"), "message" to "Address $id does not exist")))
        return json(mapOf("data" to mapOf("customerAddressDelete" to result)))
    }

    private fun appAnalytics(app: String?): MockResponse {
        val kinds = events.filter { it.second["appId"]?.asString == app }.map { it.first }
        return json(mapOf("appId" to app, "events" to kinds.size, "checkouts" to kinds.count { it == "checkout" },
            "payments" to kinds.count { it == "payment" }))
    }

    /** Pages of two, counted from 1. */
    private fun pushAnalytics(page: String?): MockResponse {
        val number = page?.toIntOrNull()?.takeIf { it > 0 } ?: return MockResponse().setResponseCode(400)
        return json(mapOf("page" to number, "totalPages" to (notifications.size + 1) / 2, "notifications" to notifications
            .drop((number - 1) * 2).take(2).map { mapOf("title" to it[0], "sent" to it[1], "opened" to it[2]) }))
    }

    private fun reorder(orderId: String): MockResponse {
        val order = orders[orderId] ?: return notFound()
        val newId = "o${orders.size + 1}"
        orders[newId] = order
        return json(mapOf("orderId" to newId, "customerId" to order.first, "items" to order.second))
    }
}
