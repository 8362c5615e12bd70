package net.rentedex.wallet.security

/**
 * Report generated when a certificate pinning violation is detected.
 */
data class PinViolationReport(
    /** Report format version */
    val version: Int = 1,

    /** Timestamp of the violation */
    val timestamp: Long,

    /** Hostname that failed pinning */
    val hostname: String,

    /** Port number */
    val port: Int,

    /** Expected pins from configuration */
    val expectedPins: List<String>,

    /** Actual certificate hash encountered */
    val actualHash: String,

    /** Certificate chain */
    val certificateChain: List<String>,

    /** App version */
    val appVersion: String,

    /** Device info */
    val deviceInfo: String
)
