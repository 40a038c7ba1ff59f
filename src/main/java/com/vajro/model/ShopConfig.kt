package com.vajro.model

/** The shop's settings, set by the app at its start. */
object ShopConfig {
    var SHOPIFY_STOREFRONT_ACCESSTOKEN = ""
    var SHOPIFY_STORE_ID = ""

    /** Base URL of the app's own backend, which the repositories and AddressService call. */
    var BACKEND_URL = ""

    /** Host of Shopify's Customer Account API, which deleteAddress posts to. */
    var SHOPIFY_HOST = "https://shopify.com"
}
