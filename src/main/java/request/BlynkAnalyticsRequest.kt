package request

data class BlynkAnalyticsRequest(val appId: String, val event: String, val screen: String)

data class BlynkAnalyticsCheckoutClicked(val appId: String, val cartValue: Double, val itemCount: Int)

data class BlynkAnalyticsMakePayment(val appId: String, val orderId: String, val amount: Double, val currency: String)

data class BlynkAnalyticsRemoveCartRequest(val appId: String, val productId: String, val quantity: Int)
