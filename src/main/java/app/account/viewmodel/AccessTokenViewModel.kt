/*
 * Fetches a fresh storefront token from AuthRepository and installs it. refreshToken checks
 * refreshAttempts, passes the token to saveToken, then signals the RefreshTokenCallback. saveToken
 * encrypts the token into ShopConfig and resets the connectivity session.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import com.vajro.model.ShopConfig
import com.vajro.robin.kotlin.connectivity
import prefs.PreferenceHelper
import repository.AuthRepository
import utils.TokenEncryptor
import utils.handleResponse

class AccessTokenViewModel(private val repository: AuthRepository) : ViewModel() {

    /**
     * Counts successful refreshes only; once it reaches 3, every later refreshToken call fails
     * without making a request.
     */
    var refreshAttempts = 0


    fun refreshToken(refreshTokenInterface: RefreshTokenCallback) {
        if (refreshAttempts < 3) {
            repository.getSfToken().handleResponse { sfTokenResponse ->
                if (sfTokenResponse.status.contains("success", ignoreCase = false)) {
                    // A success status with a null sfToken invokes neither callback.
                    sfTokenResponse.sfToken?.let {
                        saveToken(it, true)
                        refreshAttempts += 1
                        refreshTokenInterface.onRefreshSuccess()
                    }
                } else {
                    refreshTokenInterface.onRefreshFailure()
                }
            }
        } else {
            refreshTokenInterface.onRefreshFailure()
        }
    }

    fun saveToken(token: String, updateToken: Boolean = false) {
        val encryptedToken = TokenEncryptor().encrypt(
            token,
            false
        ) // Encrypt the access token
        connectivity.setSession(null)
        ShopConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = encryptedToken // Use the encrypted token
        // The plain, unencrypted token is what gets persisted here.
        if (updateToken) PreferenceHelper.putString("TOKEN_TEXT", token)
    }

}
