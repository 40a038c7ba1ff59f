package com.vajro.robin.kotlin.data.model.response

data class SfTokenResponse(val status: String, val sfToken: String?)

data class GraphQlResponse(val data: Data?) {
    data class Data(val customerAddressDelete: CustomerAddressDelete?)
    data class CustomerAddressDelete(val deletedAddressId: String?, val userErrors: List<UserError>?)
    data class UserError(val field: List<String>?, val message: String?)
}

/** Counts of the analytics events that the backend holds for one app. */
data class AppAnalyticsResponse(val appId: String, val events: Int, val checkouts: Int, val payments: Int)

/** One page of an app's push notifications, with how many were sent and opened. */
data class PushNotificationAnalyticsResponse(val page: Int, val totalPages: Int, val notifications: List<Notification>) {
    data class Notification(val title: String, val sent: Int, val opened: Int)
}

class RazorpayResponse
