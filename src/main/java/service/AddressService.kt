package service

import okhttp3.ResponseBody
import utils.apiCall
import utils.backendUrl

object AddressService {
    /** Deletes the address at the app's own backend; onSuccess gets the reply's text. */
    fun delete(addressId: String, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) =
        apiCall<ResponseBody>(backendUrl("addresses", addressId), "DELETE")
            .subscribe(onError) { body -> onSuccess(body.use { it.string() }) }
}
