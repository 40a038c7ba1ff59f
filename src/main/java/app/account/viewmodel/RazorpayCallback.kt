/*
 * Callback pair reporting a RazorpayResponse or the Throwable that failed.
 */
package app.account.viewmodel

import com.vajro.robin.kotlin.data.model.response.RazorpayResponse

interface RazorpayCallback {
    fun onSuccess(razorpayResponse: RazorpayResponse)
    fun onError(throwable: Throwable)
}
