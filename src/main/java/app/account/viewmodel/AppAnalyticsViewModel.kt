/*
 * Loads app analytics and push notification analytics from AnalyticsRepository, checking
 * connectivity first and delivering results through caller-supplied success and error lambdas.
 */
package app.account.viewmodel

import androidx.lifecycle.ViewModel
import com.vajro.robin.kotlin.connectivity
import com.vajro.robin.kotlin.data.model.response.AppAnalyticsResponse
import com.vajro.robin.kotlin.data.model.response.PushNotificationAnalyticsResponse
import repository.AnalyticsRepository

class AppAnalyticsViewModel(private val repository: AnalyticsRepository) : ViewModel() {

    /**
     * Offline, errorBlock gets a Throwable with the message "NO INTERNET CONNECTION" and no
     * request is made. Online, the first subscribe lambda receives the failure and the second
     * receives the parsed response.
     */
    fun fetchAppAnalytics(
        appId: String,
        onAppAnalyticsSuccess: (AppAnalyticsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit,
    ) {
        if (connectivity.isOnline()) {
            repository.getAppAnalytics(appId).subscribe(
                {
                    errorBlock.invoke(it)
                },
                {
                    onAppAnalyticsSuccess(it)
                }
            )
        } else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Same flow as fetchAppAnalytics, with page passed through to the repository unchanged.
     */
    fun fetchPushNotificationAnalytics(
        appId: String,
        page: String,
        onAppPushNotificationAnalyticsSuccess: (PushNotificationAnalyticsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit,
    ) {
        if (connectivity.isOnline()) {
            repository.getPushNotificationAnalytics(appId, page).subscribe(
                {
                    errorBlock.invoke(it)
                },
                {
                    onAppPushNotificationAnalyticsSuccess(it)
                }
            )
        } else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Empty companion, so the class still exposes a Companion object.
     */
    companion object
}
