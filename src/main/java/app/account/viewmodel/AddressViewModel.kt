/*
 * Deletes a customer's saved address and forwards the outcome to caller-supplied callbacks, either
 * through AddressService or through a direct GraphQL mutation. Both paths first need a usable
 * request: deleteAddressLocal checks connectivity before delegating, and deleteAddress builds its
 * own OkHttp request and sends it on a background coroutine. In deleteAddress, a response counts
 * as success only when it has data, no user errors and a non-empty deleted id. Every other outcome
 * reaches the failure callback as a plain message string.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import analytics.AnalyticsScreen
import com.google.gson.Gson
import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.connectivity
import com.vajro.robin.kotlin.data.model.response.GraphQlResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import repository.AddressRepository
import service.AddressService

class AddressViewModel(private val repository: AddressRepository) : ViewModel() {

    fun deleteAddressLocal(
        addressId: String,
        onSuccessString: (String) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        // When offline, the error callback runs synchronously with a fixed "NO INTERNET
        // CONNECTION" Throwable, and the service is never called.
        if (connectivity.isConnected()) {
            AddressService.delete(addressId,
                { onSuccessString(it) },
                { onErrorReturn(it) })
        } else onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

        fun deleteAddress(
            token: String,
            addressId: String,
            onDeletedAddressSuccess: (String) -> Unit,
            onDeletedAddressFailure: (String) -> Unit
        ) {
            try {
                val client = OkHttpClient()
                val mediaType = "application/json".toMediaType()

                // The "addressId" key must match the $addressId variable declared in the mutation
                // text below, or the server receives no value for it.
                val variables = mapOf(
                    "addressId" to addressId
                )
                val gson = Gson()
                val data = mapOf(
                    "query" to "mutation customerAddressDelete(\$addressId: ID!) {  customerAddressDelete(addressId: \$addressId) {   deletedAddressId    userErrors {      field      message    }  } }\n",
                    "variables" to variables
                )
                // Serializes to a JSON object of the form {"query": ..., "variables":
                // {"addressId": ...}}.
                val requestBody = gson.toJson(data)

                val postUrl =
                    "${ShopConfig.SHOPIFY_HOST}/${ShopConfig.SHOPIFY_STORE_ID}/account/customer/api/2024-04/graphql"

                // The token is placed in the Authorization header exactly as given, with no prefix
                // added here.
                val request = Request.Builder()
                    .url(postUrl)
                    .post(requestBody.toRequestBody(mediaType))
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", token)
                    .build()

                // This new scope is not tied to the ViewModel, and both callbacks are invoked on
                // an IO thread, so callers that update UI must switch threads themselves.
                CoroutineScope(Dispatchers.IO).launch {
                    val responseBody = try {
                        // execute() blocks the IO thread, and a non-2xx status does not throw, so
                        // its body is still parsed below. Only transport exceptions end the
                        // coroutine here.
                        val response = client.newCall(request).execute()
                        response.body?.string()
                    } catch (e: Exception) {
                        return@launch onDeletedAddressFailure("Something went wrong")
                    }

                    val graphQlResponse = try {
                        Gson().fromJson(responseBody, GraphQlResponse::class.java)
                    } catch (e: Exception) {
                        onDeletedAddressFailure("Error while deleting the address")
                        null
                    }
                    if (graphQlResponse != null) {
                        // A response without data is reported as an error
                        if (graphQlResponse.data != null && graphQlResponse.data?.customerAddressDelete?.userErrors.isNullOrEmpty()) {

                            // With data present and no user errors, an empty or missing
                            // deletedAddressId still counts as failure.
                            if(graphQlResponse.data?.customerAddressDelete?.deletedAddressId.isNullOrEmpty())
                                onDeletedAddressFailure("Something went wrong")
                            else
                                onDeletedAddressSuccess(
                                    graphQlResponse.data?.customerAddressDelete?.deletedAddressId ?: ""
                                )

                        } else {
                            // Only the first user error's message is reported; for example, errors
                            // [{message "Address not found"}] yield "Address not found".
                            onDeletedAddressFailure(
                                graphQlResponse.data?.customerAddressDelete?.userErrors?.get(0)?.message.toString())
                        }
                    } else {
                        onDeletedAddressFailure("Something went wrong")
                    }
                }
            } catch (ex: Exception) {
                // This catch covers only building the request before launch; failures inside the
                // coroutine are handled there and are not logged.
                onDeletedAddressFailure("Something went wrong")
                ErrorLogger.logError(AnalyticsScreen.MY_ADDRESS.screenName(), "deleteAddress", ex)
                ex.printStackTrace()
            }
        }
}
