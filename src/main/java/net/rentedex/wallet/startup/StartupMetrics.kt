package net.rentedex.wallet.startup

/**
 * Startup metrics for analytics
 */
data class StartupMetrics(
    val totalTimeMs: Long,
    val phaseTimings: Map<String, Long>,
    val coldStart: Boolean,
    val targetMet: Boolean
)
