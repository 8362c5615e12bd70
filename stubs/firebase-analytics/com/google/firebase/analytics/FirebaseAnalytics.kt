// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): it keeps
// what the app gives it, so that a run can read it back.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = mutableListOf<Pair<String, Bundle?>>()
    val userProperties = mutableMapOf<String, String?>()
    var userId: String? = null
        private set
    var collectionEnabled = false
        private set

    fun logEvent(name: String, params: Bundle?) { events += name to params }

    fun setUserId(id: String?) { userId = id }

    fun setUserProperty(name: String, value: String?) { userProperties[name] = value }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) { collectionEnabled = enabled }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
