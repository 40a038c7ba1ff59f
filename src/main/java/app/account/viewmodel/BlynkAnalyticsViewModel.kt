/*
 * Sends Blynk analytics events (generic request, checkout click, payment and cart removal) to a
 * caller-given URL through BlynkRepository. All four methods share one shape: check connectivity,
 * post the request body, and route the outcome to onErrorReturn or onSuccessResponce. Offline
 * calls report "NO INTERNET CONNECTION" without posting. Exceptions thrown while setting up the
 * call are printed and swallowed, so neither callback runs in that case.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import com.vajro.robin.kotlin.connectivity
import okhttp3.ResponseBody
import repository.BlynkRepository
import request.BlynkAnalyticsCheckoutClicked
import request.BlynkAnalyticsMakePayment
import request.BlynkAnalyticsRemoveCartRequest
import request.BlynkAnalyticsRequest

class BlynkAnalyticsViewModel(private val repository: BlynkRepository) : ViewModel() {

    fun trackRequest(
        url: String,
        blynkAnalyticsRequest: BlynkAnalyticsRequest,
        onSuccessResponce: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        // Only exceptions thrown synchronously inside this block are caught, including any from
        // connectivity or subscribe. Failures the subscription reports go to the first lambda
        // instead.
        try {
            if (connectivity.isOnline()) {
                // The first lambda takes the Throwable and the second the ResponseBody, so the
                // error handler is listed before the success one.
                repository.postRequest(url, blynkAnalyticsRequest).subscribe(
                    {
                        onErrorReturn(it)
                    },
                    {
                        onSuccessResponce(it)
                    }
                )
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackCheckoutClicked(
        url: String,
        blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClicked,
        onSuccessResponce: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        try {
            if (connectivity.isOnline()) {
                // Same as trackRequest, but posts a BlynkAnalyticsCheckoutClicked body through
                // postCheckoutClicked.
                repository.postCheckoutClicked(url, blynkAnalyticsCheckoutClicked).subscribe(
                    {
                        onErrorReturn(it)
                    },
                    {
                        onSuccessResponce(it)
                    }
                )
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackMakePayment(
        url: String,
        blynkAnalyticsMakePayment: BlynkAnalyticsMakePayment,
        onSuccessResponce: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        try {
            if (connectivity.isOnline()) {
                // Payment event, with the identical connectivity check and callback routing.
                repository.postMakePayment(url, blynkAnalyticsMakePayment).subscribe(
                    {
                        onErrorReturn(it)
                    },
                    {
                        onSuccessResponce(it)
                    }
                )
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackRemoveFromCart(
        url: String,
        blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest,
        onSuccessResponce: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        try {
            if (connectivity.isOnline()) {
                // Cart removal event, routed through postRemoveFromCart with the same callbacks.
                repository.postRemoveFromCart(url, blynkAnalyticsRemoveCartRequest).subscribe(
                    {
                        onErrorReturn(it)
                    },
                    {
                        onSuccessResponce(it)
                    }
                )
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            // Swallowed here, so the caller gets no callback for this failure.
            e.printStackTrace()
        }
    }
}
