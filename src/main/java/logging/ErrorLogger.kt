package logging

import android.util.Log

object ErrorLogger {
    fun logError(screenName: String, methodName: String, throwable: Throwable) {
        Log.e(screenName, methodName, throwable)
    }
}
