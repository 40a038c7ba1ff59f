package analytics

enum class AnalyticsScreen(private val title: String) {
    MY_ADDRESS("My Address");

    fun screenName() = title
}
