/*
 * Lets refreshToken report whether a new storefront token was saved.
 */
package app.account.viewmodel

interface RefreshTokenCallback {
    fun onRefreshSuccess()
    fun onRefreshFailure()
}
