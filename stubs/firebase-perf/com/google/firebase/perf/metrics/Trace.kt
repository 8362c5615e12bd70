// Stands in for Firebase Performance's Trace (com.google.firebase:firebase-perf, not served here): it
// records when it was started and stopped.
package com.google.firebase.perf.metrics

class Trace(val name: String) {
    var started = false
        private set
    var stopped = false
        private set

    fun start() { started = true }

    fun stop() { stopped = true }
}
