package com.vajro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.OkHttpClient

/** The app's network state and the HTTP session that its requests share; set up once at the app's start. */
object connectivity {
    private lateinit var manager: ConnectivityManager
    private var session: OkHttpClient? = null

    fun init(context: Context) {
        manager = context.getSystemService(ConnectivityManager::class.java)!!
    }

    fun isConnected(): Boolean = manager.activeNetworkInfo?.isConnected == true

    /** Also true while the network is still connecting. */
    fun isOnline(): Boolean = manager.activeNetworkInfo?.isConnectedOrConnecting == true

    /** With null, the next request builds a fresh session. */
    @Synchronized
    fun setSession(client: OkHttpClient?) {
        session = client
    }

    @Synchronized
    fun session(): OkHttpClient = session ?: OkHttpClient().also { session = it }
}
