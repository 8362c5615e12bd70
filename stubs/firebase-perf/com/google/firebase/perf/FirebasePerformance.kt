// Stands in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served here): it
// keeps the traces it makes, so that a run can read them back.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {
    val traces = mutableListOf<Trace>()
    var collectionEnabled = false
        private set

    fun setPerformanceCollectionEnabled(enabled: Boolean) { collectionEnabled = enabled }

    fun newTrace(name: String) = Trace(name).also { traces += it }

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
